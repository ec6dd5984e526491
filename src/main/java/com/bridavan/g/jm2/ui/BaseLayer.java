package com.bridavan.g.jm2.ui;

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
     * The back key goes to the top visible dialog first, and then counts as handled (false).
     * With no dialog up it returns true: nothing here took it.
     */
    protected boolean onBackPressed() {
        for (int i = getChildren().size - 1; i >= 0; i--) {
            Actor child = getChildren().get(i);
            if (child instanceof BaseDialog && child.isVisible()) {
                ((BaseDialog) child).onBackPressed();
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the back key (BACK, or ESCAPE on the desktop) to the current layer. The game adds it
     * to the stage.
     */
    public static final class BackKeyListener extends InputListener {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) {
                return false;
            }
            Overlay.getCurrent().onBackPressed();
            return true;
        }
    }
}
