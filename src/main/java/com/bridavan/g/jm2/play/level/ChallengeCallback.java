/*
 * Builds the challenge popup over the home screen when called. It adds a dimmed full-stage
 * backdrop, a centred panel image, a start button and a close button, all inside one new group.
 * The start button's callback switches to a play layer. The close button's callback gets that same
 * group, so it can remove the whole popup at once.
 */
package com.bridavan.g.jm2.play.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.ui.UiUtils;

final class ChallengeCallback implements Callback {
    private HomeScreen screen;
    ChallengeCallback(final HomeScreen homeScreen) {
        screen = homeScreen;
    }

	@Override
	public final void call(Object data) {
        // Everything goes into one group so that closing needs only one remove; each call builds a
        // separate popup.
        final Group popupLayer = new Group();
        this.screen.addActor(popupLayer);
        final Image bg = UiUtils.createStageImage();
        bg.setColor(Color.BLACK);
        // An alpha of 0.4 dims the screen beneath rather than hiding it. The backdrop is added
        // first, so it draws behind the panel and buttons.
        bg.getColor().a = 0.4f;
        popupLayer.addActor(bg);
        final Image startImg = UiUtils.createImage("dialog/guankakaishi.png");
        popupLayer.addActor(startImg);
		startImg.setPosition(screen.getWidth() / 2, screen.getHeight() / 2, Align.center);
		final Image startButton = UiUtils.createImage("dialog/start.png");
		popupLayer.addActor(startButton);
		// The start button is centred on the panel horizontally, with its bottom edge 65 units
		// above the panel's bottom.
		startButton.setPosition(startImg.getX() + startImg.getWidth() / 2, startImg.getY() + 65, Align.bottom);
		startButton.addListener(new CallbackListener(new ChallengeStartCallback(this)));
		final Image closeButton = UiUtils.createImage("dialog/guanbi.png");
		popupLayer.addActor(closeButton);
		// The close button's centre sits on the panel's top-right corner.
		closeButton.setPosition(startImg.getX() + startImg.getWidth(), startImg.getY() + startImg.getHeight(), Align.center);
		closeButton.addListener(new CallbackListener(new ChallengeCloseCallback(this, popupLayer)));
	}
}
