package com.bridavan.g.jm2.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.bridavan.g.jm2.core.Overlay;

/**
 * A full-stage screen. Overlay sizes it, adds it to the stage and calls onEnter().
 */
public abstract class BaseLayer extends Group implements Disposable {
    /** The dialogs whose parent is this layer, kept by BaseDialog.setParent. */
    protected final Array<BaseDialog> dialogs = new Array<BaseDialog>();

    /** Builds the screen's content. */
    public abstract void onEnter();

    /**
     * The layer's own back handling, run when no dialog is up. It returns true when nothing here
     * took the key, and the game then leaves.
     */
    protected boolean onBackPressed() {
        return true;
    }

    /**
     * Sends the back key (BACK, or ESCAPE on the desktop) to the current layer's top visible
     * dialog, or else to the layer. The game adds it to the stage.
     */
    public static final class BackKeyListener extends InputListener {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) {
                return false;
            }
            // The top visible dialog takes the key first.
            BaseLayer layer = Overlay.getCurrent();
            for (int i = layer.getChildren().size - 1; i >= 0; i--) {
                Actor child = layer.getChildren().get(i);
                if (child instanceof BaseDialog && child.isVisible()) {
                    ((BaseDialog) child).onBackPressed();
                    return true;
                }
            }
            if (layer.onBackPressed()) {
                Gdx.app.exit();
            }
            return true;
        }
    }
}
