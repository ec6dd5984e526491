/*
 * Flips the stored sound-effects muted flag on each call. It mutes or unmutes effects and shows or
 * hides the home screen's off marker to match, then saves the wallet so the choice persists.
 */
package com.bridavan.g.jm2.play.level;

import com.bridavan.g.jm2.core.Wallet;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.manager.SoundManager;

final class SfxToggleCallback implements Callback {
    private HomeScreen screen;
    SfxToggleCallback(final HomeScreen homeScreen) {
        this.screen = homeScreen;
    }

    @Override
    public final void call(Object data) {
        if (Wallet.getInstance().sfxMuted) {
            Wallet.getInstance().sfxMuted = false;
            SoundManager.getInstance().unmuteSfx();
            screen.sfxOff.setVisible(false);
        } else {
            Wallet.getInstance().sfxMuted = true;
            SoundManager.getInstance().muteSfx();
            screen.sfxOff.setVisible(true);
        }
        // Saving runs after either branch, so every toggle is written out.
        Wallet.save();
    }
}
