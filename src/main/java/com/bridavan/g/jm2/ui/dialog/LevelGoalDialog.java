/*
 * Shows a short, non-modal banner with the current level's first two goals, each as an icon plus
 * an "x<count>" label, over a black strip across the dialog's middle. The constructor reads the
 * goal pairs from the LevelData for GameSession.currentLevel and lays out both rows around a
 * centred group. It then queues an action that waits 1.4 s, fades out over 0.3 s and calls hide,
 * which runs the hide callback and removes the dialog from its parent.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.data.TileMapLoader;
import com.bridavan.g.jm2.data.config.LevelData;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import com.bridavan.g.jm2.ui.BaseDialog;
import p.sunmes.les.action.FinishAction;
import p.sunmes.les.actor.TextActor;
import p.sunmes.les.manager.DataRegistry;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

public final class LevelGoalDialog extends BaseDialog {

	private Group content;
	private Image headerBackground;
	
	public LevelGoalDialog() {
		createMask();
		headerBackground = UiUtils.createStageImage();
		headerBackground.setColor(Color.BLACK);
		headerBackground.setSize(getWidth(), 160);
		addActor(headerBackground);
		headerBackground.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		
		content = new Group();
		addActor(content);
		// The group's origin is the dialog's centre, so child positions below are offsets from it:
		// the first row sits above y=0 and the second below it.
		content.setPosition(getWidth() / 2, getHeight() / 2);
		
		// Each entry is read as {type index, count}, with a 1-based type index, hence the -1
		// below. At least two entries are needed; with fewer, the [1] lookup throws
		// ArrayIndexOutOfBoundsException.
		int levelTargets[][] = DataRegistry.getInstance().get(LevelData.class, GameSession.currentLevel).getTargetCounts();
		
		Image image1 = createTargetIcon(LevelTargetType.values()[levelTargets[0][0] - 1]);
		content.addActor(image1);
		image1.setSize(70, 70);
		image1.setScaling(Scaling.fit);
		// Bottom-right corner at (-10, 5) puts the 70-wide icon at x=-80, so its count label
		// starts at -80 + 70 + 15 = 5, just right of centre.
		image1.setPosition(-10, 5, Align.bottomRight);
		TextActor count1 = TextUtil.createText();
		count1.setText(TextUtil.format("x%d", levelTargets[0][1]));
		content.addActor(count1);
		count1.setAlignment(Align.left);
		count1.setPosition(image1.getX() + image1.getWidth() + 15, image1.getY() + image1.getHeight() / 2, Align.left);
		
		Image image2 = createTargetIcon(LevelTargetType.values()[levelTargets[1][0] - 1]);
		content.addActor(image2);
		image2.setSize(70, 70);
		image2.setScaling(Scaling.fit);
		// Top-right at (-10, -5) mirrors the first row below the centre line, leaving a 10-unit
		// gap between the two rows.
		image2.setPosition(-10, -5, Align.topRight);
		TextActor count2 = TextUtil.createText();
		count2.setText(TextUtil.format("x%d", levelTargets[1][1]));
		content.addActor(count2);
		count2.setAlignment(Align.left);
		count2.setPosition(image2.getX() + image2.getWidth() + 15, image2.getY() + image2.getHeight() / 2, Align.left);
		
		
		addAction(Actions.sequence(
				Actions.delay(1.4f),
				Actions.fadeOut(0.3f),
				new FinishAction() {
					@Override
					public void onFinish() {
						hide();
					}
				}));
	}
	
	/**
	 * Picks the goal type's icon: Vine, JumpWater and CavemanKill use standalone images, the other
	 * listed types reuse tile definitions, and any unlisted type gets a plain stage image.
	 */
	public static Image createTargetIcon(LevelTargetType type) {
		Image icon;
		switch( type ) {
		case Leaf:
			icon = TileMapLoader.createImage(TileMapLoader.bigLeafDef);
			break;
		case JumpFlower:
			icon = TileMapLoader.createImage(TileMapLoader.jumpFlowerDef);
			break;
		case Vine:
			icon = UiUtils.createImage("dialog/tengman.png");
			break;
		case WoodBox:
			icon = TileMapLoader.createImage(TileMapLoader.woodBoxDef);
			break;
		case Banana:
			icon = TileMapLoader.createImage(TileMapLoader.bananaDef);
			break;
		case WoodBucker:
			icon = TileMapLoader.createImage(TileMapLoader.woodBucketDef);
			break;
		case JumpWater:
			icon = UiUtils.createImage("gfx/shuizhu1.png");
			break;
		case CavemanKill:
			icon = UiUtils.createImage("gfx/yeren1.png");
			break;
		default:
			icon = UiUtils.createStageImage();
		}
		return icon;
	}

	@Override
	public void hide() {
		if( hideCallback != null ) {
			hideCallback.run();
		}
		remove();
	}

	@Override
	public boolean isModal() {
		return false;
	}
	
}
