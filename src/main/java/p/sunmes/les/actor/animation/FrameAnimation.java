/*
 * Plays texture regions as a flipbook: setFrames builds the animation and resets the clock, act
 * advances the clock only while playing, and draw shows the frame for that clock with the actor's
 * tint and transform. setFrames must come before the first draw.
 */
package p.sunmes.les.actor.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.List;

/**
 * Shows its frames one after another, sized to the first frame.
 */
public class FrameAnimation extends Actor {
    private Animation<TextureRegion> animation;
    private boolean looping;
    private boolean playing = true;
    private float time;

    /**
     * Only the first frame sets the size; an empty list throws at get(0).
     */
    public void setFrames(List<TextureRegion> frames, float frameTime) {
        animation = new Animation<TextureRegion>(frameTime, new Array<TextureRegion>(frames.toArray(new TextureRegion[0])));
        time = 0;
        setSize(frames.get(0).getRegionWidth(), frames.get(0).getRegionHeight());
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (playing) {
            time += delta;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Looping wraps past the end: with four 0.1 s frames at 0.45 s, looping shows frame 0,
        // otherwise the last, frame 3.
        TextureRegion frame = animation.getKeyFrame(time, looping);
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(frame, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
