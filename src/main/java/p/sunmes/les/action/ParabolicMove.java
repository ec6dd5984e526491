package p.sunmes.les.action;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Throws the target along an arc: it starts with a velocity in pixels per frame (at 60 frames a
 * second) and gravity pulls it down by one pixel per frame each frame.
 */
public class ParabolicMove extends Action {
    private static final float GRAVITY = 1;
    private static final Vector2 tmp = new Vector2();

    private float speedX, speedY;
    private final float floor;
    private final boolean toScreenBottom;

    /**
     * The only caller (LoseDialog) throws an icon out of its dialog and gives no floor, so the move
     * ends once the target has fallen below the bottom of the stage, out of sight.
     */
    public ParabolicMove(float speedX, float speedY) {
        this.speedX = speedX;
        this.speedY = speedY;
        this.floor = 0;
        this.toScreenBottom = true;
    }

    /**
     * Ends once the target falls below floor, in its parent's coordinates.
     */
    public ParabolicMove(float speedX, float speedY, float floor) {
        this.speedX = speedX;
        this.speedY = speedY;
        this.floor = floor;
        this.toScreenBottom = false;
    }

    @Override
    public boolean act(float delta) {
        float frames = delta * 60;
        target.moveBy(speedX * frames, speedY * frames);
        speedY -= GRAVITY * frames;
        if (speedY >= 0) {
            return false;
        }
        if (toScreenBottom) {
            // The top edge of the target, in stage coordinates.
            return target.localToStageCoordinates(tmp.set(0, target.getHeight())).y < 0;
        }
        return target.getY() < floor;
    }
}
