/*
 * Victory dialog for a level, built hidden in the constructor. It holds a dimming mask, a rotating
 * glow, a plate, three stars (filled up to the given count), a title, the coin count, and menu and
 * next buttons. show() calls refresh either directly or as the interstitial's task. refresh makes
 * the dialog visible, places the banners, fades the buttons in when an interstitial exists, may
 * offer a rating after level 5, rebuilds the side ad images and plays the win sound. Menu and next
 * both hide the ads and replace the screen. Their clicks are ignored until the next button is
 * visible and has no running actions.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.monkey.ads.AdImages;
import com.monkey.ads.AdManager;
import com.monkey.oldad.AdStats;
import com.monkey.oldad.banner.AdBanner;
import com.bridavan.g.jm2.ui.BaseDialog;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.core.Overlay;
import com.bridavan.g.jm2.data.TileMapLoader;
import com.bridavan.g.jm2.play.level.HomeScreen;
import com.bridavan.g.jm2.play.level.MainMenuScreen;
import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.callback.Task;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.manager.SoundManager;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

public final class WinDialog extends BaseDialog {
    /**
     * Holds the plate, stars, labels and buttons so refresh can shift them all sideways with one
     * setX; the mask stays outside it.
     */
    private Group content = new Group();
    private Image[] stars = new Image[3];
    private Image glowImage, plateImage, scorePanel, scoreIcon;
    private TextActor scoreLabel;
    private Image menuButton;
    private Image nextButton;
    /**
     * Holds the side ad images; it is attached on the first refresh and emptied on each one.
     */
    private Group adGroup = new Group();

    public WinDialog(int starCount) {
        setVisible(false);

        // No transform is needed because this class only moves the content, so children draw with
        // plain offsets.
        content.setTransform(false);
        addActor(this.createMask());
        addActor(this.content);

        this.glowImage = UiUtils.createImage("dialog/shengli-guang.png");
        this.content.addActor(glowImage);
        this.plateImage = UiUtils.createImage("xpic/shenglishibai-di.png");
        this.content.addActor(plateImage);
        this.plateImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        this.glowImage.setPosition(getWidth() / 2, plateImage.getY() + plateImage.getHeight() - 100, Align.center);
        this.glowImage.setOrigin(Align.center);
        // The glow spins 360 degrees every 2 seconds around its centre, forever.
        this.glowImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 2)));

        // starCount picks filled images for the first stars; for example, 2 gives filled, filled,
        // empty. Values of 3 or more fill all three, and 0 or less fill none.
        for (int i = 0; i < this.stars.length; i++) {
            if (i < starCount)
                this.stars[i] = UiUtils.createImage("dialog/xinxin.png");
            else this.stars[i] = UiUtils.createImage("dialog/xingxing2.png");
            this.content.addActor(stars[i]);
        }

        // The middle star sits 35 units below the plate's top. The side stars hang off its edges,
        // scaled to 0.8 and tilted outward by 10 degrees around their bottoms.
        this.stars[1].setPosition(getWidth() / 2, plateImage.getY() + plateImage.getHeight() - 35, Align.center);
        // The left star's bottom-right corner lands 3 units inside the middle star's left edge and
        // 5 units lower. The right star's bottom-left corner sits at the middle star's right edge,
        // at the same height as the left star.
        this.stars[0].setPosition(this.stars[1].getX() + 3, this.stars[1].getY() - 5, Align.bottomRight);
        this.stars[2].setPosition(this.stars[1].getX() + this.stars[1].getWidth(), this.stars[0].getY());
        this.stars[0].setOrigin(Align.bottom);
        this.stars[2].setOrigin(Align.bottom);
        this.stars[0].setScale(0.8f);
        this.stars[2].setScale(0.8f);
        this.stars[0].setRotation(10);
        this.stars[2].setRotation(-10);

        final Image title = UiUtils.createImage("dialog/shengli-zi.png");
        this.content.addActor(title);
        title.setPosition(getWidth() / 2, plateImage.getY() + plateImage.getHeight() - 130, Align.top);

        this.scorePanel = UiUtils.createImage("dialog/shuju-di.png");
        this.content.addActor(scorePanel);
        this.scorePanel.setPosition(getWidth() / 2, title.getY() - 25, Align.top);

        this.scoreIcon = TileMapLoader.createImage(TileMapLoader.bananaDef);
        this.content.addActor(scoreIcon);
        // The coin icon's right edge is 114 units in from the panel's left, centred vertically on
        // the panel.
        this.scoreIcon.setPosition(scorePanel.getX() + 114, scorePanel.getHeight() / 2 + scorePanel.getY(), Align.right);

        this.scoreLabel = TextUtil.createText();
        this.content.addActor(scoreLabel);
        // The coin count is read once, at construction; for example, 42 coins shows x42.
        this.scoreLabel.setText(TextUtil.format("x%d", GameSession.coins.getIntValue()));
        this.scoreLabel.setAlignment(Align.left);
        this.scoreLabel.setPosition(this.scoreIcon.getX() + this.scoreIcon.getWidth() + 15, this.scoreIcon.getY() + this.scoreIcon.getHeight() / 2, Align.left);

        this.menuButton = UiUtils.createImage("dialog/menu.png");
        this.content.addActor(menuButton);
        this.menuButton.setPosition(getWidth() / 2 - 15, this.plateImage.getY() + 55, Align.bottomRight);
        this.menuButton.addListener(new CallbackListener(new Callback() {
            @Override
            public final void call(Object data) {
                // Clicks are dropped while the buttons are hidden or still fading in.
                if (isInteractable()) onMenu();
            }
        }));

        this.nextButton = UiUtils.createImage("dialog/next.png");
        this.content.addActor(nextButton);
        this.nextButton.setPosition(getWidth() / 2 + 15, this.menuButton.getY());
        this.nextButton.addListener(new CallbackListener(new Callback() {
            @Override
            public final void call(Object data) {
                if (isInteractable()) onNextLevel();
            }
        }));
    }

    /**
     * Advances the level but caps it at the level count; for example, with 30 levels, 29 becomes
     * 30 and 30 stays 30.
     */
    protected final void onNextLevel() {
        hideAds();
        GameSession.currentLevel += 1;
        if (GameSession.currentLevel >= LevelSelectDialog.getLevelCount())
            GameSession.currentLevel = LevelSelectDialog.getLevelCount();
        Overlay.changeScreen(new MainMenuScreen());
    }

    protected final boolean isInteractable() {
        // Only the next button is checked. The menu button's fade ends 0.05 s earlier, so once
        // next is ready both are.
        return this.nextButton.isVisible() && !this.nextButton.hasActions();
    }

    protected final void onMenu() {
        hideAds();
        Overlay.changeScreen(new HomeScreen());
    }

    @Override
    public final boolean allowsBack() {
        return false;
    }

    public final void show() {
        // With an interstitial available, refresh is passed to showInterstitial as its task;
        // otherwise it runs right away.
        if (AdManager.hasInterstitial()) {
            AdManager.showInterstitial(0, "WinDialog", new Task() {
                @Override
                public final void run() {
                    refresh();
                }
            });
        } else {
            this.refresh();
        }
    }

    private void refresh() {
        setVisible(true);

        if (AdManager.hasBanner()) {
            // With a banner, the content shifts left by half the plate width plus 70; for example,
            // a 600-wide plate moves it to -370. Otherwise x is reset to 0, undoing any earlier
            // shift.
            this.content.setX(-this.plateImage.getWidth() / 2 - 70);
            AdBanner.showTopBanner();
            AdBanner.showSideBanner();
        } else this.content.setX(0);

        // Buttons fade in after a short delay when an ad is shown first
        if (AdManager.hasInterstitial()) {
            // Alpha is set to zero first so fadeIn starts from transparent. Menu appears after 0.4
            // s and next after 0.45 s, and each fades in over 0.3 s.
            this.nextButton.setVisible(false);
            this.menuButton.setVisible(false);
            this.nextButton.getColor().a = 0;
            this.menuButton.getColor().a = 0;
            this.menuButton.addAction(Actions.sequence(Actions.delay(0.4f), Actions.visible(true), Actions.fadeIn(0.3f)));
            this.nextButton.addAction(Actions.sequence(Actions.delay(0.45f), Actions.visible(true), Actions.fadeIn(0.3f)));
        } else {
            this.nextButton.setVisible(true);
            this.menuButton.setVisible(true);
        }

        // Rating is offered only when not yet rated and the level is past 5. The one-time rate
        // dialog is used when allowed and not already shown; otherwise the rate manager's own
        // prompt runs.
        if (!AdManager.getRateManager().isRated()) {
            final Preferences preferences = AdStats.getPreferences();
            final boolean isShowedStar5RateDialog = preferences.getBoolean("isShowedStar5RateDialog", false);
            if (GameSession.currentLevel > 5 && AdManager.canShowRateDialog() && !isShowedStar5RateDialog) {
                AdStats.logEvent("showStar5RateDialog");
                final RateDialog rateDialog = new RateDialog();
                addActor(rateDialog);
                // After 0.1 s, RateAction reveals the dialog and stores the shown flag.
                rateDialog.addAction(Actions.sequence(Actions.delay(0.1f), new RateAction(this, rateDialog, preferences)));
            } else if (GameSession.currentLevel > 5)
                AdManager.getRateManager().promptRate();
        }

        // adGroup is attached only once. It is cleared on every refresh so repeated calls do not
        // stack images.
        if (this.adGroup.getParent() == null) {
            this.addActor(this.adGroup);
            this.adGroup.setPosition(20, getHeight() / 2);
        }
        this.adGroup.clear();
        // Uses the same three-slot layout as the home screen, relative to adGroup at (20,
        // mid-height): 0, +140 and -140, with null slots skipped.
        if (AdManager.isWinImageEnabled()) {
            final AdImages ads = new AdImages("WinDialog");
            Image image = ads.getTopImage();
            if (image != null) {
                this.adGroup.addActor(image);
                image.setPosition(0, 0, Align.left);
            }
            image = ads.getMiddleImage();
            if (image != null) {
                this.adGroup.addActor(image);
                image.setPosition(0, 140, Align.left);
            }
            image = ads.getBottomImage();
            if (image != null) {
                this.adGroup.addActor(image);
                image.setPosition(0, -140, Align.left);
            }
        }
        // Runs after the dialog is visible and laid out, if a callback is set.
        if (showCallback != null) showCallback.run();

        // All sounds are stopped before the win sound plays.
        SoundManager.getInstance().stopAll();
        SoundManager.getInstance().playSound("mfx/high_score.mp3");
    }

    @Override
    public final void hide() {
        // Hides the dialog and the ads, then runs hideCallback if one is set.
        setVisible(false);
        hideAds();
        if (hideCallback != null) hideCallback.run();
    }

    /**
     * Hides the top and bottom banners; used by hide and by both button paths.
     */
    private static void hideAds() {
        AdBanner.hideTopBanner();
        AdBanner.hideBanner();
    }
}
