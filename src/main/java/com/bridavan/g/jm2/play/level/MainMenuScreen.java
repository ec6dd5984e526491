package com.bridavan.g.jm2.play.level;

import com.bridavan.g.jm2.ui.BaseLayer;

/**
 * The level screen, which plays GameSession.currentLevel.
 */
public final class MainMenuScreen extends BaseLayer {

    @Override
    public void onEnter() {
    }

    @Override
    public void dispose() {
    }
}
