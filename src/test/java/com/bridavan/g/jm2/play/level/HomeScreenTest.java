/*
 * Runs the whole game headlessly from MainGame.create through the load screen to the home screen.
 * Two further tests check that the music and sound choices are shown again after a restart, and
 * that F12 shows and hides the frame-rate label when the app reports Desktop. startToHome is
 * shared with MainMenuScreenTest.
 */
package com.bridavan.g.jm2.play.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import com.bridavan.g.jm2.GdxTestSupport;
import com.bridavan.g.jm2.MainGame;
import com.bridavan.g.jm2.core.Overlay;
import com.bridavan.g.jm2.core.Wallet;

import org.junit.jupiter.api.Test;

import p.sunmes.les.manager.GameContext;

class HomeScreenTest {
    /** Starts the game and renders until the load screen has handed over to the home screen. */
    static MainGame startToHome() {
        MainGame game = new MainGame();
        game.create();
        assertInstanceOf(LoadScreen.class, Overlay.getCurrent());
        // Bounded at 600 frames, so a load that never hands over fails the assert below instead of
        // hanging.
        for (int i = 0; i < 600 && !(Overlay.getCurrent() instanceof HomeScreen); i++) {
            game.render();
        }
        assertInstanceOf(HomeScreen.class, Overlay.getCurrent());
        return game;
    }

    @Test
    void startLoadsThenOpensHome() {
        GdxTestSupport.start();
        startToHome().dispose();
    }

    @Test
    void musicAndSoundChoicesHoldAfterARestart() {
        GdxTestSupport.start();
        MainGame game = startToHome();
        HomeScreen home = (HomeScreen) Overlay.getCurrent();
        assertFalse(home.musicOff.isVisible());
        assertFalse(home.sfxOff.isVisible());
        // The off-marks are untouchable, so a tap on them lands on the buttons beneath.
        GdxTestSupport.tap(GameContext.stage, home.musicOff);
        GdxTestSupport.tap(GameContext.stage, home.sfxOff);
        assertTrue(home.musicOff.isVisible());
        assertTrue(home.sfxOff.isVisible());
        // After dispose and restart, the choices can only come from what the wallet saved.
        game.dispose();

        GdxTestSupport.restart();
        game = startToHome();
        home = (HomeScreen) Overlay.getCurrent();
        // Both flags come back set in the wallet, and the off-marks show as soon as the home
        // screen opens.
        assertTrue(Wallet.getInstance().musicMuted);
        assertTrue(Wallet.getInstance().sfxMuted);
        assertTrue(home.musicOff.isVisible());
        assertTrue(home.sfxOff.isVisible());
        game.dispose();
    }

    @Test
    void f12ShowsThenHidesTheFrameRate() {
        GdxTestSupport.start();
        // The debug key is desktop only, so the headless application reports Desktop.
        Application app = mock(Application.class, delegatesTo(Gdx.app));
        doReturn(Application.ApplicationType.Desktop).when(app).getType();
        Gdx.app = app;
        MainGame game = startToHome();
        assertFalse(GameContext.fpsLabel.isVisible());
        GameContext.stage.keyDown(Input.Keys.F12);
        // Showing waits for one render before the label is checked, while hiding is checked
        // straight after the key press.
        game.render();
        assertTrue(GameContext.fpsLabel.isVisible());
        assertEquals("FPS:60", GameContext.fpsLabel.getText().toString());
        GameContext.stage.keyDown(Input.Keys.F12);
        assertFalse(GameContext.fpsLabel.isVisible());
        game.dispose();
    }
}
