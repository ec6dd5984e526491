package p.sunmes.les.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import p.sunmes.les.callback.Callback;
import p.sunmes.les.manager.SoundManager;

/**
 * On a click, plays the click sound and hands the actor it listens on to its callback.
 */
public class CallbackListener extends ClickListener {
    /** The sound every click plays, or null for none. */
    public static String clickSound;

    private final Callback<? super Actor> callback;

    public CallbackListener(Callback<? super Actor> callback) {
        this.callback = callback;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (clickSound != null) {
            SoundManager.getInstance().playSound(clickSound);
        }
        callback.call(event.getListenerActor());
    }
}
