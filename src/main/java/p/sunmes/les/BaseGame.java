/*
 * Skeleton of a libGDX application that subclasses fill in through loadResources, initGame, initUi
 * and onDispose. create loads resources, sets up the managers and runs initGame before it builds a
 * stage, so initGame may supply its own stage. It then publishes the stage, viewport and an FPS
 * label through GameContext static fields for other code to use. Each render frame acts the stage,
 * runs the registered updaters and free-standing actors, and draws. It also records how long
 * acting and drawing took in actNanos and drawNanos.
 */
package p.sunmes.les;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import p.sunmes.les.debug.DebugTool;
import p.sunmes.les.manager.DataRegistry;
import p.sunmes.les.manager.GameContext;
import p.sunmes.les.manager.ResourceManager;
import p.sunmes.les.manager.SoundManager;
import p.sunmes.les.ui.TextUtil;

public abstract class BaseGame extends ApplicationAdapter {
    protected Stage stage;
    protected float designWidth = 800;
    protected float designHeight = 480;

    @Override
    public void create() {
        loadResources();
        ResourceManager.init();
        // Both getInstance results are discarded, so these calls only touch the singletons before
        // initGame runs.
        DataRegistry.getInstance();
        SoundManager.getInstance();

        initGame();

        Gdx.gl.glClearColor(0, 0, 0, 1);

        // If initGame leaves stage null, a fit-scaled viewport of designWidth by designHeight is
        // built, which is 800 by 480 unless a subclass changed those fields first.
        if (stage == null) {
            ScalingViewport viewport = new ScalingViewport(Scaling.fit, designWidth, designHeight);
            stage = new Stage(viewport);
            GameContext.viewport = viewport;
        } else {
            GameContext.viewport = stage.getViewport();
        }
        Gdx.input.setInputProcessor(stage);
        fpsLabel = TextUtil.createLabel("FPS:0123456789");
        GameContext.fpsLabel = fpsLabel;
        GameContext.stage = stage;
        fpsLabel.setPosition(10, 10);
        fpsLabel.setAlignment(Align.bottomLeft);
        // initUi runs only after GameContext.stage and the FPS label have been set.
        initUi();
        // The F12 debug key is wired on desktop only. Returning false leaves the key event
        // unhandled, so other listeners still receive it.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            GameContext.stage.addListener(new InputListener() {
                @Override
                public boolean keyDown(InputEvent event, int keycode) {
                    switch (keycode) {
                        // 桌面版调试按键
                        case Input.Keys.F12:
                            DebugTool.trigger();
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera on the design area after every resize.
        stage.getViewport().update(width, height, true);
    }

    private float deltaTime;

    @Override
    public void render() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        deltaTime = Gdx.graphics.getDeltaTime();
        frameStart = System.nanoTime();
        stage.act(deltaTime);
        frameEnd = System.nanoTime();
        // actNanos covers only stage.act. drawNanos is measured from frameEnd, so it also includes
        // the updaters, the standalone actors, the stage draw and the FPS label.
        actNanos = frameEnd - frameStart;
        if (GameContext.updaters.size > 0) {
            // size is read on every pass, so an updater added during the loop runs in the same
            // frame. A failing updater is logged, and the remaining updaters still run.
            for (int idx = 0; idx < GameContext.updaters.size; idx++) {
                try {
                    GameContext.updaters.get(idx).update(deltaTime);
                } catch (Exception e) {
                    Gdx.app.error("BaseGame", "updater failed", e);
                }
            }
        }

        // 驱动独立于舞台的actor, 动作结束后移除
        if (GameContext.actionActors.size > 0) {
            for (int idx = 0; idx < GameContext.actionActors.size; idx++) {
                GameContext.actionActors.get(idx).act(deltaTime);
            }
            // All actors act first, and then those with no actions left are removed. The idx--
            // after removeIndex keeps the element that shifted into that slot from being skipped.
            for (int idx = 0; idx < GameContext.actionActors.size; idx++) {
                if (!GameContext.actionActors.get(idx).hasActions()) {
                    GameContext.actionActors.removeIndex(idx);
                    idx--;
                }
            }
        }

        stage.draw();

        // The label is not added to the stage here, so it is acted and drawn in its own batch pass
        // after stage.draw, which puts it on top.
        if (fpsLabel.isVisible()) {
            fpsLabel.act(deltaTime);
            stage.getBatch().begin();
            fpsLabel.draw(stage.getBatch(), 1);
            stage.getBatch().end();
        }
        frameStart = System.nanoTime();
        drawNanos = frameStart - frameEnd;
    }

    private Label fpsLabel;
    private long frameStart = 0;
    private long frameEnd = 0;
    protected long actNanos;
    protected long drawNanos;

    @Override
    public void dispose() {
        // onDispose runs before GameContext.clear and ResourceManager.dispose, so subclasses can
        // still reach shared state and resources while they clean up.
        onDispose();
        GameContext.clear();
        ResourceManager.dispose();
    }

    public abstract void initGame();

    /** 加载资源 */
    protected abstract void loadResources();

    protected abstract void initUi();

    public abstract void onDispose();
}
