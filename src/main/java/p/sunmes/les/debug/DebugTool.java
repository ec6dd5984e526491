package p.sunmes.les.debug;

import com.badlogic.gdx.Gdx;

import p.sunmes.les.manager.GameContext;

/**
 * Desktop debug switches.
 */
public final class DebugTool {
    /** Keeps the fps label's text at the current frame rate while it shows. */
    private static final GameContext.Updater fpsUpdater = new GameContext.Updater() {
        @Override
        public void update(float delta) {
            GameContext.fpsLabel.setText("FPS:" + Gdx.graphics.getFramesPerSecond());
        }
    };

    private DebugTool() {
    }

    /** Shows or hides the fps label. */
    public static void trigger() {
        boolean show = !GameContext.fpsLabel.isVisible();
        GameContext.fpsLabel.setVisible(show);
        if (show) {
            GameContext.updaters.add(fpsUpdater);
        } else {
            GameContext.updaters.removeValue(fpsUpdater, true);
        }
    }
}
