/*
 * Offers a revive for 600 bananas from Wallet, or for free through a rewarded video, with a
 * 5-second countdown that calls tryClose() when it runs out. show() lays out the buttons but does
 * not start the timer; startCountdown() does. The countdown is an action on timerText that freezes
 * while reviving is true, which both the shop visit and the video set. A successful payment or
 * reward runs the caller-supplied onRevive, and hide() stops the timer through resetCountdown().
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.monkey.ads.AdManager;
import com.bridavan.g.jm2.actor.hud.LevelTargetActor;
import com.bridavan.g.jm2.core.Overlay;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.data.types.ItemType;
import com.bridavan.g.jm2.ui.BaseDialog;
import p.sunmes.les.actor.HpBar;
import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.callback.Task;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

public final class ReviveDialog extends BaseDialog {
	private Image background;
	private Image timerBackground;
	HpBar timerBar;
	TextActor timerText;
	private Image reviveButton;
	private TextActor priceLabel;
	private Image freeButton;

	/**
	 * Seconds left, counted down from 5 by the action in startCountdown(); also drives timerBar.
	 */
	float countdown;
	/**
	 * While true the countdown freezes; the shop path and requestAdRevive() set it.
	 */
	boolean reviving = false;

	public ReviveDialog() {
		addActor(createMask());

		background = UiUtils.createImage("xpic/shenglishibai-di.png");
		addActor(background);
		background.setPosition(getWidth()/2, getHeight()/2, Align.center);

		{
			Image closeButton = UiUtils.createImage("dialog/guanbi.png");
			addActor(closeButton);
			closeButton.setPosition(background.getX()+background.getWidth(), background.getY()+background.getHeight(), Align.center);
			closeButton.addListener(new CallbackListener(new Callback<Object>() {
				@Override
				public void call(Object data) {
					tryClose();
				}
			}));
		}

		{
			Image title = UiUtils.createImage("dialog/revive-zi.png");
			addActor(title);
			title.setPosition(getWidth()/2, background.getY()+background.getHeight()-20, Align.top);
		}

		timerBackground = UiUtils.createImage("dialog/daojishi-di.png");
		addActor(timerBackground);
		timerBackground.setPosition(getWidth()/2, background.getY()+background.getHeight()-120, Align.top);

		timerBar = new HpBar(UiUtils.findRegion("dialog/jindutiao.png"), HpBar.BarType.Horizon);
		addActor(timerBar);
		timerBar.setMin(0);
		timerBar.setMax(5, true);
		// The bar spans 0 to 5, matching the countdown start, and its right edge lines up with the
		// timer background's right edge.
		timerBar.setPosition(timerBackground.getWidth()+timerBackground.getX(), timerBackground.getY()+timerBackground.getHeight()/2, Align.right);

		timerText = TextUtil.createText();
		addActor(timerText);
		timerText.setText("9");
		// The digit is centred in a square at the left end of the timer background: with a 60-high
		// background its centre is 30 right of the left edge.
		timerText.setPosition(timerBackground.getX()+timerBackground.getHeight()/2, timerBackground.getY()+timerBackground.getHeight()/2, Align.center);

		reviveButton = UiUtils.createImage("dialog/daojufuhuo-anniu.png");
		addActor(reviveButton);
		reviveButton.setPosition(getWidth()/2, background.getY()+background.getHeight()-195, Align.top);
		reviveButton.addListener(new CallbackListener(new Callback<Object>(){
			@Override
			public void call(Object data) {
				// Revive costs 600; without enough balance the shop is opened
				if (Wallet.getBananaCounter().getIntValue() >= 600) {
					Wallet.getBananaCounter().decreaseValue(600);
					Wallet.save();
					// A paid revive ends by running onRevive, as a rewarded video does.
					if (onRevive != null) {
						onRevive.run();
					}
				} else {
					// This path does not revive; once the shop closes the countdown resumes and
					// the player must tap again.
					reviving = true;
					final ShopDialog shop = new ShopDialog();
					Overlay.getCurrent().addActor(shop);
					shop.setShopType(ItemType.Banana);
					shop.setOnClose(new Task() {

						@Override
						public void run() {
							shop.remove();
							reviving = false;
						}
					});
				}
			}
		}));

		priceLabel = TextUtil.createText();
		addActor(priceLabel);
		priceLabel.setText("x600");
		priceLabel.setAlignment(Align.left);
		priceLabel.setPosition(reviveButton.getX()+95, reviveButton.getY()+reviveButton.getHeight()/2, Align.left);

		freeButton = UiUtils.createImage("dialog/free-anniu.png");
		addActor(freeButton);
		freeButton.setPosition(getWidth()/2, reviveButton.getY()-20, Align.top);
		freeButton.addListener(new CallbackListener(new Callback<Object>() {
			@Override
			public void call(Object data) {
				requestAdRevive();
			}
		}));

		LevelTargetActor targetActor = new LevelTargetActor();
		addActor(targetActor);
		targetActor.init();
	}

	/**
	 * Each frame the digit shows the time rounded up, so 4.2 s reads 5 and 0.3 s reads 1; once the
	 * value drops below zero the dialog tries to close and the action ends by returning true.
	 */
	public void startCountdown() {
		countdown = 5;
		timerText.clearActions();
		timerText.addAction(new Action(){
			@Override
			public boolean act(float delta) {
				if (!reviving) {
					int seconds = (int) Math.ceil(countdown);
					timerText.setText(String.valueOf(seconds));
					timerBar.setValue(countdown);

					countdown -= delta;
					if (countdown < 0) {
						tryClose();
						return true;
					}
				}
				return false;
			}});
	}

	public void resetCountdown() {
		countdown = 5;
		timerText.clearActions();
	}

	protected void requestAdRevive() {
		// Pauses the countdown until reviveCallback clears the flag.
		reviving = true;
		AdManager.prepareVideo("LoseDialog");
		AdManager.showRewardedVideo("LoseDialog", reviveCallback);
	}

	/**
	 * A null or false result counts as no reward; reviving is cleared either way, so a skipped or
	 * failed video lets the countdown run on.
	 */
	private Callback<Boolean> reviveCallback = new Callback<Boolean>() {
		@Override
		public void call(Boolean result) {
			if (result!= null && result) {
				if (onRevive != null) {
					onRevive.run();
				}
				AdManager.onVideoRewarded("LoseDialog");
			}
			reviving = false;
		}
	};

	public void show() {
		setVisible(true);
		if (showCallback != null) {
			showCallback.run();
		}
		if (!AdManager.isVideoReady()) {
			freeButton.setVisible(false);
			// Layout restarts from the same base point on every call, so moveBy never accumulates:
			// without a ready video the revive button drops by half the free button's height, 40
			// for an 80-high button.
			reviveButton.setPosition(getWidth()/2, background.getY()+background.getHeight()-195, Align.top);
			reviveButton.moveBy(0, -freeButton.getHeight()/2);
			priceLabel.setPosition(reviveButton.getX()+95, reviveButton.getY()+reviveButton.getHeight()/2, Align.left);
		} else {
			freeButton.setVisible(true);
			reviveButton.setPosition(getWidth()/2, background.getY()+background.getHeight()-195, Align.top);
			priceLabel.setPosition(reviveButton.getX()+95, reviveButton.getY()+reviveButton.getHeight()/2, Align.left);
		}
	}

	public Task onRevive;

	@Override
	public void hide() {
		setVisible(false);
		// Clearing the action stops the countdown; the next startCountdown() restarts it from 5.
		resetCountdown();
		if (hideCallback != null) {
			hideCallback.run();
		}
	}
}
