/*
 * Paged level picker with fifteen levels per page in a 5x3 grid, prev/next arrows that wrap around
 * and save the page under "lastPage", a help panel, a close button and a rewarded-video button
 * that grants 200 bananas. refreshLevels rebuilds the whole grid from the LevelData count in
 * DataRegistry and the star progress in Wallet. A cell is tappable only when its level is
 * unlocked, and a tap starts that level through HomeScreen. The ad button and its wobbling TV icon
 * follow AdManager.isVideoReady on show and whenever the target actor's listener fires. hide only
 * makes the dialog invisible, so the same instance can be shown again.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.monkey.ads.AdManager;
import com.bridavan.g.jm2.actor.hud.LevelTargetActor;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.data.config.LevelData;
import com.bridavan.g.jm2.ui.BaseDialog;
import com.bridavan.g.jm2.play.level.HomeScreen;
import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.callback.Task;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.manager.DataRegistry;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

public final class LevelSelectDialog extends BaseDialog {

	private Image background;
	private Image prevButton;
	private Image nextButton;
	private Group levelGroup;
	private Image closeButton;
	/**
	 * Zero-based page index. It can go out of range through the arrows or setPage until
	 * refreshLevels wraps it.
	 */
	int page = 0;
	InfoPanel infoPanel;
	Image adButton;
	Image tvImage;
	
	public LevelSelectDialog() {
		
		createMask();
		
		background = UiUtils.createImage("xpic/xuanguan-di.png");
		addActor(background);
		background.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		
		Image helpButton = UiUtils.createImage("dialog/wenhao.png");
		this.addActor(helpButton);
		helpButton.setPosition(background.getX() + 40, background.getY() + background.getHeight() - 50, Align.left);
		helpButton.addListener(new CallbackListener(new Callback() {
			
			@Override
			public void call(Object target) {
				// The info panel is created on the first tap, added to the dialog's layer, and
				// reused after that.
				if( infoPanel == null ) {
					infoPanel = new InfoPanel();
					getLayer().addActor(infoPanel);
				}
				infoPanel.show();
			}
		}));
		
		Image title = UiUtils.createImage("dialog/xuanguan-zi.png");
		this.addActor(title);
		title.setPosition(background.getX() + background.getWidth() / 2, background.getY() + background.getHeight() - 20, Align.top);
		
		levelGroup = new Group();
		this.addActor(levelGroup);
		levelGroup.setTransform(false);
		// Only its cells take taps, so the group's box does not cover the "?" above it.
		levelGroup.setTouchable(Touchable.childrenOnly);
		levelGroup.setSize(680, 350);
		levelGroup.setPosition(getWidth() / 2, background.getY() + 50, Align.bottom);
		
		this.closeButton = UiUtils.createImage("dialog/guanbi.png");
		this.addActor(closeButton);
		closeButton.setPosition(background.getX() + background.getWidth(), background.getY() + background.getHeight(), Align.center);
		this.closeButton.addListener(new CallbackListener(new Callback() {
			
			@Override
			public void call(Object target) {
				tryClose();
			}
		}));
		
		prevButton = UiUtils.createImage("dialog/fanye.png");
		prevButton.setOrigin(Align.center);
		// Mirrored about its centre so the single arrow image points the other way. nextButton
		// below shares the drawable but not this -1 scale.
		prevButton.setScaleX(-1);
		prevButton.addListener(new CallbackListener(new Callback() {
			@Override
			public void call(Object target) {
				// The page is decremented before refreshLevels wraps it, so the value saved
				// afterwards is already in range: from page 0 it wraps to the last page.
				page--;
				refreshLevels();
				Wallet.getInstance().putString("lastPage", String.valueOf(page));
				Wallet.save();
			}
		}));
		this.addActor(prevButton);
		prevButton.setPosition(background.getX() - 25, getHeight() / 2, Align.right);
		
		nextButton = new Image(prevButton.getDrawable());
		this.addActor(nextButton);
		nextButton.setPosition(background.getX() + background.getWidth() + 25, getHeight() / 2, Align.left);
		nextButton.addListener(new CallbackListener(new Callback() {
			@Override
			public void call(Object target) {
				page++;
				refreshLevels();
				Wallet.getInstance().putString("lastPage", String.valueOf(page));
				Wallet.save();
			}
		}));
		
		LevelTargetActor levelTarget = new LevelTargetActor();
		this.addActor(levelTarget);
		levelTarget.init();
		// Below the grid: at the top left, a count of four digits runs under the "?" button.
		levelTarget.setPosition(20, 8);
		// Whenever the target actor runs this task, the ad button and TV icon are shown only if a
		// rewarded video is ready.
		levelTarget.setListener(new Task() {
			@Override
			public void run() {
				if( !AdManager.isVideoReady() ) {
					adButton.setVisible(false);
					tvImage.setVisible(false);
				} else {
					adButton.setVisible(true);
					tvImage.setVisible(true);
				}
			}
		});
		adButton = UiUtils.createImage("dialog/guangao-di.png");
		this.addActor(adButton);
		adButton.setPosition(levelTarget.getX() + levelTarget.getWidth() + 50, levelTarget.getY() + levelTarget.getHeight() / 2, Align.left);
		adButton.addListener(new CallbackListener(new Callback() {
			@Override
			public void call(Object target) {
				AdManager.showRewardedVideo("Game", new Callback() {
					@Override
					public void call(Object target) {
						Boolean success = (Boolean) target;
						// Bananas are granted only on an explicit true result. Null or false
						// grants nothing and leaves the button shown.
						if( success != null && success ) {
							adButton.setVisible(false);
							tvImage.setVisible(false);
							Wallet.getBananaCounter().increaseValue(200);
							Wallet.save();
							Group popup = ShopDialog.createPopup("Get banana x 200!");
							addActor(popup);
							popup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
						}
					}
				});
			}
		}));
		tvImage = UiUtils.createImage("dialog/dianshi.png");
		this.addActor(tvImage);
		tvImage.setPosition(adButton.getX() + adButton.getWidth() / 2, adButton.getY() + adButton.getHeight() / 2 + 5, Align.center);
		UiUtils.disableTouch(tvImage);
		tvImage.setOrigin(Align.center);
		// Wobble loop: five swings between +15° and -15° at 0.02 s each (0.2 s in all), a snap
		// back to 0°, a 0.5 s pause, then it repeats forever.
		tvImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.repeat(5, Actions.sequence(
				Actions.rotateTo(15.0f, 0.02f),
				Actions.rotateTo(-15.0f, 0.02f)
					)),
					Actions.rotateTo(0.0f),
					Actions.delay(0.5f))));
		refreshLevels();
	}
	/**
	 * Only stores the value. The grid changes the next time refreshLevels runs, which also wraps
	 * an out-of-range page.
	 */
	public void setPage(int page) {
		this.page = page;
	}
	
	/**
	 * The grid treats levels as numbered 1 to this count.
	 */
	public static int getLevelCount() {
		return DataRegistry.getInstance().getAll(LevelData.class).size();
	}
	
	private static int getPageCount() {
		// Ceiling of count / 15: 31 levels give 2 + 1 = 3 pages, and 30 give exactly 2.
		return getLevelCount() / 15 + (getLevelCount() % 15 == 0 ? 0 : 1);
	}
	
	public void refreshLevels() {
		// Wraps around in both directions: with 3 pages, -1 becomes 2 and 3 becomes 0.
		if( page < 0 ) {
			page = getPageCount() - 1;
		}
		if( page >= getPageCount() ) {
			page = 0;
		}
		// Removes the old cells, stars and labels first, so repeated calls do not stack actors.
		levelGroup.clear();
		// First 1-based level id on this page: page 2 starts at 2 * 15 + 1 = 31.
		int levelId = page * 15;
		levelId += 1;
		
		float colw = levelGroup.getWidth() / 5;
		// 15 / 5 is the row count, 3, so each row gets a third of the group's height.
		float rowh = levelGroup.getHeight() / (15 / 5);
		
		
		// Rows are filled from the highest y down, so ids read left to right from the top row: on
		// page 0, levels 1–5 are on top and 11–15 at the bottom.
		for( int row = 2; row >= 0; --row ) {
			for( int i = 0; i < 5; ++i ) {
				// Slots past the last level are left empty, which can only happen on the final
				// page.
				if( levelId <= getLevelCount() ) {
					// a level is unlocked when it is the first one or the previous one has a star
					boolean unlocked = false;
					if( levelId == 1 ) {
						unlocked = true;
					} else {
						if( Wallet.getInstance().getLevelProgress(levelId - 1) > 0 ) {
							unlocked = true;
						}
					}
					Image levelBg;
					TextActor levelLabel = null;
					if( unlocked ) {
						levelBg = UiUtils.createImage("dialog/guanka-di1.png");
						levelLabel = TextUtil.createText();
						levelLabel.setText(String.valueOf(levelId));
					} else {
						levelBg = UiUtils.createImage("dialog/guanka-di2.png");
					}
					levelGroup.addActor(levelBg);
					levelBg.setPosition(colw * i + colw / 2, rowh * row + rowh / 2, Align.center);
					if( levelLabel != null ) {
						int stars = Wallet.getInstance().getLevelProgress(levelId);
						// Three star slots are centred on the cell's bottom edge, 30 apart around
						// its middle, and the first `stars` slots are filled. Progress of 3 or
						// more fills all three.
						for( int j = 0; j < 3; ++j ) {
							Image star;
							if( j < stars ) {
								star = UiUtils.createImage("dialog/xinxin.png");
							} else {
								star = UiUtils.createImage("dialog/xingxing2.png");
							}
							levelGroup.addActor(star);
							UiUtils.disableTouch(star);
							star.setSize(30, 30);
							star.setScaling(Scaling.fit);
							star.setPosition(levelBg.getX() + levelBg.getWidth() / 2 + (j - 1) * 30, levelBg.getY(), Align.center);
						}
						levelGroup.addActor(levelLabel);
						levelLabel.setAlignment(Align.center);
						levelLabel.setPosition(levelBg.getX() + levelBg.getWidth() / 2, levelBg.getY() + levelBg.getHeight() / 2, Align.center);
						// The id is stored on the actor and read back in the listener because
						// levelId keeps changing as the loop goes on.
						levelBg.setUserObject(levelId);
						levelBg.addListener(new CallbackListener(new Callback() {
							@Override
							public void call(Object target) {
								Actor actor = (Actor) target;
								HomeScreen.startLevel((Integer) actor.getUserObject());
							}
						}));
					}
					levelId++;
				}
			}
		}
	}
	
	/**
	 * Video readiness is checked again on every show.
	 */
	public void show() {
		this.setVisible(true);
		if( !AdManager.isVideoReady() ) {
			adButton.setVisible(false);
			tvImage.setVisible(false);
		} else {
			adButton.setVisible(true);
			tvImage.setVisible(true);
		}
	}

	@Override
	public void hide() {
		setVisible(false);
	}
}
