/*
 * Shop dialog with two modes chosen by setShopType. In Banana mode it sells banana packs for real
 * money through AdManager; in the other modes it sells an item for bananas. setShopType finds the
 * category row for the type and builds four tier cards from the parallel tables, indexed by
 * category and by tier 0–3. Each card button stores its tier, which ShopDialogItemListener passes
 * to purchaseItem. Purchases end in grantReward, which credits the item counter, saves the wallet
 * and shows a popup. A help panel describes the current item, and a rewarded-video button pays out
 * through ShopDialogGiftListener.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.monkey.ads.AdManager;
import com.bridavan.g.jm2.actor.hud.LevelTargetActor;
import com.bridavan.g.jm2.assets.ShopIcons;
import com.bridavan.g.jm2.data.types.ItemType;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.ui.BaseDialog;
import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.callback.Task;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.manager.ResourceManager;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

public final class ShopDialog extends BaseDialog {

    /**
     * Holds the four tier cards; setShopType clears and rebuilds it when the type changes.
     */
    private Group itemGroup = new Group();
    private Image titleImage;
    /**
     * Null until the first setShopType call. It is compared there to skip rebuilding, and it
     * decides the real-money or banana path in purchaseItem.
     */
    private ItemType shopType;
    Image shopBackground;
    private Image removeAdsBanner;
    private Image closeButton;
    private Image helpButton;
    Image adButton;
    Image tvButton;
    Group infoPanel = new Group();
    Image itemImage;
    Label descriptionLabel;

    /**
     * Position in this array is the category row used by prices, rewards, itemImagePaths and
     * itemDescriptions: Magnet 0, Shield 1, Double 2, ColorBanana 3, Banana 4.
     */
    private ItemType[] shopItems = new ItemType[]{ItemType.Magnet, ItemType.Shield, ItemType.Double, ItemType.ColorBanana, ItemType.Banana};

    /**
     * Banana cost per category row and tier column, read only outside Banana mode. For example,
     * Shield tier 2 costs 810 bananas.
     */
    private int[][] prices = new int[][]{
            new int[]{40, 114, 324, 510},
            new int[]{100, 285, 810, 1275},
            new int[]{30, 85, 243, 382},
            new int[]{500, 1425, 4050, 6375},
    };

    /**
     * Display-only dollar labels per tier in Banana mode; the actual charge goes through the
     * product id at the same index.
     */
    private float[] dollarPrices = new float[]{
            0.99f,
            1.99f,
            4.99f,
            9.99f,
    };

    /**
     * Quantity granted per category and tier. Row 4 holds the banana pack sizes, so tier 3 in
     * Banana mode credits 15000 bananas.
     */
    private int[][] rewards = new int[][]{
            new int[]{1, 3, 9, 15},
            new int[]{1, 3, 9, 15},
            new int[]{1, 3, 9, 15},
            new int[]{1, 3, 9, 15},
            new int[]{1100, 3500, 6500, 15000},
    };

    /**
     * Category row chosen by setShopType, defaulting to 0. The help button, purchaseItem and
     * grantReward all read it.
     */
    int category;

    /**
     * Per-category item picture, used both on the cards and in the help panel.
     */
    String[] itemImagePaths = new String[]{
            "dialog/citie-zi.png",
            "dialog/hudun-zi.png",
            "dialog/shuangbei-zi.png",
            "dialog/colorbanana-zi.png",
            "dialog/xiangjiao-zi.png",
    };

    /**
     * One entry per category 0–3. Banana mode hides the help button, which is the only reader of
     * this array.
     */
    String[] itemDescriptions = new String[]{
            "Automatically attracts surrounding bananas.",
            "Immune to all obstacles and monsters.",
            "Doubled the number of bananas obtained.",
            "Immunity 1 times monster damage.",
    };

    public ShopDialog() {
        createMask();

        // 商店背景图
        shopBackground = UiUtils.createImage("xpic/shangdian-di.png");
        addActor(shopBackground);
        shopBackground.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        // 去广告按钮
        removeAdsBanner = UiUtils.createImage("dialog/quchuguanggao.png");
        addActor(removeAdsBanner);
        // Hidden in setShopType when ads have been removed.
        removeAdsBanner.setPosition(getWidth() / 2, shopBackground.getY(), Align.bottom);

        // 关闭按钮
        closeButton = UiUtils.createImage("dialog/guanbi.png");
        addActor(closeButton);
        closeButton.setPosition(shopBackground.getX() + shopBackground.getWidth(), shopBackground.getY() + shopBackground.getHeight(), Align.center);
        closeButton.addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor param) {
                onBackPressed();
            }
        }));

        // The help button opens infoPanel filled with the current category's picture and
        // description.
        helpButton = UiUtils.createImage("dialog/wenhao.png");
        addActor(helpButton);
        helpButton.setPosition(shopBackground.getX() + 40, shopBackground.getY() + shopBackground.getHeight() - 65, Align.left);
        helpButton.addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor param) {
                infoPanel.setVisible(true);
                // An index past the last child moves the panel to the end of the child list, so it
                // draws above actors added later, such as the title image.
                infoPanel.setZIndex(getChildren().size + 1);

                // Replaces the previous picture, so repeated help taps do not stack images.
                if (itemImage != null) {
                    itemImage.remove();
                }
                itemImage = UiUtils.createImage(itemImagePaths[category]);
                infoPanel.addActor(itemImage);
                itemImage.setPosition(getWidth() / 2,
                        shopBackground.getY() + shopBackground.getHeight() * shopBackground.getScaleY() - 110,
                        Align.center);

                descriptionLabel.setText(itemDescriptions[category]);
            }
        }));

        // Placed by its own init and refresh; here it only serves as the anchor for the ad button.
        LevelTargetActor targetActor = new LevelTargetActor();
        addActor(targetActor);
        targetActor.init();
        targetActor.refresh();


        adButton = UiUtils.createImage("dialog/guangao-di.png");
        addActor(adButton);
        adButton.setPosition(targetActor.getX() + targetActor.getWidth() + 50,
                targetActor.getY() + (targetActor.getHeight() / 2),
                Align.left);
        adButton.addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor param) {
                // The listener receives the video result and grants the banana reward on success.
                AdManager.showRewardedVideo("Game", new ShopDialogGiftListener(ShopDialog.this));
            }
        }));

        tvButton = UiUtils.createImage("dialog/dianshi.png");
        addActor(tvButton);
        tvButton.setPosition(adButton.getX() + adButton.getWidth() / 2,
                adButton.getY() + adButton.getHeight() / 2 + 5,
                Align.center);
        // Touch is disabled so taps on the TV icon fall through to the ad button underneath it.
        UiUtils.disableTouch(tvButton);
        tvButton.setOrigin(Align.center);
        // Wiggle loop: five ±15° swings of 0.02 s each, a reset to 0°, then a 0.5 s pause,
        // repeated forever.
        tvButton.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.repeat(5, Actions.sequence(
                        Actions.rotateTo(15, 0.02f),
                        Actions.rotateTo(-15, 0.02f)
                )),
                Actions.rotateTo(0),
                Actions.delay(0.5f)
        )));
        
        // itemGroup is added before infoPanel, so the help panel draws over the cards.
        addActor(itemGroup);
        addActor(infoPanel);

        Image infoBlackScreen = UiUtils.createStageImage();
        infoBlackScreen.setColor(Color.BLACK);
        infoBlackScreen.getColor().a = 0.4f;
        infoBlackScreen.setSize(getWidth(), getHeight());
        infoPanel.addActor(infoBlackScreen);

        Image infoBg = UiUtils.createImage("xpic/xuanguan-di.png");
        infoBg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        infoBg.setOrigin(Align.center);
        infoBg.setScale(0.75f);
        infoPanel.addActor(infoBg);

        descriptionLabel = createLabel();
        infoPanel.addActor(descriptionLabel);

        descriptionLabel.setWrap(true);
        descriptionLabel.setSize(420, 245);
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setPosition(infoBg.getX() + (infoBg.getWidth() / 2), infoBg.getY() + (infoBg.getHeight() / 2), Align.center);

        Image infoClose = UiUtils.createImage("dialog/guanbi.png");
        infoPanel.addActor(infoClose);
        infoClose.setPosition(infoBg.getX() + infoBg.getWidth() * infoBg.getScaleX() - 20 + 95, infoBg.getY() + infoBg.getHeight() * infoBg.getScaleY() - 20 + 62, Align.center);
        infoClose.addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor param) {
                infoPanel.setVisible(false);
            }
        }));
        // Stays hidden until the help button is tapped.
        infoPanel.setVisible(false);
    }

    /**
     * index is the tier 0–3 taken from the card button. In Banana mode it picks the product id at
     * the same position, and the reward arrives later through purchaseListener.
     */
    public void purchaseItem(int index) {
        if (shopType == ItemType.Banana) {
            AdManager.purchase(AdManager.getProductIds()[index], purchaseListener);
            AdManager.trackPayStart("Level", index + 1);
        } else {
            int price = prices[category][index];
            // Example: Magnet tier 0 costs 40, so a balance of 30 opens a nested Banana shop
            // instead of buying.
            if (Wallet.getBananaCounter().getIntValue() < price) {
                // This dialog hides while the nested banana shop is open. The close task shows
                // this dialog again and removes the nested shop.
                setVisible(false);

                ShopDialog shop = new ShopDialog();
                getLayer().addActor(shop);
                shop.setShopType(ItemType.Banana);

                shop.setOnClose(new Task() {
                    @Override
                    public void run() {
                        setVisible(true);

                        shop.remove();
                    }
                });
            } else {
                // The deduction is not saved here; grantReward, which runs right after, calls
                // Wallet.save.
                Wallet.getBananaCounter().decreaseValue(price);
                grantReward(index);
            }
        }
    }

    /**
     * Maps the purchased product id back to its tier by position in AdManager.getProductIds(). An
     * id with no match grants nothing.
     */
    private Callback<String> purchaseListener = new Callback<String>() {
        @Override
        public void call(String param) {
            for (int i = 0; i < AdManager.getProductIds().length; i++) {
                if (AdManager.getProductIds()[i].equals(param)) {
                    grantReward(i);
                    break;
                }
            }
        }
    };

    /**
     * Credits the counter of shopItems[category], so in Banana mode it adds rewards[4][index]
     * bananas. Out-of-range indexes do nothing.
     */
    private void grantReward(int index) {
        if (index >= 0 && index < shopItems.length) {
            // 增加物品
            Wallet.getItemCounter(shopItems[category]).increaseValue(rewards[category][index]);
            Wallet.save();

            // Payment success is tracked only on the real-money path, matching trackPayStart in
            // purchaseItem.
            if (shopType == ItemType.Banana) {
                AdManager.trackPaySuccess("Level", index + 1);
            }

            Group popup = new Group();
            // The popup sits inside this dialog and removes itself after 1.8 s (1.5 s delay plus
            // 0.3 s fade).
            addActor(popup);

            Image blackScreen = UiUtils.createStageImage();
            blackScreen.setSize(getWidth(), getHeight());
            blackScreen.setColor(Color.BLACK);
            blackScreen.getColor().a = 0.5f;
            popup.addActor(blackScreen);

            Image titleBg = UiUtils.createStageImage();
            titleBg.setColor(0.88235295f, 0.827451f, 0.5764706f, 1.0f);
            titleBg.setSize(getWidth(), 120);
            popup.addActor(titleBg);
            titleBg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

            Label hint = createLabel();
            hint.setText("Buy success!");
            hint.setAlignment(Align.center);
            popup.addActor(hint);

            hint.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

            popup.addAction(Actions.sequence(
                    Actions.delay(1.5f),
                    Actions.fadeOut(0.3f),
                    Actions.removeActor()
            ));
        }
    }

    /**
     * Builds a stage-sized popup with the same look and timing as the one in grantReward. The
     * caller adds and positions it, as ShopDialogGiftListener does.
     */
    public static Group createPopup(String text) {
        Group popup = new Group();
        UiUtils.fitToStage(popup);

        Image blackScreen = UiUtils.createStageImage();
        blackScreen.setSize(popup.getWidth(), popup.getHeight());
        blackScreen.setColor(Color.BLACK);
        blackScreen.getColor().a = 0.5f;
        popup.addActor(blackScreen);

        Image titleBg = UiUtils.createStageImage();
        titleBg.setColor(0.88235295f, 0.827451f, 0.5764706f, 1.0f);
        titleBg.setSize(popup.getWidth(), 120);
        popup.addActor(titleBg);
        titleBg.setPosition(popup.getWidth() / 2, popup.getHeight() / 2, Align.center);

        Label hint = createLabel();
        hint.setText(text);
        hint.setAlignment(Align.center);
        popup.addActor(hint);

        hint.setPosition(popup.getWidth() / 2, popup.getHeight() / 2, Align.center);

        popup.addAction(Actions.sequence(
                Actions.delay(1.5f),
                Actions.fadeOut(0.3f),
                Actions.removeActor()
        ));

        return popup;
    }

    /**
     * The font is loaded once and kept in the ResourceManager cache under "shopFontCache", so
     * every label from this method, including those in RateDialog, shares it. Each call returns a
     * new empty white label.
     */
    public static Label createLabel() {
        BitmapFont font = (BitmapFont) ResourceManager.getCache()
                .get("shopFontCache");
        if (font == null) {
            font = new BitmapFont(ResourceManager.getFile("xpic/miaosu.fnt"));
            ResourceManager.getCache().put("shopFontCache", font);
        }
        return new Label("", new Label.LabelStyle(font, Color.WHITE));
    }

    /**
     * With the help panel open, back only closes the panel and returns false; otherwise BaseDialog
     * handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (infoPanel.isVisible()) {
            infoPanel.setVisible(false);

            return false;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Cards and title are rebuilt only when the type changes. Visibility, the remove-ads banner,
     * the ad buttons and showCallback are refreshed on every call.
     */
    public void setShopType(ItemType type) {
        if (shopType != type) {
            shopType = type;

            if (titleImage != null) {
                titleImage.remove();
            }
            String titlePath;
            if (shopType == ItemType.Banana) {
                titlePath = "dialog/shop-zi.png";
            } else {
                titlePath = "dialog/props.png";
            }
            titleImage = UiUtils.createImage(titlePath);
            addActor(titleImage);
            titleImage.setPosition(getWidth() / 2, shopBackground.getY() + shopBackground.getHeight() - 30, Align.top);

            itemGroup.clear();

            // The help button is hidden here in Banana mode, and this method never shows it again.
            if (shopType == ItemType.Banana) {
                helpButton.setVisible(false);
            }

            // If the type is not in shopItems, the dialog falls back to category 0.
            category = 0;
            for (int i = 0; i < shopItems.length; i++) {
                if (shopItems[i] == shopType) {
                    category = i;
                    break;
                }
            }

            // Four tiers, matching the four columns of prices, dollarPrices and rewards.
            for (int i = 0; i < 4; i++) {
                Group group = new Group();
                // Without transform the group draws its children directly, so its own rotation and
                // scale are not applied.
                group.setTransform(false);

                Image background = UiUtils.createImage("dialog/shangpin-di.png");
                group.addActor(background);
                group.setSize(background.getWidth(), background.getHeight());

                if (shopType == ItemType.Banana) {
                    TextActor text = TextUtil.createText();
                    text.setText(TextUtil.format("%d", rewards[category][i]));
                    group.addActor(text);
                    text.setAlignment(Align.top);
                    text.setOrigin(Align.top);
                    text.setScale(0.7f);
                    text.setPosition(group.getWidth() / 2, group.getHeight() - 35, Align.top);

                    Image icon = UiUtils.createImage(ShopIcons.packIcons[i]);
                    group.addActor(icon);
                    icon.setPosition(group.getWidth() / 2, group.getHeight() / 2 + 15, Align.center);

                    // Tier 0 has no badge; tiers 1–3 take packBadges[0..2].
                    if (i > 0) {
                        icon = UiUtils.createImage(ShopIcons.packBadges[i - 1]);
                        group.addActor(icon);
                        icon.setPosition(background.getWidth() - 10, background.getHeight() - 110, Align.right);
                    }
                } else {

                    Image picture = UiUtils.createImage(itemImagePaths[category]);
                    group.addActor(picture);
                    picture.setPosition(group.getWidth() / 2, group.getHeight() - 35, Align.top);

                    Image icon = UiUtils.createImage(shopItems[category].getIconPath());
                    group.addActor(icon);
                    icon.setPosition(group.getWidth() / 2, group.getHeight() / 2 + 15, Align.center);

                    Image iconBg = UiUtils.createImage("dialog/props_shuliang-di.png");
                    group.addActor(iconBg);
                    iconBg.setPosition(icon.getX() + icon.getWidth(), icon.getY(), Align.center);

                    TextActor text = TextUtil.createText();
                    text.setText(TextUtil.format("%d", rewards[category][i]));
                    group.addActor(text);
                    text.setPosition(iconBg.getX() + (iconBg.getWidth() / 2), iconBg.getY() + (iconBg.getHeight() / 2), Align.center);
                }


                Image button = UiUtils.createImage("dialog/shangdian-anniu.png");
                group.addActor(button);
                button.setPosition(group.getWidth() / 2, 40, Align.bottom);

                TextActor priceText = TextUtil.createText();
                priceText.setColor(Color.SKY);
                priceText.setAlignment(Align.center);

                if (shopType == ItemType.Banana) {
                    priceText.setText(TextUtil.format("$%.2f", dollarPrices[i]));

                    priceText.setOrigin(Align.center);
                    priceText.setPosition(button.getX() + (button.getWidth() / 2), button.getY() + (button.getHeight() / 2), Align.center);
                    priceText.setScale(0.8f);
                } else {
                    // packIcons[0] serves as the banana currency icon next to the price.
                    Image coin = UiUtils.createImage(ShopIcons.packIcons[0]);
                    group.addActor(coin);
                    UiUtils.disableTouch(coin);
                    coin.setSize(40, 40);
                    coin.setPosition(button.getX() + 10, button.getY() + (button.getHeight() / 2), Align.left);

                    priceText.setText(String.valueOf(prices[category][i]));
                    priceText.setOrigin(Align.left);
                    priceText.setPosition(coin.getX() + coin.getWidth() + 15, button.getY() + button.getHeight() / 2, Align.left);
                    priceText.setScale(0.8f);
                }

                group.addActor(priceText);

                itemGroup.addActor(group);
                // (i − 1.5) gives offsets −1.5, −0.5, 0.5 and 1.5 steps from the centre. With a
                // card width of 220 the step is 200, so the card centres sit at −300, −100, +100
                // and +300.
                group.setPosition(getWidth() / 2 + (i - 1.5f) * (group.getWidth() - 20), shopBackground.getY() + 40, Align.bottom);

                // The tier is stored as an Integer user object; ShopDialogItemListener casts it
                // back.
                button.setUserObject(i);

                button.addListener(new CallbackListener(new ShopDialogItemListener(ShopDialog.this)));
            }
        }

        setVisible(true);
        if (AdManager.isAdsRemoved()) {
            removeAdsBanner.setVisible(false);
        }

        // The ad and TV buttons follow video readiness every time the shop is shown.
        if (!AdManager.isVideoReady()) {
            adButton.setVisible(false);
            tvButton.setVisible(false);
        } else {
            adButton.setVisible(true);
            tvButton.setVisible(true);
        }

        if (showCallback != null) {
            showCallback.run();
        }
    }

    /**
     * Hides without removing the dialog, then runs the hide callback if one is set.
     */
    @Override
    public void hide() {
        setVisible(false);

        if (hideCallback != null) {
            hideCallback.run();
        }
    }
}
