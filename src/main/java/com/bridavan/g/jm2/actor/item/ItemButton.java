package com.bridavan.g.jm2.actor.item;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.core.Counter;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.data.types.ItemType;

import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.callback.Task;
import p.sunmes.les.func.Condition;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

/**
 * A HUD button for one item: its icon and the stock owned. A tap with stock and no effect running
 * spends one and calls callback; a tap with none owned runs onClick.
 */
public final class ItemButton extends Group {
    /** Tells whether the item's effect has ended, so another may be used. */
    public Condition condition;
    /** Starts the item's effect. */
    public Callback<ItemButton> callback;
    /** Runs when a tap finds no stock. */
    public Task onClick;

    private final ItemType itemType;
    private final TextActor countLabel;

    public ItemButton(ItemType itemType) {
        this.itemType = itemType;
        setTransform(false);

        Image icon = UiUtils.createImage(itemType.getIconPath());
        addActor(icon);
        setSize(icon.getWidth(), icon.getHeight());

        // The count sits on a small plate at the lower right, as in the item shop.
        Image countBg = UiUtils.createImage("dialog/props_shuliang-di.png");
        addActor(countBg);
        countBg.setPosition(getWidth(), 0, Align.center);
        countLabel = TextUtil.createText();
        countLabel.setScale(0.6f);
        countLabel.setAlignment(Align.center);
        addActor(countLabel);
        countLabel.setPosition(countBg.getX(Align.center), countBg.getY(Align.center), Align.center);
        UiUtils.disableTouch(countBg);
        UiUtils.disableTouch(countLabel);

        addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor actor) {
                tap();
            }
        }));
        refresh();
    }

    private void tap() {
        Counter stock = Wallet.getItemCounter(itemType);
        if (stock.getIntValue() <= 0) {
            onClick.run();
        } else if (condition.isEffectExpired()) {
            stock.decreaseValue(1);
            Wallet.save();
            refresh();
            callback.call(this);
        }
    }

    public ItemType getItemType() {
        return itemType;
    }

    /**
     * Puts the item to use without spending one from the stock: the item taken in the pre-run
     * shop.
     */
    public void setUsed(boolean used) {
        if (used) {
            callback.call(this);
        }
    }

    /** Shows the stock owned again. */
    public void refresh() {
        countLabel.setText(String.valueOf(Wallet.getItemCounter(itemType).getIntValue()));
        // Scaled about its centre, so the count stays on its plate.
        countLabel.setOrigin(Align.center);
    }
}
