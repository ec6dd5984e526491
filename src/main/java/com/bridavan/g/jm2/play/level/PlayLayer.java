/*
 * Runs an endless side-scrolling run. onEnter builds the layer tree, the parallax backgrounds, a
 * Box2D world with a wall at the left edge, the first track chunk and the player, then buildHud
 * adds the counters, dialogs, item buttons and a full-screen touch catcher. Each unpaused act
 * steps the world, advances the actors and calls updateGame, which tracks distance and record,
 * spawns flying gifts, handles falls, moves the checkpoint, appends chunks chosen by loadNextMap
 * and recentres both cameras. Every dialog's open and close hooks flip the shared paused flag,
 * which act reads to decide whether only the HUD and dialogs advance. Fixtures collide only when
 * both carry ContactTarget user data, and the contact callbacks hand each contact to both targets.
 */
package com.bridavan.g.jm2.play.level;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.monkey.ads.AdManager;
import com.monkey.oldad.AdLogger;
import com.monkey.oldad.banner.AdBanner;
import com.bridavan.g.jm2.actor.TrackSegment;
import com.bridavan.g.jm2.actor.g.CollectibleActor;
import com.bridavan.g.jm2.actor.g.MapActor;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.actor.g.Player.PlayerStatus;
import com.bridavan.g.jm2.actor.item.ItemButton;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.core.Overlay;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.data.BodyData;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.Startable;
import com.bridavan.g.jm2.data.TileMapLoader;
import com.bridavan.g.jm2.data.config.ChunkData;
import com.bridavan.g.jm2.data.config.LevelData;
import com.bridavan.g.jm2.data.config.MapData;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.ItemType;
import com.bridavan.g.jm2.ui.BaseDialog;
import com.bridavan.g.jm2.ui.BaseLayer;
import com.bridavan.g.jm2.ui.dialog.PauseDialog;
import com.bridavan.g.jm2.ui.dialog.ResultDialog;
import com.bridavan.g.jm2.ui.dialog.ReviveDialog;
import com.bridavan.g.jm2.ui.dialog.ShopDialog;
import com.bridavan.g.jm2.ui.dialog.ShopMenu;
import com.bridavan.g.jm2.ui.dialog.WinDialog;
import com.bridavan.g.jm2.util.MapLoader;
import com.bridavan.g.jm2.util.MathUtil;

import java.util.List;

import p.sunmes.les.action.FinishAction;
import p.sunmes.les.actor.TextActor;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.func.Condition;
import p.sunmes.les.callback.Task;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.manager.DataRegistry;
import p.sunmes.les.manager.SoundManager;
import p.sunmes.les.ui.RandomUtil;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

public class PlayLayer extends BaseLayer implements Startable {
	/**
	 * Slowest parallax layer: scrollBackground moves it by 1/8 of the scroll offset, wrapped by
	 * its own width.
	 */
	private Group farBackground;
	/**
	 * Faster parallax layer, moved by 1/4 of the scroll offset and wrapped the same way.
	 */
	private Group nearBackground;

	/**
	 * Respawn position in stage pixels. It starts at the player's spawn and moves forward as the
	 * player passes revive points. Map actors and segments that end too far behind it are dropped.
	 */
	private float checkpointX;
	private float checkpointY;
	/**
	 * Stepped once per unpaused act; created in onEnter and released in dispose.
	 */
	World world;
	private Box2DDebugRenderer debugRenderer;
	/**
	 * Mirrors GameSession.camera in physics units (MathUtil.toWorld), refreshed at the end of
	 * every updateGame.
	 */
	private OrthographicCamera camera;
	private Player player;
	/**
	 * Set by the dialogs' open hooks and cleared by most close hooks; while true, act advances
	 * only hudGroup and the dialogs.
	 */
	boolean paused;
	/**
	 * True from touchDown to touchUp; while it holds, updateGame turns a falling player into a
	 * gliding one.
	 */
	private boolean touching;
	/**
	 * Seconds since the last drag reference point. touchUp sets it to -1, and act only adds time
	 * while it is zero or more.
	 */
	private float holdTimer;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Remaining seconds of the Double item; itemCallback sets it to doubleDuration and act counts
	 * it down.
	 */
	private float doubleTimeLeft;
	private Image pauseButton;
	private ItemButton[] itemButtons;
	/**
	 * Scaled seconds of unpaused play, used by loadNextMap to choose the MapData.
	 */
	private float elapsedTime;
	/**
	 * Diff and reward values of the two most recently chosen chunks. loadNextMap subtracts their
	 * sum from the map's ranges so the total of three consecutive chunks stays inside those
	 * ranges.
	 */
	private int prevOffsetX;
	private int prevOffsetY;
	private int offsetX;
	private int offsetY;
	/**
	 * Gift type rolled with the latest chunk; 0 means no gift is spawned.
	 */
	private int flyGiftType;
	/**
	 * Index of the last 200 m band that triggered a gift check; starts at 0, so the first check
	 * happens at 200 m.
	 */
	private int lastGiftChunk;
	TextActor bestDistanceLabel;
	TextActor currentDistanceLabel;
	TextActor coinLabel;
	/**
	 * Farthest distance reached, in physics units; updateGame only ever raises it during a run.
	 */
	float currentDistance;
	float bestDistance;
	/**
	 * Set when the finish flag is reached, which blocks escape and jump; closing the shop menu
	 * clears it.
	 */
	boolean runFinished;

	private Batch batch;
	private TmxMapLoader mapLoader;

	private TiledMap tiledMap;
	/**
	 * Loader of the newest chunk; its revive points drive checkpoint updates.
	 */
	private TileMapLoader trackGenerator;
	/**
	 * Live segments from left to right; updateGame releases those left behind the checkpoint.
	 */
	private Array<TrackSegment> trackSegments = new Array<TrackSegment>(4);
	/**
	 * Stage-pixel x where the next segment is placed; it grows by each new segment's width.
	 */
	private float trackEndX;

	private PauseDialog pauseMenu;
	private ShopDialog shopDialog;
	private ShopMenu shopMenu;
	private ReviveDialog reviveDialog;

	/**
	 * Holds the two background layers and is never scrolled; parallax comes from moving the layers
	 * inside it.
	 */
	private Group skyGroup = new Group();

	/**
	 * Shifted by minus the camera offset every frame, so its children (front, world, effect) are
	 * drawn in camera space.
	 */
	private Group scrollGroup = new Group();

	private Group frontGroup = new Group();

	private Group worldGroup = new Group();

	private Group effectGroup = new Group();

	/**
	 * Sized to the stage and holding scrollGroup; its size doubles as the camera viewport size.
	 */
	private Group viewport = new Group();

	/**
	 * Not scrolled, and still acted while paused.
	 */
	private Group hudGroup = new Group();

	@Override
	protected boolean onBackPressed() {
		// Back opens the pause menu, whose open hook pauses play and music.
		pauseMenu.showDialog();
		return false;
	}

	/**
	 * Builds counters, dialogs, item buttons and touch handling. onEnter calls it after the player
	 * exists, because the touch listener and item conditions read player.
	 */
	private void buildHud() {
		Image coinIcon = UiUtils.createImage("dialog/icon1.png");
		hudGroup.addActor(coinIcon);
		// Anchored by its top-right corner at x = 100, 20 px below the top.
		coinIcon.setPosition(100, this.getHeight() - 20, Align.right
				| Align.top);

		coinLabel = TextUtil.createText();
		coinLabel.setText("0");
		coinLabel.setScale(0.8f);
		hudGroup.addActor(coinLabel);
		coinLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 10,
				coinIcon.getY());
		// Polls GameSession.coins every frame and rewrites the text only when the value changed;
		// returning false keeps the action running forever.
		coinLabel.addAction(new Action() {
			private int lastCoins = 0;

			public boolean act(float delta) {
				if (lastCoins != GameSession.coins.getIntValue()) {
					lastCoins = GameSession.coins.getIntValue();
					coinLabel.setText(String.valueOf(lastCoins));
				}
				return false;
			}
		});

		Image juliIcon = UiUtils.createImage("dialog/juli-icon.png");
		hudGroup.addActor(juliIcon);
		juliIcon.setPosition(100, coinIcon.getY() - 20, Align.right
				| Align.top);

		bestDistanceLabel = TextUtil.createLargeText();
		currentDistanceLabel = TextUtil.createText();

		bestDistanceLabel.setText(TextUtil.format("%d m",
				(int) (this.bestDistance)));
		currentDistanceLabel.setText("0 m");
		hudGroup.addActor(bestDistanceLabel);
		hudGroup.addActor(currentDistanceLabel);
		// Vertical middle of the distance icon. The best label's bottom sits 2 px below it and the
		// current label's top 4 px above it, so the two labels stack around that line.
		float juliY = juliIcon.getY() + juliIcon.getHeight() / 2f;
		bestDistanceLabel.setPosition(103, juliY - 2, Align.left
				| Align.bottom);
		currentDistanceLabel.setPosition(103, juliY + 4, Align.left
				| Align.top);
		currentDistanceLabel.setScale(0.8f);

		bestDistanceLabel.addAction(new Action() {
			// Caches the whole-metre value so the text is formatted only when updateGame raises
			// bestDistance past the next integer.
			private int lastDistance = (int) bestDistance;

			@Override
			public boolean act(float delta) {
				int bestLen = (int) bestDistance;
				if (lastDistance != bestLen) {
					lastDistance = bestLen;
					bestDistanceLabel.setText(TextUtil.format("%d m",
							lastDistance));
				}
				return false;
			}
		});

		currentDistanceLabel.addAction(new Action() {
			private int lastDistance = 0;

			@Override
			public boolean act(float delta) {
				int currentLen = (int) currentDistance;
				if (lastDistance != currentLen) {
					lastDistance = currentLen;
					currentDistanceLabel.setText(TextUtil.format(
							"%d m", lastDistance));
				}
				return false;
			}
		});
		// Full-screen touch catcher added before the pause and item buttons. Children added later
		// are hit first, so those buttons keep their own touches.
		final Actor dragActor = new Actor();
		dragActor.setSize(this.getWidth(), this.getHeight());
		hudGroup.addActor(dragActor);

		pauseButton = UiUtils.createImage("dialog/zanting.png");
		pauseButton.setPosition(this.getWidth() - 15, this.getHeight() - 20,
				Align.right | Align.top);
		hudGroup.addActor(pauseButton);
		pauseButton.addListener(new CallbackListener(new Callback() {
			@Override
			public void call(Object t) {
				pauseMenu.showDialog();
			}
		}));

		// Every dialog starts hidden; its hooks pause and resume play and music.
		pauseMenu = new PauseDialog();
		addActor(pauseMenu);
		pauseMenu.setVisible(false);
		pauseMenu.setOnOpen(new Task() {
			@Override
			public void run() {
				paused = true;
				SoundManager.getInstance().pauseMusic();
			}
		});
		pauseMenu.setOnClose(new Task() {
			@Override
			public void run() {
				paused = false;
				SoundManager.getInstance().resumeMusic();
			}
		});

		shopDialog = new ShopDialog();
		addActor(shopDialog);
		shopDialog.setVisible(false);
		shopDialog.setOnOpen(new Task() {
			@Override
			public void run() {
				paused = true;
				SoundManager.getInstance().pauseMusic();
			}
		});
		shopDialog.setOnClose(new Task() {
			@Override
			public void run() {
				paused = false;
				SoundManager.getInstance().resumeMusic();
				// Refreshes every item button after the shop closes, so each shows the state the
				// shop left behind.
				for (ItemButton itemButton : itemButtons) {
					itemButton.refresh();
				}
			}
		});

		reviveDialog = new ReviveDialog();
		addActor(reviveDialog);
		reviveDialog.setVisible(false);
		reviveDialog.setOnOpen(new Task() {
			@Override
			public void run() {
				paused = true;
				SoundManager.getInstance().pauseMusic();
			}
		});
		reviveDialog.setOnClose(new Task() {
			@Override
			public void run() {
				// Closing the revive dialog ends the run. It shows the result, stores the best
				// distance and adds the run's coins to the Banana counter before saving.
				paused = true;
				// newRecordShown tells the result dialog whether this run beat the saved best.
				ResultDialog result = new ResultDialog(
						(int) currentDistance, newRecordShown);
				addActor(result);
				result.showResult();

				Wallet.getInstance().putString("bestLen",
						String.valueOf((int) bestDistance));

				Wallet.getItemCounter(ItemType.Banana).increaseValue(
						GameSession.coins.getIntValue());

				Wallet.save();
			}
		});
		// A revive, paid or by video, runs onRevive, which respawns at the checkpoint.
		reviveDialog.onRevive = onRevive;
		// Pre-run item menu. Its close hook restarts play and marks the chosen item's button as
		// used.
		shopMenu = new ShopMenu();
		addActor(shopMenu);
		shopMenu.setVisible(false);
		shopMenu.setOnOpen(new Task() {
			@Override
			public void run() {
				paused = true;
				SoundManager.getInstance().pauseMusic();
				SoundManager.getInstance().resumeMusic();
			}
		});
		shopMenu.setOnClose(new Task() {
			@Override
			public void run() {
				runFinished = false;
				paused = false;
				// pendingItem is the item picked in the shop menu; only the button of that type is
				// marked used and refreshed.
				if (GameSession.pendingItem != null) {
					for (ItemButton itemButton : itemButtons) {
						if (itemButton.getItemType() == GameSession.pendingItem) {
							itemButton.setUsed(true);
							itemButton.refresh();
						}
					}
				}
			}
		});
		// Cleared before the menu can open, so a choice left over from an earlier run is not
		// applied.
		GameSession.pendingItem = null;

		// Queues showStartDialog through a FinishAction on an overlay callback actor.
		addActor(Overlay.createCallbackActor(new FinishAction() {
			@Override
			public void onFinish() {
				showStartDialog();
			}
		}));

		// Four buttons placed right to left from the pause button. Button i sits i*(width+30)+45
		// px left of it; with width 80, button 0 is at pauseX-45 and button 1 at pauseX-155, all
		// aligned to the pause button's top.
		ItemType[] itemTypes = new ItemType[] { ItemType.Magnet,
				ItemType.Shield, ItemType.ColorBanana, ItemType.Double };
		itemButtons = new ItemButton[4];
		for (int i = 0; i < itemButtons.length; i++) {
			final ItemButton itemButton = new ItemButton(itemTypes[i]);
			// The condition reports when the item's effect has ended, the callback applies the
			// effect, and onClick points the shop at this item type.
			itemButton.condition = new ItemEffectCondition(itemButton.getItemType());
			itemButton.callback = itemCallback;
			itemButton.onClick = new Task() {
				@Override
				public void run() {
					shopDialog.setShopType(itemButton.getItemType());
				}
			};
			hudGroup.addActor(itemButton);
			itemButton
					.setPosition(
							pauseButton.getX() - i
									* (itemButton.getWidth() + 30) - 45,
							pauseButton.getY() + pauseButton.getHeight(),
							Align.right | Align.top);
			itemButtons[i] = itemButton;
		}

		dragActor.addListener(new InputListener() {
			private Vector2 dragVector = new Vector2();

			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Escape is only tried while runFinished is false and the player is grounded,
				// flying with the blanket or held by a spider net.
				if (!runFinished
						&& (player.getController().isGrounded()
								|| player.getStatus() == PlayerStatus.flyingWithBlanket || player
									.getStatus() == PlayerStatus.stopedBySpiderNet)) {
					player.escape();
				}

				touching = true;
				holdTimer = 0.f;
				touchDownX = x;
				touchDownY = y;

				// Returning true keeps the following drag and up events on this listener.
				return true;
			}

			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				// A downward drag of at least 150 px within 0.5 s of the last reference point
				// counts as a jump and restarts measuring from there. After 0.5 s the reference
				// point is only moved.
				if (holdTimer < 0.5f) {
					// Scene2d y grows upward, so touchDownY - y is the downward travel. For
					// example, a touch at y = 400 dragged to y = 240 gives 160, which is at least
					// 150 and triggers a jump.
					dragVector.set(x - touchDownX, touchDownY - y);
					if (touchDownY - y >= 150) {
						holdTimer = 0;
						touchDownX = x;
						touchDownY = y;
						if (!runFinished) {
							player.jump();
						}
					}
				} else {
					holdTimer = 0;
					touchDownX = x;
					touchDownY = y;
				}
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Releasing ends a glide by dropping back to falling.
				touching = false;
				if (player.getStatus() == PlayerStatus.gliding) {
					player.setStatus(PlayerStatus.falling);
				}
				// -1 stops act from counting hold time until the next touchDown.
				holdTimer = -1.0f;
			}
		});
	}

	/** The next chunk of the track. */
	protected TiledMap loadNextMap() {
		// Picks the MapData for the current elapsed time, falling back to entry 1 when none
		// matches.
		MapData mapData = MapData.findByTime(elapsedTime);
		if (mapData == null) {
			mapData = DataRegistry.getInstance().get(MapData.class, 1);
		}

		// The candidate list is reused, so it is emptied before every pick.
		candidateTiles.clear();

		int[] chunkIds = mapData.getUnits();

		// Example: diffStart 2, diffEnd 6, prevOffsetX 1 and offsetX 2 give left -1 and right 3. A
		// chunk with diff 0 to 3 passes, so the three-chunk total stays between 2 and 6. The
		// reward range works the same way.
		int left = mapData.getDiffStart() - (prevOffsetX + offsetX);
		int right = mapData.getDiffEnd() - (prevOffsetX + offsetX);
		int top = mapData.getRewardStart() - (prevOffsetY + offsetY);
		int bottom = mapData.getRewardEnd() - (prevOffsetY + offsetY);

		for (int i = 0; i < chunkIds.length; i++) {
			ChunkData chunkData = DataRegistry.getInstance().get(ChunkData.class,
					chunkIds[i]);
			if (chunkData.getDiff() >= left && chunkData.getDiff() <= right
					&& chunkData.getReward() >= top && chunkData.getReward() <= bottom) {
				candidateTiles.add(chunkData.getId());
			}
		}
		int tileId;
		// With no chunk inside both ranges, any unit of the map is drawn at random and the ranges
		// are ignored.
		if (candidateTiles.size <= 0) {
			tileId = chunkIds[RandomUtil.nextInt(chunkIds.length)];
		} else {
			tileId = candidateTiles.get(RandomUtil.nextInt(candidateTiles.size));
		}
		ChunkData chunkData = DataRegistry.getInstance().get(ChunkData.class,
				tileId);
		// Slides the two-chunk window so the next call sees this chunk and the one before it.
		prevOffsetX = offsetX;
		prevOffsetY = offsetY;
		offsetX = chunkData.getDiff();
		offsetY = chunkData.getReward();
		// pick the flying gift of this chunk by weighted chance out of 100
		int giftType = 0;
		List<int[]> weights = chunkData.getFlyGifts();
		if (weights != null) {
			// Rolls 0 to 99 and walks the [type, weight] pairs. With [[5,30],[7,50]], a roll of 20
			// gives 5, and a roll of 40 drops to 10 after the first pair and gives 7. If no pair
			// matches, giftType stays 0.
			int max = RandomUtil.nextInt(100);
			for (int i = 0; i < weights.size(); i++) {
				int[] pair = weights.get(i);
				if (pair[1] >= max) {
					giftType = pair[0];
					break;
				} else {
					max -= pair[1];
				}
			}
		}
		this.flyGiftType = giftType;
		// Loads the chunk's TMX by id; the caller stores the returned map in tiledMap.
		return this.mapLoader.load(TextUtil.format("tmx/unit_%d.tmx", tileId));
	}

	/** Whether the track goes on past its last chunk; the endless run always does. */
	protected boolean hasNextMap() {
		return true;
	}

	/** Shown on the first frame: the item offer before the run. */
	protected void showStartDialog() {
		if (AdManager.isVideoReady()) {
			shopMenu.showShop();
		} else {
			shopMenu.getPopup().show();
		}
	}

	private void scrollBackground(float x) {
		// x is the scroll offset. Below half a viewport width both layers stay at 0. Beyond it,
		// for a viewport 800 wide and x = 1200, the far layer is at -100 and the near layer at
		// -200, each wrapped by Java's remainder into (-width, 0].
		if (x < viewport.getWidth() / 2) {
			farBackground.setX(0);
			nearBackground.setX(0);
		} else {
			x -= viewport.getWidth() / 2;
			farBackground.setX(-x / 8 % farBackground.getWidth());
			nearBackground.setX(-x / 4 % nearBackground.getWidth());
		}
	}

	/**
	 * Brings the player back at the checkpoint. It re-adds the player to worldGroup, resets it,
	 * gives 3 s of invincibility, puts it in front, re-enables control, and resets every
	 * PhysicsActor in the world group.
	 */
	private void respawnPlayer() {
		// Clears the color-banana counter; a fall that uses one has already decremented it before
		// calling here.
		GameSession.colorBananas.setValue(0.0f);
		worldGroup.addActor(this.player);
		this.player.setPosition(this.checkpointX, this.checkpointY);
		this.player.init();
		this.player.prepare();
		this.player.startInvincible(3.0f);
		this.player.setZIndex(this.player.getParent().getChildren().size + 1);
		this.player.getController().setEnabled(true);
		for (Actor next : worldGroup.getChildren()) {
			if (next instanceof PhysicsActor) {
				((PhysicsActor) next).resetPhysics();
			}
		}
	}

	private void updateGame() {
		// Distance is the player's x beyond the 160 px start, converted to physics units.
		float currentX = MathUtil.toWorld(player.getX() - 160);
		if (currentDistance < currentX) {
			currentDistance = currentX;
		}
		// On the first frame past the best, only the flag is set and the banner shown, and
		// bestDistance is copied from the next frame on. With no saved best (0), no banner
		// appears.
		if ((int) currentDistance > (int) bestDistance) {
			if (newRecordShown) {
				bestDistance = currentDistance;
			} else {
				newRecordShown = true;
				if ((int) bestDistance != 0) {
					Image newRecord = UiUtils.createImage("dialog/newrecord2.png");
					hudGroup.addActor(newRecord);
					newRecord.setPosition(getWidth() / 2f, getHeight() / 2f
							+ 100, Align.center);
					newRecord.setOrigin(Align.center);
					newRecord.setScale(0);
					newRecord.addAction(Actions.sequence(
							Actions.scaleTo(1, 1, 0.1f), Actions.delay(1.5f),
							Actions.fadeOut(0.3f)));
					UiUtils.disableTouch(newRecord);
				}
			}
		}

		// every 200 m a flying gift may cross the screen
		int chunkIndex = ((int) currentDistance) / 200;
		if (lastGiftChunk < chunkIndex) {
			lastGiftChunk = chunkIndex;
			System.out.println("CreateFlyGift:" + flyGiftType);
			if (flyGiftType > 0) {
				CollectibleActor collectibleActor = TileMapLoader
						.createCollectItem(world, player, flyGiftType);
				// The gift appears 100 px inside the right edge, 240 px above the centre. It is
				// kinematic and non-collidable, bobs 480 px down and back every 4 s, and drifts
				// right at 350 px/s.
				collectibleActor.setPosition(
						player.getX() + viewport.getWidth() - 100,
						viewport.getHeight() / 2 + 240, Align.center);
				collectibleActor.init();
				collectibleActor.setCollidable(false);
				collectibleActor.getBody().setType(BodyDef.BodyType.KinematicBody);
				collectibleActor.setMoving(true);

				collectibleActor.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveBy(
						0, -480, 2), Actions.moveBy(0, 480, 2))));
				collectibleActor.addAction(new Action() {
					@Override
					public boolean act(float delta) {
						target.moveBy(350 * delta, 0);
						return false;
					}
				});
				worldGroup.addActor(collectibleActor);
			}
		}

		if (player.getBody() != null) {
			if (touching) {
				if (player.getStatus() == PlayerStatus.falling) {
					player.glide();
				}
			}
			// Falling more than 1.5 player heights below y = 0 spends one color banana for a
			// respawn, or kills the player. Returning skips the rest of the frame, including
			// camera updates.
			if (player.getBody().getPosition().y < -MathUtil.toWorld(player
					.getHeight() * 1.5f)) {
				if (GameSession.colorBananas.getIntValue() > 0) {
					GameSession.colorBananas.decreaseValue(1);
					respawnPlayer();
				} else {
					player.die();
				}
				return;
			}
		}

		// Runs only while the newest chunk's last revive point lies beyond the checkpoint. Each
		// passed point at or after the checkpoint becomes the new checkpoint in turn, and after
		// each move, map actors ending more than half a screen width behind it are cleaned up and
		// removed.
		if (trackGenerator.getRevivePoints().size > 0
				&& trackGenerator.getRevivePoints()
						.get(trackGenerator.getRevivePoints().size - 1).x > checkpointX) {
			for (int p = 0; p < trackGenerator.getRevivePoints().size; p++) {
				Vector2 point = trackGenerator.getRevivePoints().get(p);
				if (point.x < checkpointX) {
					continue;
				}
				if (player.getX() > point.x) {
					checkpointX = point.x;
					checkpointY = point.y;
					// Iterates over toArray() instead of the live child list, because actors are
					// removed inside the loop.
					for (Actor actor : worldGroup.getChildren().toArray()) {
						if (actor instanceof MapActor) {
							MapActor map = (MapActor) actor;
							if (map.getX() + map.getWidth() < checkpointX
									- getWidth() / 2) {
								map.cleanup();
								map.remove();
							}
						}
					}
				}
			}
		}
		// Appends a chunk once the player is within a viewport width plus 250 px of the track end.
		// For example, with trackEndX 3000 and width 800, it loads when x passes 1950.
		if (hasNextMap() && player.getX() > trackEndX - viewport.getWidth() - 250) {
			this.tiledMap = loadNextMap();
			// Nearest filtering on the texture of tile 1 of the new map.
			this.tiledMap.getTileSets().getTile(1).getTextureRegion()
					.getTexture()
					.setFilter(
							Texture.TextureFilter.Nearest,
							Texture.TextureFilter.Nearest);
			// The new loader takes trackEndX as its x offset, so its revive points and elements
			// sit after the existing track.
			this.trackGenerator = new TileMapLoader(tiledMap, trackEndX);
			final TrackSegment newSegment = new TrackSegment(trackGenerator,
					batch, world, getWidth(), getHeight());
			newSegment.init();
			newSegment.setX(trackEndX);
			trackEndX += newSegment.getWidth();
			worldGroup.addActor(newSegment);
			trackSegments.add(newSegment);
			// Keeps the new segment behind the other world actors and brings the player to the
			// front.
			newSegment.setZIndex(0);
			player.setZIndex(worldGroup.getChildren().size + 1);
			trackGenerator.spawnElements(world, worldGroup, 0, 0, player);
		}

		// The camera keeps the player 250 px left of the screen centre, never scrolls left of the
		// start, stays fixed vertically, and is rounded to whole pixels.
		float camX = Math.max(viewport.getWidth() / 2, player.getX() + 250);
		float camY = viewport.getHeight() / 2;
		camY = (int) camY;
		camX = (int) camX;

		GameSession.camera.position.set(camX, camY,

		0);
		GameSession.camera.update();
		for (int i = 0; i < trackSegments.size; i++) {
			TrackSegment segment = trackSegments.get(i);
			// Each segment gets the camera x relative to its own origin.
			segment.update(camX - segment.getX(), camY);
			// Segments whose right edge is more than half a viewport behind the checkpoint are
			// released; i-- keeps the index on the element that slid into slot i.
			if (segment.getX() + segment.getWidth() < checkpointX
					- viewport.getWidth() / 2) {
				segment.release();
				segment.remove();
				trackSegments.removeIndex(i);
				i--;
			}
		}
		// Moves the scrolled content opposite to the camera so the camera centre lands in the
		// middle of the viewport.
		scrollGroup.setPosition(-camX + viewport.getWidth() / 2, -camY
				+ viewport.getHeight() / 2);
		scrollBackground(-scrollGroup.getX());

		camera.position.set(MathUtil.toWorld(GameSession.camera.position.x),
				MathUtil.toWorld(GameSession.camera.position.y), 0.0f);
		camera.update();
	}

	@Override
	protected void setParent(Group parent) {
		// Detaching this layer from its parent releases its resources.
		super.setParent(parent);
		if (parent == null) {
			dispose();
		}
	}

	@Override
	public void dispose() {
		// Each resource is nulled after disposal, so repeated calls release nothing twice.
		if (batch != null) {
			batch.dispose();
			batch = null;
		}
		if (world != null) {
			world.dispose();
			world = null;
		}
		if (tiledMap != null) {
			tiledMap.dispose();
			tiledMap = null;
		}
		if (debugRenderer != null) {
			debugRenderer.dispose();
			debugRenderer = null;
		}
		System.out.println("GameLayerDisposed..");
	}

	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	@Override
	public void act(float delta) {
		// Hold time counts unscaled seconds and keeps running while paused.
		if (holdTimer >= 0) {
			holdTimer += delta;
		}
		delta *= timeScale;
		// Nothing advances unless this layer is the current overlay.
		if (Overlay.getCurrent() == this) {
			if (paused) {
				hudGroup.act(delta);
				// While paused, only the HUD and the dialogs list advance, so dialogs and their
				// animations still run.
				for (BaseDialog dialog : dialogs) {
					if (dialog == null) {
						AdLogger.log("dialog is null");
					}
					dialog.act(delta);
				}
			} else {
				// The world steps a fixed 1/60 s scaled by timeScale, whatever the frame delta,
				// with 20 velocity and 20 position iterations. Actors then act before updateGame
				// reads their positions.
				world.step(1 / 60f * timeScale, 20, 20);
				super.act(delta);
				elapsedTime += delta;
				updateGame();

				// Double counts down in scaled time, and GameSession.doubleBananas follows
				// whether any time is left.
				if (doubleTimeLeft > 0) {
					doubleTimeLeft -= delta;
					GameSession.doubleBananas = true;
				} else if (GameSession.doubleBananas) {
					GameSession.doubleBananas = false;
				}
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public void onEnter() {
		// Order matters here: layer tree and session reset, backgrounds, first chunk, world and
		// wall, cameras, player, a first updateGame, element spawning, HUD, finish handler, ads
		// and music.
		GameSession.levelFinished = false;

		UiUtils.fitToStage(this);
		skyGroup.setTransform(false);
		viewport.setTransform(false);
		scrollGroup.setTransform(false);
		frontGroup.setTransform(false);
		worldGroup.setTransform(false);
		effectGroup.setTransform(false);
		hudGroup.setTransform(false);

		addActor(skyGroup);
		addActor(viewport);
		{
			// viewport
			UiUtils.fitToStage(viewport);

			viewport.addActor(scrollGroup);

			scrollGroup.addActor(frontGroup);
			scrollGroup.addActor(worldGroup);
			scrollGroup.addActor(effectGroup);
		}

		UiUtils.fitToStage(hudGroup);
		addActor(hudGroup);
		GameSession.currentLevel = 0;
		Integer savedBest = Wallet.getInstance().getInteger(
				"bestLen");
		// A missing saved best counts as 0, which also suppresses the new-record banner.
		bestDistance = savedBest == null ? 0 : savedBest;
		currentDistance = 0;
		System.out.println("BEST: " + savedBest + "//" + bestDistance);

		GameSession.score = 0;
		GameSession.coins.setValue(0.0f);
		GameSession.colorBananas.setValue(0.0f);
		GameSession.camera = new OrthographicCamera(viewport.getWidth(),
				viewport.getHeight());

		farBackground = new Group();
		farBackground.setTransform(false);
		nearBackground = new Group();
		nearBackground.setTransform(false);

		// The third image repeats the first. The layer's width covers only the first two, so
		// wrapping by that width puts the copy exactly where the first image started.
		Image fbg1 = UiUtils.createImage("xpic/changjing1-3.jpg");
		Image fbg2 = UiUtils.createImage("xpic/changjing1-4.jpg");
		Image fbg3 = new Image(fbg1.getDrawable());
		fbg1.setHeight(getHeight());
		fbg2.setHeight(getHeight());
		fbg3.setHeight(getHeight());

		farBackground.addActor(fbg1);
		farBackground.addActor(fbg2);
		farBackground.addActor(fbg3);
		fbg2.setX(fbg1.getWidth());
		fbg3.setX(fbg2.getX() + fbg2.getWidth());
		farBackground
				.setWidth(fbg2.getX() + fbg2.getWidth());
		farBackground.setHeight(fbg1.getHeight());
		skyGroup.addActor(farBackground);

		Image nbg1 = UiUtils.createImage("xpic/changjing1-1.png");
		Image nbg2 = UiUtils.createImage("xpic/changjing1-2.png");
		Image nbg3 = new Image(nbg1.getDrawable());
		nbg1.setHeight(getHeight());
		nbg2.setHeight(getHeight());
		nbg3.setHeight(getHeight());

		nearBackground.addActor(nbg1);
		nearBackground.addActor(nbg2);
		nearBackground.addActor(nbg3);
		nbg2.setX(nbg1.getWidth());
		nbg3.setX(nbg2.getX() + nbg2.getWidth());
		nearBackground.setWidth(nbg2.getX()
				+ nbg2.getWidth());
		nearBackground.setHeight(nbg1.getHeight());
		skyGroup.addActor(nearBackground);

		mapLoader = new MapLoader();
		// The first chunk is chosen with elapsedTime 0 and all offsets 0.
		tiledMap = loadNextMap();
		tiledMap.getTileSets().getTile(1).getTextureRegion().getTexture()
				.setFilter(Texture.TextureFilter.Nearest,
						Texture.TextureFilter.Nearest);
		// The world allows bodies to sleep; every fixture pair goes through contactFilter and
		// every contact through contactListener.
		world = new World(new Vector2(0, MathUtil.GRAVITY), true);
		world.setContactFilter(contactFilter);
		world.setContactListener(contactListener);
		// The first chunk starts at x = 0.
		trackGenerator = new TileMapLoader(tiledMap, 0);
		batch = new CpuSpriteBatch();
		TrackSegment trackSegment = new TrackSegment(trackGenerator, batch,
				world, getWidth(), getHeight());
		trackSegment.init();
		trackSegments.add(trackSegment);
		trackEndX = trackSegment.getWidth();
		worldGroup.addActor(trackSegment);
		// The wall is twice the first segment's height.
		float height = trackSegment.getHeight() * 2;

		// static wall left of the start so the player cannot run backwards
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		float width = MathUtil.toWorld(10);
		float worldHeight = MathUtil.toWorld(height);
		// A box 10 px wide from x = -10 to 0, standing on y = 0; Box2D positions are body centres,
		// hence the half sizes.
		bodyDef.position.set(MathUtil.toWorld(-10) + width / 2,
				MathUtil.toWorld(0) + worldHeight / 2);

		FixtureDef fixtureDef = new FixtureDef();

		PolygonShape polygonShape = new PolygonShape();
		polygonShape.setAsBox(width / 2, worldHeight / 2);
		fixtureDef.shape = polygonShape;

		Body body = world.createBody(bodyDef);
		Fixture fixture = body.createFixture(fixtureDef);
		// Zero friction so the player slides along the wall instead of sticking to it.
		fixture.setFriction(0);
		Rectangle rectangle = new Rectangle(-10, 0, 10, height);

		// Fixture user data is what contactFilter and contactListener read for this wall.
		BodyData bodyData = new BodyData(ContactType.StagePhysic, rectangle);
		fixture.setUserData(bodyData);
		polygonShape.dispose();

		// The camera starts centred on the first screen, matching the clamp in updateGame.
		GameSession.camera.position.set(viewport.getWidth() / 2,
				viewport.getHeight() / 2, 0.0f);
		GameSession.camera.update();
		trackSegment.update(viewport.getWidth() / 2, viewport.getHeight() / 2);
		debugRenderer = new Box2DDebugRenderer();
		// Physics-space camera with the same viewport, converted to world units.
		camera = new OrthographicCamera(MathUtil.toWorld(
				GameSession.camera.viewportWidth),
				MathUtil.toWorld(GameSession.camera.viewportHeight));

		scrollBackground(scrollGroup.getX());
		camera.position.set(MathUtil.toWorld(GameSession.camera.position.x),
				MathUtil.toWorld(GameSession.camera.position.y), 0.0f);
		camera.update();
		player = new Player(world);
		// Spawns the player by its bottom centre at (160, 160). The checkpoint takes its
		// bottom-left corner, which respawnPlayer restores with setPosition.
		player.setPosition(160, 160, Align.bottom);
		player.init();
		player.setOnDead(onPlayerDead);
		checkpointX = player.getX();
		checkpointY = player.getY();
		worldGroup.addActor(player);

		// One update before the first act places the cameras, segments and backgrounds.
		updateGame();
		GameSession.attempts = 0;
		trackGenerator.spawnElements(world, worldGroup, 0, 0, player);

		// Sets nearest filtering on the first tile of each tile set only, because of the break.
		for (TiledMapTileSet tileSet : tiledMap.getTileSets()) {
			for (TiledMapTile tile : tileSet) {
				tile.getTextureRegion().getTexture()
						.setFilter(Texture.TextureFilter.Nearest,
								Texture.TextureFilter.Nearest);
				break;
			}
		}
		player.setZIndex(worldGroup.getChildren().size);

		buildHud();
		// On touching the finish flag, the scoring runs in the callback actor's onFinish rather
		// than inside onContact.
		player.getContactListeners().add(
				new ContactListener2(ContactType.FinishFlag) {
					@Override
					public void onContact(ContactTarget self,
                                          Contact contact) {
						addActor(Overlay.createCallbackActor(new FinishAction() {
							@Override
							public void onFinish() {
								runFinished = true;
								int currentStars = Wallet.getInstance()
										.getLevelProgress(
												GameSession.currentLevel);
								int result = 1;
								int[][] requirements = DataRegistry.getInstance()
										.get(LevelData.class,
												GameSession.currentLevel)
										.getTargetCounts();
								// One base star plus one per requirement met. requirements[i][0]
								// is a 1-based index into levelTargetCounts. The result is stored only
								// if it beats the saved stars.
								for (int i = 0; i < requirements.length; ++i) {
									// Example: requirements {{2,10},{1,3}} with levelTargetCounts
									// [5,12] give 1 + 1 (12 >= 10) + 1 (5 >= 3) = 3 stars.
									if (GameSession.levelTargetCounts[requirements[i][0] - 1] >= requirements[i][1]) {
										++result;
									}
								}
								if (result > currentStars) {
									Wallet.getInstance().setLevelProgress(
											GameSession.currentLevel, result);
								}

								int earnedBananas = GameSession.coins
										.getIntValue();
								// Coins are added to the banana counter only when positive.
								if (earnedBananas > 0) {
									Wallet.getBananaCounter().increaseValue(
											earnedBananas);
								}

								Wallet.save();
								AdManager
										.logLevel(GameSession.currentLevel);
								// Play stays paused while the win dialog is shown.
								paused = true;
								WinDialog winDialog = new WinDialog(result);
								addActor(winDialog);
								winDialog.show();
							}
						}));

					}
				});
		AdManager.getInstance().showInterstitial();

		player.getController().setFrozen(false);

		AdBanner.load();
		AdBanner.show();

		SoundManager.getInstance().playMusic("mfx/monkeyjungle.mp3");
	}

	private ContactFilter contactFilter = new ContactFilter() {

		@Override
		public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
			// Both fixtures must carry ContactTarget user data and each must accept the other; any
			// other pair never collides.
			if (fixtureA.getUserData() instanceof ContactTarget
					&& fixtureB.getUserData() instanceof ContactTarget) {
				ContactTarget a = (ContactTarget) fixtureA.getUserData();
				ContactTarget b = (ContactTarget) fixtureB.getUserData();
				return a.canCollideWith(b) && b.canCollideWith(a);
			}
			return false;
		}
	};
	private ContactListener contactListener = new ContactListener() {
		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {
			// Each callback notifies both targets, A then B, and gives each the other as its
			// partner.
			ContactTarget target1 = (ContactTarget) contact.getFixtureA()
					.getUserData();
			ContactTarget target2 = (ContactTarget) contact.getFixtureB()
					.getUserData();
			target1.onPreSolve(target2, contact, oldManifold);
			target2.onPreSolve(target1, contact, oldManifold);
		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
			ContactTarget target1 = (ContactTarget) contact.getFixtureA()
					.getUserData();
			ContactTarget target2 = (ContactTarget) contact.getFixtureB()
					.getUserData();
			target1.onPostSolve(target2, contact, impulse);
			target2.onPostSolve(target1, contact, impulse);
		}

		@Override
		public void endContact(Contact contact) {
			ContactTarget target1 = (ContactTarget) contact.getFixtureA()
					.getUserData();
			ContactTarget target2 = (ContactTarget) contact.getFixtureB()
					.getUserData();
			target1.onEndContact(target2, contact);
			target2.onEndContact(target1, contact);
		}

		@Override
		public void beginContact(Contact contact) {
			ContactTarget target1 = (ContactTarget) contact.getFixtureA()
					.getUserData();
			ContactTarget target2 = (ContactTarget) contact.getFixtureB()
					.getUserData();
			target1.onBeginContact(target2, contact);
			target2.onBeginContact(target1, contact);
		}

	};

	/**
	 * Seconds a Double item lasts.
	 */
	private float doubleDuration = 6;
	/**
	 * Multiplies the frame delta and the physics step; 1 runs at normal speed.
	 */
	private float timeScale = 1;
	Task onPlayerDead = new Task() {
		@Override
		public void run() {
			// The revive dialog's open hook pauses play. Its close hook ends the run, and a revive
			// goes through onRevive.
			reviveDialog.show();
			reviveDialog.startCountdown();

		}
	};
	private Callback<ItemButton> itemCallback = new Callback<ItemButton>() {

		@Override
		public void call(ItemButton button) {
			// Applies the item's effect. Double refills the countdown, ColorBanana sets one spare
			// respawn, and Magnet and Shield are delegated to the player. The item id is then
			// logged.
			ItemType itemType = button.getItemType();
			switch (itemType) {
			case Double:
				doubleTimeLeft = doubleDuration;
				break;
			case Magnet:
				player.activateMagnet();
				break;
			case ColorBanana:
				GameSession.colorBananas.setValue(1);
				SoundManager.getInstance().playSound(
						"mfx/mushroom_appear.mp3");
				break;
			case Shield:
				player.activateShield();
				SoundManager.getInstance().playSound("mfx/mushroom_catch.mp3");
				break;
			}
			AdManager.logItem(itemType.getItemId());

		}
	};

	/**
	 * Tells an item button when the effect it started has run out.
	 */
	final class ItemEffectCondition implements Condition {
		private ItemType itemType;

		public ItemEffectCondition(ItemType itemType) {
			this.itemType = itemType;
		}

		@Override
		public boolean isEffectExpired() {
			// While the player is dead, no effect counts as expired.
			if (!player.isDead()) {
				switch (itemType) {
				case Double:
					return !(doubleTimeLeft > 0);
				case Magnet:
					return !player.hasMagnet();
				case ColorBanana:
					return !(GameSession.colorBananas.getIntValue() > 0);
				case Shield:
					return !player.hasShield();
				}
			}
			return false;

		}

	};

	private Task onRevive = new Task() {

		@Override
		public void run() {
			// Resets and hides the revive dialog directly, respawns at the checkpoint, and resumes
			// play and music.
			reviveDialog.resetCountdown();
			reviveDialog.setVisible(false);
			respawnPlayer();
			paused = false;
			SoundManager.getInstance().resumeMusic();
		}
	};
	/**
	 * Chunk ids that fit both ranges in loadNextMap.
	 */
	private Array<Integer> candidateTiles = new Array<Integer>(5);
	/**
	 * Once set, bestDistance follows currentDistance every frame, and the banner is not shown
	 * again.
	 */
	private boolean newRecordShown = false;

	private ClickListener debugOverlayEvent = new ClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			if (runFinished) {
			}
		}
	};

}
