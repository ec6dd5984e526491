/*
 * Static helpers for scene2d UI: they load atlas regions through Assets with a texture filter,
 * build images and groups sized to GameContext.stage, and show a temporary flickering red label on
 * the stage. findRegion and createImage both go through loadRegion using defaultFilter, and the
 * stage helpers expect GameContext.stage to be set first.
 */
package p.sunmes.les.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.monkey.oldad.Debug;

import java.util.ArrayList;
import java.util.List;

import p.sunmes.les.core.Assets;
import p.sunmes.les.manager.GameContext;

public final class UiUtils {
	/**
	 * Filter applied by findRegion and createImage on every load; changing it affects later loads
	 * only.
	 */
	public static Texture.TextureFilter	defaultFilter	= Texture.TextureFilter.Nearest;

	private static TextureRegion loadRegion(String path, Texture.TextureFilter textureFilter) {
		TextureRegion region = Assets.getInstance().getRegion(path);

		if (textureFilter != null) {
			Texture texture = region.getTexture();
			// The filter belongs to the whole texture, so every region sharing it changes too; it
			// is reset only when either filter differs, so repeated loads skip the call.
			if ((texture.getMagFilter() != textureFilter) || (texture.getMinFilter() != textureFilter))
				texture.setFilter(textureFilter, textureFilter);
		}
		return region;
	}

	public static TextureRegion findRegion(String path) {
		return loadRegion(path, defaultFilter);
	}

	public static Image createImage(String path) {
		return new Image(loadRegion(path, defaultFilter));
	}

	public static void disableTouch(Actor actor) {
		actor.setTouchable(Touchable.disabled);
	}

	public static Image createStageImage() {
		Image image = new Image(Assets.getInstance().getBlankRegion());
		image.setSize(GameContext.stage.getWidth(), GameContext.stage.getHeight());
		return image;
	}

	public static void fitToStage(Group group) {
		if (null == group) {
			Debug.log("g is null");
		}
		if (null == GameContext.stage) {
			Debug.log("gmstage is null");
		}
		group.setSize(GameContext.stage.getWidth(), GameContext.stage.getHeight());
	}

	static final List<Actor>	trackedActors	= new ArrayList<Actor>();

	public static void showInfoLabel(String text) {
		System.out.println(text);
		Label label = TextUtil.createLabel(text);
		label.setName("INFOLABELLL");
		label.setColor(Color.RED);
		GameContext.stage.addActor(label);
		label.setWidth(GameContext.stage.getWidth());
		label.setWrap(true);
		label.setAlignment(Align.topLeft);
		// Flickers the label for its lifetime, then removes it
		label.addAction(new TemporalAction(5.0F) {
			@Override
			protected void update(float percent) {
				// MathUtils.random(16) yields 0 to 16 inclusive, and only 0 and 1 give a value
				// under 0.1 (1/16 = 0.0625, 2/16 = 0.125), so each frame has a 2 in 17 chance to
				// toggle visibility.
				if (MathUtils.random(16) / 16.0f < 0.1f)
					getTarget().setVisible(!getTarget().isVisible());
			}

			@Override
			protected void end() {
				// Runs once after five seconds, removing the label whether it is visible or not.
				getTarget().remove();
			}
		});
	}

	public static boolean areBothZero(int v, int w) {
		return 0 == v && 0 == w;
	}
}
