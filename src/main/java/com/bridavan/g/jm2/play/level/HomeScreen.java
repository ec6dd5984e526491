/*
 * Home screen layer, built entirely in onEnter. It holds a stretched background, an endlessly
 * scrolling road made of two tiles, a running player, the logo, a pulsing play button, music and
 * sound toggles, a wooden sign showing the best distance, and a challenge button. Button callbacks
 * receive this screen and reach back into its package-visible fields: the mute markers and the
 * level dialog. The challenge button opens a popup when the stored best distance is 0 or missing,
 * and starts a loop run otherwise. A finish actor calls showPendingDialog, which may show a
 * pending ad once per set flag.
 */
package com.bridavan.g.jm2.play.level;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.monkey.ads.AdImages;
import com.monkey.ads.PendingAd;
import com.monkey.ads.AdManager;
import com.bridavan.g.jm2.ui.BaseLayer;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.core.Overlay;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.ui.dialog.LevelSelectDialog;
import p.sunmes.les.action.FinishAction;
import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.manager.SoundManager;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

public final class HomeScreen extends BaseLayer {
    private Image background;
    private Image logo, musicButton, sfxButton, playButton;
    /**
     * Package-visible so the toggle callbacks can show or hide the off markers.
     */
    Image roadImage, roadCopy, musicOff, sfxOff;
    private Group buttonGroup;
    /**
     * Created hidden in onEnter; PlayButtonCallback shows it, sets its page and refreshes its
     * levels.
     */
    LevelSelectDialog pageDialog;

    /**
     * Handed to the pending ad in showPendingDialog; whenever it is invoked, the banner is
     * refreshed.
     */
    private Callback<PendingAd> adCallback = new Callback() {
        @Override
        final public void call(Object ad) {
            AdManager.refreshBanner();
        }
    };

    @Override
    public final void onEnter() {
        this.background = UiUtils.createImage("xpic/zhubeijin.jpg");
        addActor(this.background);
        // The background is sized to the layer, and Scaling.fill keeps the image's aspect ratio
        // while covering the whole area.
        this.background.setSize(getWidth(), getHeight());
        this.background.setScaling(Scaling.fill);
        this.background.setOrigin(Align.center);

        roadImage = UiUtils.createImage("xpic/ludi.png");
        this.addActor(roadImage);
        // A second image shares the road's drawable; together the two tiles keep the ground
        // covered while the first one scrolls left.
        this.roadCopy = new Image(this.roadImage.getDrawable());
        this.addActor(this.roadCopy);

        this.roadCopy.addAction(new Action() {
            // Keeps the copy attached to the right edge of the scrolling road
            @Override
            public boolean act(float delta) {
                roadCopy.setPosition(roadImage.getX() + roadImage.getWidth(),
                        roadImage.getY());
                // Returning false keeps this action alive every frame, so the copy never lags
                // behind the tile it follows.
                return false;
            }
        });
        // Each cycle slides the road left by its own width over 3 seconds, then snaps it back to
        // 0. For example, a 960-wide road ends at x = -960 with the copy at 0, which is the same
        // picture as the start, so the snap cannot be seen.
        roadImage.addAction(Actions.repeat(RepeatAction.FOREVER,
                Actions.sequence(Actions.moveTo(-roadImage.getWidth(), 0, 3), Actions.moveTo(0, 0))));

        GameSession.runSpeed.setValue(0);

        final Player player = new Player(null);
        player.setAnimation(Player.PlayerAnimate.run);
        this.addActor(player);
        // The player stands on the road: its y is the road height minus 30.
        player.setPosition(160, roadImage.getHeight() - 30);

        this.buttonGroup = new Group();
        this.addActor(this.buttonGroup);
        // Transform is off, so the group draws its children without applying its own matrix; the
        // group is not scaled or rotated here.
        this.buttonGroup.setTransform(false);

        this.addSideButtons();

        this.logo = UiUtils.createImage("xpic/logo.png");
        this.buttonGroup.addActor(logo);
        this.logo.setPosition(getWidth() / 2, getHeight(), Align.top);

        this.playButton = UiUtils.createImage("dialog/play-anniu.png");
        this.buttonGroup.addActor(playButton);
        // The play button's centre sits 85 units below the screen centre (-165 + 80).
        this.playButton.setPosition(getWidth() / 2, getHeight() / 2 - 165 + 80, Align.center);
        this.playButton.addListener(new CallbackListener(new PlayButtonCallback(this)));
        playButton.setOrigin(Align.center);
        // The button pulses forever: it grows to 1.2 over one second, then shrinks back over one
        // second. The centre origin keeps the pulse in place.
        playButton.addAction(Actions.repeat(RepeatAction.FOREVER,
                Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 1, Interpolation.sineOut),
                        Actions.scaleTo(1, 1, 1, Interpolation.sineOut))));

        this.musicButton = UiUtils.createImage("dialog/yinyue-anniu.png");
        this.buttonGroup.addActor(musicButton);
        this.musicButton.setPosition(getWidth() - 15, getHeight() - 20, Align.topRight);

        this.sfxButton = UiUtils.createImage("dialog/yinxiao-anniu.png");
        this.buttonGroup.addActor(sfxButton);
        // The sound button's bottom-right corner goes at the music button's bottom-left, shifted
        // 15 units left, so both buttons share a bottom edge.
        this.sfxButton.setPosition(this.musicButton.getX() - 15, this.musicButton.getY(), Align.bottomRight);

        this.musicOff = UiUtils.createImage("dialog/sign_guanbi.png");
        // Both off markers share one drawable and are centred over their buttons. Touch is
        // disabled on them so taps fall through to the buttons underneath.
        this.sfxOff = new Image(this.musicOff.getDrawable());
        this.buttonGroup.addActor(musicOff);
        this.buttonGroup.addActor(sfxOff);
        TextUtil.centerOn(this.musicOff, this.musicButton);
        TextUtil.centerOn(this.sfxOff, this.sfxButton);
        UiUtils.disableTouch(this.musicOff);
        UiUtils.disableTouch(this.sfxOff);

        // Marker visibility and the sound manager are both driven from the saved wallet flags, so
        // the screen and the audio agree on entry.
        this.musicOff.setVisible(Wallet.getInstance().musicMuted);
        if (Wallet.getInstance().musicMuted) {
            SoundManager.getInstance().pauseMusic();
        } else SoundManager.getInstance().resumeMusic();

        this.sfxOff.setVisible(Wallet.getInstance().sfxMuted);
        if (Wallet.getInstance().sfxMuted) {
            SoundManager.getInstance().muteSfx();
        } else SoundManager.getInstance().unmuteSfx();

        this.musicButton.addListener(new CallbackListener(new MusicToggleCallback(this)));
        this.sfxButton.addListener(new CallbackListener(new SfxToggleCallback(this)));

        final Image woodSign = UiUtils.createImage("dialog/shuzhuang.png");
        this.addActor(woodSign);
        woodSign.setPosition(getWidth() / 2 + 200, this.roadImage.getY() + this.roadImage.getHeight() - 90, Align.bottom);
        // Z index 1 moves the sign to just after the background, so the road, its copy and the
        // player draw over it.
        woodSign.setZIndex(1);
        woodSign.setOrigin(Align.bottom);
        woodSign.setScale(0.9f);

        final Image challengeButton = UiUtils.createImage("dialog/tiaozhan-anniu.png");
        challengeButton.setOrigin(Align.center);
        challengeButton.setScale(0.9f);
        this.addActor(challengeButton);
        // The challenge button is centred 10 units right of the sign's middle and 167 units above
        // its bottom.
        challengeButton.setPosition(woodSign.getX() + woodSign.getWidth() / 2 + 10,
                woodSign.getY() + 167,
                Align.center);

        // A missing best length counts as 0. A value of 0 marks challenge mode as new: it adds a
        // blinking badge and routes the button to the popup. Any other value goes straight to a
        // loop run.
        Integer bestLength = Wallet.getInstance().getInteger("bestLen");
        if (bestLength == null) bestLength = 0;
        if (bestLength == 0) {
            final Image newIcon = UiUtils.createImage("dialog/new.png");
            this.addActor(newIcon);
            newIcon.setPosition(challengeButton.getX() + challengeButton.getWidth() - 30,
                    challengeButton.getY() + challengeButton.getHeight() + 10,
                    Align.center);
            newIcon.setOrigin(Align.left);
            // The badge squashes to 0.9 horizontally and back within 0.2 seconds, then waits 2
            // seconds before repeating.
            newIcon.addAction(Actions.repeat(RepeatAction.FOREVER,
                    Actions.sequence(
                            Actions.scaleTo(0.9f, 1, 0.1f),
                            Actions.scaleTo(1, 1, 0.1f),
                            Actions.delay(2))
            ));
            challengeButton.addListener(new CallbackListener(new ChallengeCallback(this)));
        } else {
            challengeButton.addListener(new CallbackListener(new LoopRunCallback(this)));
        }

        TextActor textActor = TextUtil.createLargeText();
        // Shows the best length with an m suffix; for example, 120 gives 120m.
        textActor.setText(TextUtil.format("%dm", bestLength));
        this.addActor(textActor);
        textActor.setPosition(woodSign.getX() + 75, woodSign.getY() + 245, Align.center);
        textActor.setOrigin(Align.center);
        textActor.setScale(0.65f);
        textActor.setRotation(5);

        this.addSideButtons();

        // showPendingDialog runs through a finish action, not directly, so it is started from the
        // actor's action instead of during setup.
        this.addActor(Overlay.createCallbackActor(new FinishAction() {
            @Override
            public final void onFinish() {
                showPendingDialog();
            }
        }));

        // Added after the other actors so the hidden dialog draws above them when shown.
        this.pageDialog = new LevelSelectDialog();
        this.addActor(pageDialog);
        this.pageDialog.setVisible(false);

        SoundManager.getInstance().playMusic("mfx/monkeyjungle.mp3");
        AdManager.showBanner();
    }

    /**
     * Refreshes the banner. If home images are enabled, it then places up to three ad images 15
     * units from the left edge: top at mid-height, middle 140 units above it and bottom 140 units
     * below it. Any slot that comes back null is skipped.
     */
    private void addSideButtons() {
        AdManager.refreshBanner();
        // Show Side Buttons
        if (AdManager.isHomeImageEnabled()) {
            final AdImages ads = new AdImages("Home");
            Image image = ads.getTopImage();
            if (image != null) {
                addActor(image);
                image.setPosition(15, getHeight() / 2, Align.left);
            }
            image = ads.getMiddleImage();
            if (image != null) {
                addActor(image);
                image.setPosition(15, getHeight() / 2 + 140, Align.left);
            }
            image = ads.getBottomImage();
            if (image != null) {
                addActor(image);
                image.setPosition(15, getHeight() / 2 - 140, Align.left);
            }
        }
    }

    protected final void showPendingDialog() {
        // The flag is cleared before any other check, so a set flag is consumed even when no ad
        // ends up shown. An ad is shown only when getCount(1) is above zero and a pending ad
        // exists.
        if (GameSession.hasPendingDialog) {
            GameSession.hasPendingDialog = false;
            if (Wallet.getInstance().getCount(1) > 0) {
                final PendingAd ad = AdManager.getPendingAd("Home");
                if (ad != null) {
                    // An interstitial is prepared before the pending ad is shown with adCallback.
                    AdManager.prepareInterstitial();
                    ad.show(adCallback);
                }
            }
        }
    }

    @Override
    protected final boolean onBackPressed() {
        // The banner is hidden before the base class handles the back press.
        AdManager.hideBanner();
        return super.onBackPressed();
    }

    /**
     * Sets the session's current level before switching, so the level is in place by the time the
     * new MainMenuScreen is built.
     */
    public static void startLevel(int level) {
        GameSession.currentLevel = level;
        Overlay.changeScreen(new MainMenuScreen());
    }

    @Override
    public void dispose() {}
}
