package p.sunmes.les.manager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The stage and the other things the whole game shares, set up by BaseGame.
 */
public final class GameContext {
    /** Work run once a frame by BaseGame, after the stage acts. */
    public interface Updater {
        void update(float delta);
    }

    public static Stage stage;
    public static Viewport viewport;
    public static Label fpsLabel;
    public static final Array<Updater> updaters = new Array<Updater>();
    /** Actors off the stage whose actions BaseGame runs until they end. */
    public static final Array<Actor> actionActors = new Array<Actor>();

    private GameContext() {
    }

    public static void clear() {
        stage = null;
        viewport = null;
        fpsLabel = null;
        updaters.clear();
        actionActors.clear();
    }
}
