package p.sunmes.les.action;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * An action that runs {@link #onFinish()} once when its sequence reaches it, then ends.
 */
public abstract class FinishAction extends Action {
    @Override
    public boolean act(float delta) {
        onFinish();
        return true;
    }

    public abstract void onFinish();
}
