/*
 * Shows the pause panel: a mask, then one content group with close, menu, retry and continue
 * buttons. showDialog() runs showCallback, then plays an interstitial when one is available and
 * calls display() from its completion task, otherwise at once. display() shifts the panel for a
 * banner, fades the buttons in after an interstitial and rebuilds the promo images. Every button
 * goes through isReady(), so nothing acts until continue is visible and idle; menu and retry hide
 * the banners and change screen, while continue and close go through tryClose().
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
import com.bridavan.g.jm2.ui.BaseDialog;
import com.bridavan.g.jm2.play.level.HomeScreen;
import com.bridavan.g.jm2.play.level.MainMenuScreen;
import com.bridavan.g.jm2.play.level.PlayLayer;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.callback.Task;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.ui.UiUtils;

public final class PauseDialog extends BaseDialog {
	private Group content = new Group();
	private Group adGroup = new Group();

	private Image background;
	private Image menuButton;
	private Image retryButton;
	private Image continueButton;

	public PauseDialog() {
		// With transform off, the banner offset set in display() acts as a plain shift of the
		// children.
		content.setTransform(false);

		addActor(createMask());
		addActor(content);

		background = UiUtils.createImage("xpic/shenglishibai-di.png");
		content.addActor(background);
		background.setPosition(getWidth()/2, getHeight()/2, Align.center);

		{
			Image closeButton = UiUtils.createImage("dialog/guanbi.png");
			content.addActor(closeButton);
			// Centred on the background's top-right corner.
			closeButton.setPosition(background.getX()+background.getWidth(), background.getY()+background.getHeight(), Align.center);
			closeButton.addListener(new CallbackListener(new Callback<Object>() {
				@Override
				public void call(Object data) {
					// The result is ignored. tryClose() closes only when the buttons are ready.
					tryClose();
				}
			}));
		}

		{
			Image title = UiUtils.createImage("dialog/pause-zi.png");
			content.addActor(title);
			title.setPosition(getWidth()/2, (background.getY()+background.getHeight()-20), Align.top);
		}

		menuButton = UiUtils.createImage("dialog/menu2.png");
		content.addActor(menuButton);
		// Buttons stack downward: menu's top is 145 below the background's top, and each following
		// button's top sits 20 below the bottom of the one above.
		menuButton.setPosition(getWidth()/2, background.getY()+background.getHeight()-145, Align.top);
		menuButton.addListener(new CallbackListener(new Callback<Object>(){
			@Override
			public void call(Object data) {
				if (isReady()) {
					goToMenu();
				}
			}
		}));

		retryButton = UiUtils.createImage("dialog/retry2.png");
		content.addActor(retryButton);
		retryButton.setPosition(getWidth()/2, menuButton.getY()-20, Align.top);
		retryButton.addListener(new CallbackListener(new Callback<Object>(){
			@Override
			public void call(Object data) {
				if (isReady()) {
					retry();
				}
			}
		}));

		continueButton = UiUtils.createImage("dialog/continue.png");
		content.addActor(continueButton);
		continueButton.setPosition(getWidth()/2, retryButton.getY()-20, Align.top);
		continueButton.addListener(new CallbackListener(new Callback<Object>(){
			@Override
			public void call(Object data) {
				if (isReady()) {
					resume();
				}
			}
		}));
	}

	/**
	 * Keyed on continue because its fade starts last (0.5 s delay), so it is the final button to
	 * become usable.
	 */
	protected boolean isReady() {
		return continueButton.isVisible() && !continueButton.hasActions();
	}

	/**
	 * Continue closes through the same ready check as the close button.
	 */
	protected void resume() {
		tryClose();
	}

	protected void retry() {
		hideAds();
		// Level 0 goes straight to PlayLayer and skips the level-start notice; any other level
		// goes to MainMenuScreen and reports the level to AdManager.
		if (GameSession.currentLevel == 0) {
			Overlay.changeScreen(new PlayLayer());
		} else {
			Overlay.changeScreen(new MainMenuScreen());
			AdManager.onLevelStart(GameSession.currentLevel);
		}
	}

	protected void goToMenu() {
		hideAds();
		Overlay.changeScreen(new HomeScreen());
	}

	@Override
	public boolean tryClose() {
		// Refuses while the buttons are hidden or still fading, then defers to BaseDialog's close.
		if (!isReady()) {
			return false;
		}
		return super.tryClose();
	}

	public void showDialog() {
		// Unlike LoseDialog, showCallback runs before any interstitial rather than once the dialog
		// is visible.
		if (showCallback != null) {
			showCallback.run();
		}
		if (AdManager.hasInterstitial()) {
			AdManager.showInterstitial(0, "PauseDialog", new Task() {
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
			content.setX(-background.getWidth()/2-70);
			AdBanner.show();
			AdBanner.showSecondary();
		} else {
			content.setX(0);
		}

		// Fades start at 0.4, 0.45 and 0.5 s for menu, retry and continue and each lasts 0.3 s, so
		// the dialog accepts taps about 0.8 s after display.
		if (AdManager.hasInterstitial()) {
			continueButton.setVisible(false);
			menuButton.setVisible(false);
			retryButton.setVisible(false);
			continueButton.getColor().a = 0;
			menuButton.getColor().a = 0;
			retryButton.getColor().a = 0;
			menuButton.addAction(sequence(delay(0.4f),visible(true), fadeIn(0.3f)));
			retryButton.addAction(sequence(delay(0.45f),visible(true), fadeIn(0.3f)));
			continueButton.addAction(sequence(delay(0.5f),visible(true), fadeIn(0.3f)));
		} else {
			continueButton.setVisible(true);
			menuButton.setVisible(true);
			retryButton.setVisible(true);
		}

		// Promo images are rebuilt as in LoseDialog: attached once, cleared, then up to three
		// images at y 0, 140 and -140.
		if (adGroup.getParent() == null) {
			addActor(adGroup);
			adGroup.setPosition(20, getHeight()/2);
		}
		adGroup.clear();
		if (AdManager.hasPromo()) {
			AdImages ads = new AdImages("PauseDialog");
			Image ad1 = ads.getMiddleImage();
			if (ad1 != null) {
				adGroup.addActor(ad1);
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
