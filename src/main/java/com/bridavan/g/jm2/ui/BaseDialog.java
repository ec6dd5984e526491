package com.bridavan.g.jm2.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import p.sunmes.les.callback.Task;
import p.sunmes.les.ui.UiUtils;

/**
 * A full-stage dialog, visible when built. show() and hide() run the open and close tasks; a
 * dialog whose parent is a BaseLayer is registered in that layer's dialogs.
 */
public abstract class BaseDialog extends Group {
    /** The layer this dialog sits on directly; null when nested in another dialog. */
    protected BaseLayer layer;
    protected Task showCallback;
    protected Task hideCallback;

    public BaseDialog() {
        UiUtils.fitToStage(this);
    }

    /**
     * Adds a dim full-stage backdrop that also catches touches, and returns it.
     */
    public Actor createMask() {
        Image mask = UiUtils.createStageImage();
        mask.setColor(Color.BLACK);
        mask.getColor().a = 0.4f;
        addActor(mask);
        return mask;
    }

    public void show() {
        setVisible(true);
        if (showCallback != null) {
            showCallback.run();
        }
    }

    public void hide() {
        setVisible(false);
        if (hideCallback != null) {
            hideCallback.run();
        }
    }

    /**
     * Closes the dialog when it may be dismissed, and tells whether it did.
     */
    public boolean tryClose() {
        if (!allowsBack() || !isModal()) {
            return false;
        }
        hide();
        return true;
    }

    public boolean isModal() {
        return true;
    }

    public boolean allowsBack() {
        return true;
    }

    public boolean onBackPressed() {
        return tryClose();
    }

    public void setOnOpen(Task task) {
        showCallback = task;
    }

    public void setOnClose(Task task) {
        hideCallback = task;
    }

    public BaseLayer getLayer() {
        return layer;
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if (layer != null) {
            layer.dialogs.removeValue(this, true);
        }
        layer = parent instanceof BaseLayer ? (BaseLayer) parent : null;
        if (layer != null) {
            layer.dialogs.add(this);
        }
    }
}
