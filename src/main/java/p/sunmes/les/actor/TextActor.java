package p.sunmes.les.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

/**
 * One line of text, sized to its glyphs and drawn with the actor's colour, scale and rotation.
 */
public class TextActor extends Actor {
    private static final Affine2 local = new Affine2();
    private static final Matrix4 saved = new Matrix4();
    private static final Matrix4 drawn = new Matrix4();
    private static final Color tint = new Color();

    private final BitmapFont font;
    private final BitmapFontCache cache;
    private final GlyphLayout layout = new GlyphLayout();
    /** Size of the font's glyphs relative to the font file. */
    private final float fontScale;
    private int alignment = Align.bottomLeft;

    public TextActor(BitmapFont font, float fontScale) {
        this.font = font;
        this.cache = font.newFontCache();
        this.fontScale = fontScale;
        // Text is drawn over buttons, so it lets their taps through.
        setTouchable(Touchable.disabled);
    }

    /**
     * Resizes the actor to the text; the point named by the alignment stays where it was.
     */
    public void setText(String text) {
        float x = getX(alignment);
        float y = getY(alignment);
        // Laid out in white so the actor's colour can tint it.
        layout.setText(font, text, Color.WHITE, 0, Align.left, false);
        cache.setText(layout, 0, layout.height);
        setSize(layout.width * fontScale, layout.height * fontScale);
        setPosition(x, y, alignment);
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        cache.tint(tint.set(color.r, color.g, color.b, color.a * parentAlpha));
        saved.set(batch.getTransformMatrix());
        local.setToTrnRotScl(getX() + getOriginX(), getY() + getOriginY(), getRotation(), getScaleX(), getScaleY())
                .translate(-getOriginX(), -getOriginY()).scale(fontScale, fontScale);
        batch.setTransformMatrix(drawn.set(local).mulLeft(saved));
        cache.draw(batch);
        batch.setTransformMatrix(saved);
    }
}
