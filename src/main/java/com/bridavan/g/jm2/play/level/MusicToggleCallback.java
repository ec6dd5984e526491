/*
 * Flips the stored music-muted flag on each call. It pauses or resumes the music and shows or
 * hides the home screen's off marker to match, then saves the wallet so the choice persists.
 */
package com.bridavan.g.jm2.play.level;

import com.bridavan.g.jm2.core.Wallet;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.manager.SoundManager;

final class MusicToggleCallback implements Callback {
    private HomeScreen screen;
    MusicToggleCallback(final HomeScreen homeScreen) {
        this.screen = homeScreen;
    }

    @Override
    public final void call(Object data) {
        if (Wallet.getInstance().musicMuted) {
            Wallet.getInstance().musicMuted = false;
            SoundManager.getInstance().resumeMusic();
            screen.musicOff.setVisible(false);
        } else {
            Wallet.getInstance().musicMuted = true;
            SoundManager.getInstance().pauseMusic();
            screen.musicOff.setVisible(true);
        }
        // Saving runs after either branch, so every toggle is written out.
        Wallet.save();
    }
}
