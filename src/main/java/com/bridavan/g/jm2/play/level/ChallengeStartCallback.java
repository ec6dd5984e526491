/*
 * When called, replaces the current screen with a new play layer through the overlay's screen
 * switch.
 */
package com.bridavan.g.jm2.play.level;

import com.bridavan.g.jm2.core.Overlay;
import p.sunmes.les.callback.Callback;

final class ChallengeStartCallback implements Callback {
    ChallengeStartCallback(final ChallengeCallback challengeCallback) {}

	@Override
	public final void call(Object data) {
        Overlay.changeScreen(new PlayLayer());
    }
}
