/*
 * Shows the game-over panel: a mask, then one content group with a background, three fanned stars,
 * a title, the banana icon with the coin count, and menu and retry buttons. showDialog() plays an
 * interstitial first when one is available and calls display() only from its completion task.
 * display() makes the panel visible, shifts it aside for a banner, fades the buttons in after an
 * interstitial, sends the banana icon along a ParabolicMove, rebuilds the promo images, runs
 * showCallback and plays the game-over sound. Button taps act only once isReady() holds, and
 * retry, menu and hide() all close the banners.
 */
package com.bridavan.g.jm2.ui.dialog;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.scenes.scene2d.Group;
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
import com.bridavan.g.jm2.play.level.MainMenuScreen;
import p.sunmes.les.action.ParabolicMove;
import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.callback.Task;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.manager.SoundManager;
import p.sunmes.les.ui.RandomUtil;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

/**
 * Game-over dialog. tryClose() always refuses, so the dialog is left only through the menu or
 * retry buttons, which change screen.
 */
public final class LoseDialog extends BaseDialog {
	/**
	 * Holds every panel widget so display() can slide them together by changing one x offset; with
	 * transform off, the group applies no scale or rotation of its own to its children.
	 */
	private Group content = new Group();
	private Image[] stars = new Image[3];
	/**
	 * Attached to the dialog itself rather than to content, so the banner offset does not move the
	 * promo images.
	 */
	private Group adGroup = new Group();

	private Image background;
	private Image scoreBackground;
	private Image bananaIcon;
	private TextActor countLabel;
	private Image menuButton;
	private Image retryButton;

	public LoseDialog() {
		setVisible(false);

		content.setTransform(false);

		addActor(createMask());
		addActor(content);

		background = UiUtils.createImage("xpic/shenglishibai-di.png");
		content.addActor(background);
		background.setPosition(getWidth()/2, getHeight()/2, Align.center);

		for (int i=0; i<stars.length; i++) {
			stars[i] = UiUtils.createImage("dialog/xingxing2.png");
			content.addActor(stars[i]);
		}

		// The middle star sits 35 below the background's top edge. The left star's bottom-right
		// corner is 3 right of and 5 below the middle star's bottom-left corner, and the right
		// star's bottom-left corner meets the middle star's right edge at that same height.
		stars[1].setPosition(getWidth() / 2, background.getY() + background.getHeight() - 35, Align.center);
		stars[0].setPosition(stars[1].getX() + 3, stars[1].getY() - 5, Align.bottomRight);
		stars[2].setPosition(stars[1].getX() + stars[1].getWidth(), stars[0].getY());

		// Bottom origins make the 0.8 scale and the 10-degree tilts pivot about each side star's
		// bottom centre, so the two stars lean away from the middle one.
		stars[0].setOrigin(Align.bottom);
		stars[2].setOrigin(Align.bottom);
		stars[0].setScale(0.8f);
		stars[2].setScale(0.8f);

		stars[0].setRotation(10);
		stars[2].setRotation(-10);

		Image title = UiUtils.createImage("dialog/shibai-zi.png");
		content.addActor(title);
		title.setPosition(getWidth()/2, (background.getY()+background.getHeight())-130, Align.top);

		scoreBackground = UiUtils.createImage("dialog/shuju-di.png");
		content.addActor(scoreBackground);
		scoreBackground.setPosition(getWidth()/2, title.getY()-25, Align.top);

		bananaIcon = TileMapLoader.createImage(TileMapLoader.bananaDef);
		content.addActor(bananaIcon);
		bananaIcon.setPosition(scoreBackground.getX()+114, scoreBackground.getY()+ scoreBackground.getHeight()/2, Align.right);

		countLabel = TextUtil.createText();
		content.addActor(countLabel);
		// The coin count is read once, when the dialog is built; display() does not refresh it.
		countLabel.setText(TextUtil.format("x%d", GameSession.coins.getIntValue()));
		countLabel.setAlignment(Align.left);
		countLabel.setPosition(bananaIcon.getX()+bananaIcon.getWidth()+15, bananaIcon.getY()+bananaIcon.getHeight()/2, Align.left);

		menuButton = UiUtils.createImage("dialog/menu.png");
		content.addActor(menuButton);
		menuButton.setPosition(getWidth()/2-15, background.getY()+55, Align.bottomRight);
		menuButton.addListener(new CallbackListener(new Callback<Object>(){
			@Override
			public void call(Object data) {
				if (isReady()) {
					goToMenu();
				}
			}
		}));

		retryButton = UiUtils.createImage("dialog/retry.png");
		content.addActor(retryButton);
		retryButton.setPosition(getWidth()/2+15, menuButton.getY());
		retryButton.addListener(new CallbackListener(new Callback<Object>(){
			@Override
			public void call(Object data) {
				if (isReady()) {
					retry();
				}
			}
		}));
	}

	/**
	 * Keyed on the retry button because its fade starts last (0.45 s delay plus 0.3 s fade), so by
	 * the time it is visible and idle the menu button is done too. Without an interstitial the
	 * buttons get no actions and are ready at once.
	 */
	protected boolean isReady() {
		return retryButton.isVisible() && !retryButton.hasActions();
	}

	protected void retry() {
		hideAds();
		Overlay.changeScreen(new MainMenuScreen());
		AdManager.onLevelStart(GameSession.currentLevel);
	}

	protected void goToMenu() {
		hideAds();
		Overlay.changeScreen(new HomeScreen());
	}

	@Override
	public boolean tryClose() {
		return false;
	}

	public void showDialog() {
		// With an interstitial, display() runs only from its completion task, so the dialog stays
		// hidden while the ad plays.
		if (AdManager.hasInterstitial()) {
			AdManager.showInterstitial(0, "LoseDialog", new Task() {
				@Override
				public void run() {
					display();
				}
			});
		} else {
			display();
		}
	}

	private void display() {
		setVisible(true);
		// Shift the content aside while the banner is shown
		if (AdManager.hasBanner()) {
			// Moves left by half the background width plus 70; a 600-wide background gives x =
			// -370.
			content.setX(-background.getWidth()/2-70);
			AdBanner.show();
			AdBanner.showSecondary();
		} else {
			content.setX(0);
		}

		if (AdManager.hasInterstitial()) {
			retryButton.setVisible(false);
			menuButton.setVisible(false);
			retryButton.getColor().a = 0;
			menuButton.getColor().a = 0;
			menuButton.addAction(sequence(delay(0.4f),visible(true), fadeIn(0.3f)));
			retryButton.addAction(sequence(delay(0.45f),visible(true), fadeIn(0.3f)));

			// Raising the icon to the end of content's child list draws it above the other widgets
			// while it moves.
			bananaIcon.setZIndex(content.getChildren().size);
			bananaIcon.setOrigin(Align.center);
			bananaIcon.addAction(sequence(delay(0.3f), new ParabolicMove(RandomUtil.random(-5, -10), RandomUtil.random(10, 20))));
		} else {
			retryButton.setVisible(true);
			menuButton.setVisible(true);
			bananaIcon.setZIndex(content.getChildren().size);
			bananaIcon.setOrigin(Align.center);
			bananaIcon.addAction(sequence(delay(0.3f), new ParabolicMove(RandomUtil.random(-5, -10), RandomUtil.random(10, 20))));
		}

		// Attached on the first display only, then cleared on every call, so images from an
		// earlier showing never pile up.
		if (adGroup.getParent() == null) {
			addActor(adGroup);
			adGroup.setPosition(20, getHeight()/2);
		}
		adGroup.clear();
		if (AdManager.hasPromo()) {
			AdImages ads = new AdImages("LoseDialog");
			Image ad1 = ads.getMiddleImage();
			if (ad1 != null) {
				adGroup.addActor(ad1);
				// Up to three promo slots share x = 0 and stack at y 0, 140 and -140 around the
				// group's vertical centre; a slot with no image is skipped.
				ad1.setPosition(0, 0, Align.left);
			}
			Image ad2 = ads.getTopImage();
			if (ad2 != null) {
				adGroup.addActor(ad2);
				ad2.setPosition(0, 140, Align.left);
			}
			Image ad3 = ads.getBottomImage();
			if (ad3 != null) {
				adGroup.addActor(ad3);
				ad3.setPosition(0, -140, Align.left);
			}
		}

		if (showCallback != null) {
			showCallback.run();
		}

		// Stopping every sound first lets the game-over sound play alone.
		SoundManager.getInstance().stopAll();
		SoundManager.getInstance().playSound("mfx/gameover.mp3");
	}

	@Override
	public void hide() {
		setVisible(false);
		hideAds();
		if (hideCallback != null) {
			hideCallback.run();
		}
	}

	private static void hideAds() {
		AdBanner.hide();
		AdBanner.hideSecondary();
	}
}
