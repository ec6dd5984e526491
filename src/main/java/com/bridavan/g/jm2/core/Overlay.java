package com.bridavan.g.jm2.core;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.bridavan.g.jm2.ui.BaseLayer;

import p.sunmes.les.action.FinishAction;
import p.sunmes.les.manager.GameContext;
import p.sunmes.les.ui.UiUtils;

/**
 * Holds the one live screen layer on the stage and switches between layers.
 */
public final class Overlay {
    private static BaseLayer current;

    private Overlay() {
    }

    /**
     * Removes and disposes the current layer, then puts the new one on the stage, sized to it, and
     * enters it. The new layer is current before it first acts.
     */
    public static void changeScreen(BaseLayer layer) {
        BaseLayer old = current;
        if (old != null) {
            old.remove();
            old.dispose();
        }
        current = layer;
        UiUtils.fitToStage(layer);
        GameContext.stage.addActor(layer);
        layer.onEnter();
    }

    /**
     * An actor that runs the action on its next act and then removes itself.
     */
    public static Actor createCallbackActor(FinishAction action) {
        Actor actor = new Actor();
        actor.addAction(Actions.sequence(action, Actions.removeActor()));
        return actor;
    }

    public static BaseLayer getCurrent() {
        return current;
    }
}
