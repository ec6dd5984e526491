package com.bridavan.g.jm2.actor.hud;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.data.types.ItemType;

import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Task;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

/**
 * The banana balance shown in the shop, revive and level dialogs: the banana icon and the count
 * owned, kept up to date as it changes.
 */
public final class LevelTargetActor extends Group {
    private final TextActor countLabel;
    private int shownCount;
    private Task listener;

    public LevelTargetActor() {
        setTransform(false);
        // Only shows the balance, so it never takes the taps of the buttons it sits beside.
        setTouchable(Touchable.disabled);
        Image icon = UiUtils.createImage(ItemType.Banana.getIconPath());
        addActor(icon);
        countLabel = TextUtil.createText();
        addActor(countLabel);
        countLabel.setPosition(icon.getWidth() + 10, icon.getHeight() / 2, Align.left);
        countLabel.setAlignment(Align.left);
        // Room for a six-digit count, so what is placed beside it does not move.
        setSize(icon.getWidth() + 130, icon.getHeight());
        showCount();
    }

    /** Places the display at the top left of its dialog. */
    public void init() {
        setPosition(20, getParent().getHeight() - 15, Align.topLeft);
    }

    /** The task is run by each refresh(). */
    public void setListener(Task listener) {
        this.listener = listener;
    }

    /** Reads the balance again and runs the listener. */
    public void refresh() {
        showCount();
        if (listener != null) {
            listener.run();
        }
    }

    private void showCount() {
        shownCount = Wallet.getBananaCounter().getIntValue();
        countLabel.setText(String.valueOf(shownCount));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (shownCount != Wallet.getBananaCounter().getIntValue()) {
            showCount();
        }
    }
}
