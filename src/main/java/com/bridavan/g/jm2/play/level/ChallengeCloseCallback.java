/*
 * Removes the popup group it was given from its parent when called, closing the challenge popup in
 * one step.
 */
package com.bridavan.g.jm2.play.level;

import com.badlogic.gdx.scenes.scene2d.Group;
import p.sunmes.les.callback.Callback;

final class ChallengeCloseCallback implements Callback {
	private Group group;

	 ChallengeCloseCallback(final ChallengeCallback challengeCallback, final Group group) {
		this.group = group;
	}

	@Override
	public final void call(Object data) {
        this.group.remove();
    }
}
