package p.sunmes.les.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A bar that shows value between min and max by drawing that share of its region.
 */
public class HpBar extends Actor {
    /** Horizon cuts the bar along its width, from the left. */
    public enum BarType {
        Horizon
    }

    private final TextureRegion region;
    private final TextureRegion part = new TextureRegion();
    private float min, max = 1, value;

    public HpBar(TextureRegion region, BarType type) {
        this.region = region;
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public void setMin(float min) {
        this.min = min;
    }

    /**
     * With fill, the bar also starts full (value = max), as a countdown does.
     */
    public void setMax(float max, boolean fill) {
        this.max = max;
        if (fill) {
            value = max;
        }
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float share = MathUtils.clamp((value - min) / (max - min), 0, 1);
        int width = (int) (region.getRegionWidth() * share);
        if (width == 0) {
            return;
        }
        part.setRegion(region, 0, 0, width, region.getRegionHeight());
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(part, getX(), getY(), getOriginX(), getOriginY(), getWidth() * share, getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
