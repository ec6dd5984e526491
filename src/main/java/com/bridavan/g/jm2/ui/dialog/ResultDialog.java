/*
 * End-of-run dialog showing the distance in metres, an optional pulsing new-record badge and the
 * session's banana count, with Menu and Again buttons that switch screens. It is built hidden.
 * showResult plays an interstitial first when one is available and reveals the panel only once
 * that finishes. showPanel shifts the panel left when a banner is available, fades the buttons in
 * after an interstitial, fills a side group with up to three promo images, runs the show callback
 * and plays the game-over sound. restart, goMenu and hide each close the banner and native ads.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.monkey.ads.AdManager;
import com.monkey.oldad.banner.AdBanner;
import com.monkey.ads.AdImages;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.core.Overlay;
import com.bridavan.g.jm2.data.TileMapLoader;
import com.bridavan.g.jm2.ui.BaseDialog;
import com.bridavan.g.jm2.play.level.HomeScreen;
import com.bridavan.g.jm2.play.level.PlayLayer;
import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.callback.Task;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.manager.SoundManager;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

public final class ResultDialog extends BaseDialog {

	/**
	 * All the visible content lives in this group so it can be shifted sideways as one piece when
	 * a banner shows.
	 */
	private Group panel = new Group();
	private Image headerBackground;
	private Image scoreBackground;
	private Image bananaIcon;
	private TextActor bananaCount;
	private Image menuButton;
	private Image againButton;
	private Group adGroup = new Group();

	public ResultDialog(final int distance, boolean newRecord) {
		setVisible(false);
		panel.setTransform(false);
		
		addActor(createMask());
		addActor(panel);
		
		headerBackground = UiUtils.createImage("xpic/shenglishibai-di.png");
		panel.addActor(headerBackground);
		headerBackground.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		
		Image ribbon = UiUtils.createImage("dialog/end-piaodai.png");
		panel.addActor(ribbon);
		ribbon.setPosition(getWidth() / 2, headerBackground.getY() + headerBackground.getHeight() + 5, Align.top);
		
		// This local shadows the field and holds the distance. The field, created below, holds the
		// banana count.
		Image scoreBackground = UiUtils.createImage("dialog/shuju-di.png");
		panel.addActor(scoreBackground);
		scoreBackground.setPosition(getWidth() / 2, ribbon.getY() + 15, Align.top);
		TextActor scoreText = TextUtil.createLargeText();
		panel.addActor(scoreText);
		scoreText.setScale(1.1f);
		scoreText.setText(TextUtil.format("%d m", distance));
		scoreText.setPosition(scoreBackground.getX() + scoreBackground.getWidth() / 2, scoreBackground.getY() + scoreBackground.getHeight() / 2, Align.center);
		if( newRecord ) {
			Image newRecord1 = UiUtils.createImage("dialog/newrecord1.png");
			panel.addActor(newRecord1);
			newRecord1.setPosition(scoreBackground.getX() + scoreBackground.getWidth() - 30, scoreBackground.getY() + scoreBackground.getHeight() / 2 - 15, Align.left);
			newRecord1.setOrigin(Align.left);
			newRecord1.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
					Actions.scaleTo(0.95f, 1.05f, 0.1f),
					Actions.scaleTo(1.05f, 0.95f, 0.1f),
					Actions.scaleTo(1.0f, 1.0f, 0.1f),
					Actions.delay(1.0f))));
		}
		
		this.scoreBackground = UiUtils.createImage("dialog/shuju-di.png");
		panel.addActor(this.scoreBackground);
		// The unqualified scoreBackground here is still the local distance box, so the banana
		// box's top edge lands 10 units below that box's bottom.
		this.scoreBackground.setPosition(getWidth() / 2, scoreBackground.getY() - 10, Align.top);
		
		bananaIcon = TileMapLoader.createImage(TileMapLoader.bananaDef);
		panel.addActor(bananaIcon);
		bananaIcon.setPosition(this.scoreBackground.getX() + 114, this.scoreBackground.getY() + this.scoreBackground.getHeight() / 2, Align.right);
		
		bananaCount = TextUtil.createText();
		panel.addActor(bananaCount);
		// Read once at construction; later changes to GameSession.coins do not update this label.
		bananaCount.setText(TextUtil.format("x%d", GameSession.coins.getIntValue()));
		bananaCount.setAlignment(Align.left);
		bananaCount.setPosition(bananaIcon.getX() + bananaIcon.getWidth() + 15, bananaIcon.getY() + bananaIcon.getHeight() / 2, Align.left);
		
		menuButton = UiUtils.createImage("dialog/menu.png");
		panel.addActor(menuButton);
		// Menu's bottom-right and Again's bottom-left corners sit 15 units either side of centre,
		// 55 above the header's bottom, leaving a 30-unit gap.
		menuButton.setPosition(getWidth() / 2 - 15, headerBackground.getY() + 55, Align.bottomRight);
		menuButton.addListener(new CallbackListener(new Callback() {
			@Override
			public void call(Object target) {
				if( canAct() ) {
					goMenu();
				}
			}
		}));
		
		againButton = UiUtils.createImage("dialog/again.png");
		panel.addActor(againButton);
		againButton.setPosition(getWidth() / 2 + 15, menuButton.getY());
		againButton.addListener(new CallbackListener(new Callback() {
			@Override
			public void call(Object target) {
				if( canAct() ) {
					restart();		
				}
			}
		}));
	}
	
	/**
	 * Taps are ignored while the buttons are hidden or still fading in. Only againButton is
	 * checked because its reveal ends later (0.45 + 0.3 s) than Menu's (0.4 + 0.3 s), so once it
	 * is idle both are.
	 */
	protected boolean canAct() {
		return againButton.isVisible() && !againButton.hasActions();
	}
	
	protected void restart() {
		closeAds();
		Overlay.changeScreen(new PlayLayer());
	}
	
	protected void goMenu() {
		closeAds();
		Overlay.changeScreen(new HomeScreen());
	}

	@Override
	public boolean isModal() {
		return false;
	}

	public void showResult() {
		if( AdManager.hasInterstitial() ) {
			// showPanel runs from the interstitial's completion task instead of right away.
			AdManager.showInterstitial(0.0f, "LoseDialog", new Task() {
				@Override
				public void run() {
					showPanel();
				}
			});
		} else {
			showPanel();
		}
	}
	
	private void showPanel() {
		setVisible(true);
		if( AdManager.hasBanner() ) {
			// Moves the whole panel left by half the header width plus 70; without a banner it is
			// reset to 0.
			panel.setX(-headerBackground.getWidth() / 2 - 70);
			AdBanner.showBanner();
			AdBanner.showNative();
		} else {
			panel.setX(0);
		}
		if( AdManager.hasInterstitial() ) {
			againButton.setVisible(false);
			menuButton.setVisible(false);
			// Alpha is set to 0 so fadeIn starts from fully transparent. Actions.visible(true)
			// turns the buttons back on just before the fade.
			againButton.getColor().a = 0;
			menuButton.getColor().a = 0;
			menuButton.addAction(Actions.sequence(Actions.delay(0.4f), Actions.visible(true),
					Actions.fadeIn(0.3f)));
			againButton.addAction(Actions.sequence(Actions.delay(0.45f), Actions.visible(true),
					Actions.fadeIn(0.3f)));
		} else {
			againButton.setVisible(true);
			menuButton.setVisible(true);
		}
		
		// adGroup is attached only on the first show; later shows clear and refill it.
		if( adGroup.getParent() == null ) {
			addActor(adGroup);
			adGroup.setPosition(20, getHeight() / 2);
		}
		adGroup.clear();
		
		// The top image sits at y=0, the middle one 140 above and the bottom one 140 below, all
		// left-aligned at x=0. A null image leaves its slot empty.
		if( AdManager.hasPromo() ) {
			AdImages ai = new AdImages("LoseDialog");
			Image img;
			img = ai.getTopImage();
			if( img != null ) {
				adGroup.addActor(img);
				img.setPosition(0, 0, Align.left);
			}
			img = ai.getMiddleImage();
			if( img != null ) {
				adGroup.addActor(img);
				img.setPosition(0, 140, Align.left);
			}
			img = ai.getBottomImage();
			if( img != null ) {
				adGroup.addActor(img);
				img.setPosition(0, -140, Align.left);
			}
		}
		
		if( showCallback != null ) {
			showCallback.run();
		}
		SoundManager.getInstance().stopMusic();
		SoundManager.getInstance().playSound("mfx/gameover.mp3");
	}

	@Override
	public void hide() {
		// The dialog stays attached and is only hidden; the ads are closed before the hide
		// callback runs.
		setVisible(false);
		closeAds();
		if( hideCallback != null ) {
			hideCallback.run();
		}
	}
	
	private static void closeAds() {
		AdBanner.hideNative();
		AdBanner.hideBanner();
	}
}
