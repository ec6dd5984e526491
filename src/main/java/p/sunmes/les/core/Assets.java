package p.sunmes.les.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;

/**
 * Image regions by file path, each texture loaded on first use and kept until {@link #dispose()}.
 */
public final class Assets {
    private static Assets instance;

    private final Map<String, TextureRegion> regions = new HashMap<String, TextureRegion>();
    private TextureRegion blankRegion;

    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }

    public TextureRegion getRegion(String path) {
        TextureRegion region = regions.get(path);
        if (region == null) {
            region = new TextureRegion(new Texture(Gdx.files.internal(path)));
            regions.put(path, region);
        }
        return region;
    }

    /** A white region, to be tinted and stretched into plain shapes. */
    public TextureRegion getBlankRegion() {
        if (blankRegion == null) {
            Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            blankRegion = new TextureRegion(new Texture(pixmap));
            pixmap.dispose();
        }
        return blankRegion;
    }

    /** Disposes every texture loaded so far; the next getInstance() starts empty. */
    public static void dispose() {
        if (instance == null) {
            return;
        }
        for (TextureRegion region : instance.regions.values()) {
            region.getTexture().dispose();
        }
        if (instance.blankRegion != null) {
            instance.blankRegion.getTexture().dispose();
        }
        instance = null;
    }
}
