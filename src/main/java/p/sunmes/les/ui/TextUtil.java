package p.sunmes.les.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import p.sunmes.les.actor.TextActor;
import p.sunmes.les.manager.ResourceManager;

/**
 * Shared helpers: text formatting and parsing, text actors and labels, placing actors.
 */
public class TextUtil {
    private static final String FONT_KEY = "defaultFont";

    /** libGDX's bundled font, shared through the resource cache so it is disposed with it. */
    private static BitmapFont font() {
        BitmapFont font = (BitmapFont) ResourceManager.getCache().get(FONT_KEY);
        if (font == null) {
            font = new BitmapFont();
            // Smooth when scaled up.
            font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            ResourceManager.getCache().put(FONT_KEY, font);
        }
        return font;
    }

    /** Large yellow text, for distances and scores. */
    public static TextActor createLargeText() {
        TextActor text = new TextActor(font(), 2.5f);
        text.setColor(Color.YELLOW);
        return text;
    }

    /** White text, for counts, prices and timers. */
    public static TextActor createText() {
        return new TextActor(font(), 2);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    /** The number in s, or def when s is not one. */
    public static float parseFloat(String s, float def) {
        if (s == null) {
            return def;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Centres top over under; both share a parent. */
    public static void centerOn(Actor top, Actor under) {
        top.setPosition(under.getX(Align.center), under.getY(Align.center), Align.center);
    }

    /** The integer in s, or def when s is not one. */
    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The integers of s split at sep, each 0 when not a number; empty for null or empty s. */
    public static int[] parseInts(String s, String sep) {
        if (s == null || s.isEmpty()) {
            return new int[0];
        }
        String[] parts = s.split(Pattern.quote(sep));
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = parseInt(parts[i], 0);
        }
        return values;
    }

    /** A label in the default font, white. */
    public static Label createLabel(String text) {
        return new Label(text, new Label.LabelStyle(font(), Color.WHITE));
    }

    /** Pairs written as "a_b,c_d": [[a, b], [c, d]]; empty for null or empty s. */
    public static List<int[]> parseIntPairs(String s) {
        List<int[]> pairs = new ArrayList<int[]>();
        if (s == null || s.isEmpty()) {
            return pairs;
        }
        for (String pair : s.split(",")) {
            pairs.add(parseInts(pair, "_"));
        }
        return pairs;
    }
}
