/*
 * Builds an item offer before a run, with two faces that share one randomly chosen item: a video
 * panel and a popup that sells the item for bananas. Both faces are children of this dialog and
 * are laid out in stage coordinates. A watched rewarded video and a successful purchase both end
 * in take(), which sets the pending item and closes both faces. Opening the popup through its
 * show() hides the video panel and shows the menu, so either way in runs the menu's open task.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.monkey.ads.AdManager;
import com.bridavan.g.jm2.assets.ShopIcons;
import com.bridavan.g.jm2.core.Counter;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.data.types.ItemType;
import com.bridavan.g.jm2.ui.BaseDialog;

import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.callback.Task;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.ui.RandomUtil;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

/**
 * The offer before a challenge run: one item, picked at random, for this run. showShop() gives it
 * for a rewarded video; getPopup() sells it for bananas when no video is ready. The item taken
 * becomes GameSession.pendingItem, and closing runs the close task.
 */
public final class ShopMenu extends BaseDialog {
    /**
     * ITEMS and PRICES are read with the same offer index, so they must keep the same length and
     * order.
     */
    private static final ItemType[] ITEMS = {ItemType.Magnet, ItemType.Shield, ItemType.ColorBanana, ItemType.Double};
    /** Bananas for one of each, as the item shop sells a single one. */
    private static final int[] PRICES = {40, 100, 500, 30};

    /**
     * Chosen when the menu is built, before the constructor body reads it.
     */
    private final int offer = RandomUtil.nextInt(ITEMS.length);
    private final Group videoOffer = new Group();
    /**
     * A BaseDialog used only to hold the popup; its parent is this menu and not a BaseLayer, so it
     * is not registered in any layer's dialogs.
     */
    private final BaseDialog popup = new BaseDialog() {
    };

    public ShopMenu() {
        createMask();

        videoOffer.setTransform(false);
        addActor(videoOffer);
        Image plate = UiUtils.createImage("xpic/shenglishibai-di.png");
        videoOffer.addActor(plate);
        plate.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addTitle(videoOffer, "Watch a video to take it for this run!", plate.getTop() - 30);
        Image icon = UiUtils.createImage(ITEMS[offer].getIconPath());
        videoOffer.addActor(icon);
        icon.setOrigin(Align.center);
        icon.setScale(1.5f);
        icon.setPosition(getWidth() / 2, getHeight() / 2 + 20, Align.center);
        Image freeButton = UiUtils.createImage("dialog/free-anniu.png");
        videoOffer.addActor(freeButton);
        freeButton.setPosition(getWidth() / 2, plate.getY() + 30, Align.bottom);
        freeButton.addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor actor) {
                AdManager.showRewardedVideo("ShopMenu", new Callback<Boolean>() {
                    @Override
                    public void call(Boolean watched) {
                        // The result can be null or false; only a true result grants the item.
                        if (watched != null && watched) {
                            take();
                        }
                    }
                });
            }
        }));
        addCloseButton(videoOffer, plate);

        // The popup is one shop cell: the item and its price in bananas.
        popup.setTransform(false);
        addActor(popup);
        // Hidden until getPopup().show(); the video panel stays visible until the popup opens.
        popup.setVisible(false);
        Image cell = UiUtils.createImage("dialog/shangpin-di.png");
        popup.addActor(cell);
        cell.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addTitle(popup, "For this run:", cell.getTop() - 20);
        Image cellIcon = UiUtils.createImage(ITEMS[offer].getIconPath());
        popup.addActor(cellIcon);
        cellIcon.setPosition(getWidth() / 2, getHeight() / 2 + 15, Align.center);
        Image buyButton = UiUtils.createImage("dialog/shangdian-anniu.png");
        popup.addActor(buyButton);
        buyButton.setPosition(getWidth() / 2, cell.getY() + 40, Align.bottom);
        buyButton.addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor actor) {
                buy();
            }
        }));
        // The first pack icon marks banana prices; it and the price are drawn over the left end of
        // the buy button.
        Image coin = UiUtils.createImage(ShopIcons.packIcons[0]);
        popup.addActor(coin);
        UiUtils.disableTouch(coin);
        coin.setSize(40, 40);
        coin.setPosition(buyButton.getX() + 10, buyButton.getY(Align.center), Align.left);
        TextActor price = TextUtil.createText();
        price.setColor(Color.SKY);
        price.setText(String.valueOf(PRICES[offer]));
        popup.addActor(price);
        UiUtils.disableTouch(price);
        // Scaled around its left edge, so shrinking keeps it 15 px right of the coin.
        price.setOrigin(Align.left);
        price.setScale(0.8f);
        price.setPosition(coin.getRight() + 15, buyButton.getY(Align.center), Align.left);
        addCloseButton(popup, cell);
        // Showing the popup shows the menu around it, which runs the open task.
        popup.setOnOpen(new Task() {
            @Override
            public void run() {
                videoOffer.setVisible(false);
                show();
            }
        });
    }

    /** Shows the offer for a rewarded video. */
    public void showShop() {
        videoOffer.setVisible(true);
        show();
    }

    /** The offer for bananas; its show() opens this menu. */
    public BaseDialog getPopup() {
        return popup;
    }

    private void buy() {
        Counter bananas = Wallet.getBananaCounter();
        // When bananas run short, a message is added and the menu stays open. Otherwise, with a
        // price of 100 and 120 held, 20 remain and are saved at once before the item is given.
        if (bananas.getIntValue() < PRICES[offer]) {
            addActor(ShopDialog.createPopup("Not enough bananas!"));
            return;
        }
        bananas.decreaseValue(PRICES[offer]);
        Wallet.save();
        take();
    }

    private void take() {
        GameSession.pendingItem = ITEMS[offer];
        // The item is set before closing, so the close task already sees it.
        close();
    }

    private void close() {
        // Both faces are reset here: showShop only makes the video panel visible again, so a popup
        // left visible would show with it.
        popup.setVisible(false);
        hide();
    }

    private void addTitle(Group group, String text, float top) {
        Label title = ShopDialog.createLabel();
        title.setText(text);
        // Packed before placing, so Align.top uses the text's real height.
        title.pack();
        group.addActor(title);
        title.setPosition(getWidth() / 2, top, Align.top);
    }

    /** A close button on the top right corner of the panel. */
    private void addCloseButton(Group group, Actor panel) {
        Image closeButton = UiUtils.createImage("dialog/guanbi.png");
        group.addActor(closeButton);
        // The button is centred on the panel's top-right corner, so the panel must already be
        // placed.
        closeButton.setPosition(panel.getRight(), panel.getTop(), Align.center);
        closeButton.addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor actor) {
                close();
            }
        }));
    }
}
