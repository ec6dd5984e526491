/*
 * When called, logs the loop-run entry event for the home screen, then switches the current screen
 * to a new play layer.
 */
package com.bridavan.g.jm2.play.level;

import com.monkey.ads.AdManager;
import com.bridavan.g.jm2.core.Overlay;
import p.sunmes.les.callback.Callback;

final class LoopRunCallback implements Callback {
	LoopRunCallback(final HomeScreen homeScreen) {
	}

	@Override
	public final void call(Object data) {
        AdManager.logEvent("Home", "LoopRunEnterCount");
        Overlay.changeScreen(new PlayLayer());
    }
}
