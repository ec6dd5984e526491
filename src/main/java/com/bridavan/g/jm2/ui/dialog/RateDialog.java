/*
 * Shows a rate-the-game prompt and rewards the player with 1500 bananas if they leave for the
 * rating page long enough. Tapping the rate button records the time, sets rateTapped, clears the
 * static rewardPending flag and opens the rating page through AdManager. When the game returns to
 * the foreground, onGameResumed sets rewardPending. act checks both flags every frame and acts
 * once per tap-and-resume pair. A short absence just closes the dialog. A long one credits and
 * saves the reward, then shows a popup whose action sequence closes the dialog through
 * RateDialogCloseAction.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.monkey.oldad.EventTracker;
import com.monkey.oldad.banner.AdBanner;
import com.monkey.ads.AdManager;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.ui.BaseDialog;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.ui.UiUtils;

public final class RateDialog extends BaseDialog {

    /**
     * Static so onGameResumed can set it without a reference to the dialog. It is shared by every
     * instance and cleared by the constructor, by the rate tap and by act.
     */
    private static boolean rewardPending;

    /**
     * Wall-clock milliseconds of the last rate tap; act subtracts it from the resume time to
     * measure the absence.
     */
    long clickTime;

    /**
     * Set only by the rate tap, so a resume that happens without a tap never reaches the reward
     * check in act.
     */
    boolean rateTapped;

    /**
     * Read only by hide: when true, hiding the dialog shows the banner ad.
     */
    boolean adEnabled;
    /**
     * Read only by hide: when true, hiding the dialog notifies AdManager that a dialog closed.
     */
    boolean logEnabled;

    public RateDialog() {
        createMask();

        Image backgroundImage = UiUtils.createImage("dialog/rata-diban.png");
        addActor(backgroundImage);
        backgroundImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        Image closeButton = UiUtils.createImage("dialog/guanbi.png");
        addActor(closeButton);
        closeButton.setPosition(backgroundImage.getX() + backgroundImage.getWidth(), backgroundImage.getY() + backgroundImage.getHeight(), Align.center);

        Image rateButton = UiUtils.createImage("dialog/rate.png");
        addActor(rateButton);
        rateButton.setPosition(getWidth() / 2, backgroundImage.getY() + 32, Align.bottom);

        closeButton.addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor param) {
                onBackPressed();
            }
        }));
        rateButton.addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor param) {
                clickTime = System.currentTimeMillis();
                rateTapped = true;
                // Clearing here discards any resume that arrived before the tap, so only a resume
                // after it counts.
                rewardPending = false;

                EventTracker.track("clickrate");
                AdManager.openRatePage();
            }
        }));

        // Resets the shared flag, so a resume recorded before this dialog existed cannot trigger a
        // reward.
        rewardPending = false;
    }

    /** The game calls this when it comes back to the foreground, e.g. from the rating page. */
    public static void onGameResumed() {
        rewardPending = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Both flags are cleared before anything else, so each tap-and-resume pair is handled
        // exactly once.
        if (rateTapped && rewardPending) {
            rewardPending= false;
            rateTapped = false;

            long diff = System.currentTimeMillis() - clickTime;
            System.out.println(diff);

            // 离开不足9秒则直接关闭，不发放奖励
            if (diff < 1000 * 9) {
                onBackPressed();
            } else {
                Group popup = new Group();
                // The popup goes into the parent group rather than this dialog, and its own
                // sequence removes it at the end.
                getParent().addActor(popup);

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

                Label hint = ShopDialog.createLabel();
                hint.setText("Get bananas x1500!");
                hint.setAlignment(Align.center);
                popup.addActor(hint);

                hint.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

                // Hold 1.5 s, fade over 0.3 s, then close the dialog, then remove the popup, so
                // the message is seen before the dialog goes away.
                popup.addAction(Actions.sequence(
                        Actions.delay(1.5f),
                        Actions.fadeOut(0.3f),
                        new RateDialogCloseAction(RateDialog.this),
                        Actions.removeActor()
                ));

                // The reward is credited and saved at once, before the popup animation has run.
                Wallet.getBananaCounter().increaseValue(1500);
                Wallet.save();
            }
        }
    }

    /**
     * Hides rather than removes the dialog, then applies the two optional side effects.
     */
    @Override
    public void hide() {
        setVisible(false);

        if (adEnabled) {
            AdBanner.show();
        }

        if (logEnabled) {
            AdManager.notifyDialogClosed();
        }
    }
}
