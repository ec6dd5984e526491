package com.bridavan.g.jm2.ui.dialog;

import static com.bridavan.g.jm2.GdxTestSupport.frames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bridavan.g.jm2.GdxTestSupport;
import com.bridavan.g.jm2.MainGame;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.core.Overlay;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.data.TileMapLoader;
import com.bridavan.g.jm2.play.level.HomeScreen;
import com.bridavan.g.jm2.play.level.MainMenuScreen;

import org.junit.jupiter.api.Test;

import p.sunmes.les.manager.GameContext;

class RateDialogTest {
    /** A win past level 5 on a new game's home screen; the rate prompt is its child, or null. */
    private static RateDialog winLevelSix(MainGame game) {
        GameSession.currentLevel = 6;
        WinDialog win = new WinDialog(3);
        Overlay.getCurrent().addActor(win);
        win.show();
        frames(game, 10);
        for (Actor child : win.getChildren()) {
            if (child instanceof RateDialog) {
                return (RateDialog) child;
            }
        }
        return null;
    }

    private static MainGame start() {
        GdxTestSupport.start();
        TileMapLoader.getRegions().clear();
        MainGame game = new MainGame();
        game.create();
        for (int i = 0; i < 600 && !(Overlay.getCurrent() instanceof HomeScreen); i++) {
            game.render();
        }
        // A level's map cuts the element art the win dialog shows; the home screen hosts the dialog.
        HomeScreen.startLevel(6);
        Overlay.changeScreen(new HomeScreen());
        return game;
    }

    @Test
    void comingBackSoonerThanNineSecondsJustCloses() {
        MainGame game = start();
        Wallet.getBananaCounter().setValue(0);
        RateDialog rate = winLevelSix(game);
        assertTrue(rate.isVisible());
        GdxTestSupport.tap(GameContext.stage, rate.getChildren().peek());
        game.resume();
        frames(game, 1);
        assertFalse(rate.isVisible());
        assertEquals(0, Wallet.getBananaCounter().getIntValue());
        // Once only: the next win past level 5 asks no more.
        assertNull(winLevelSix(game));
        game.dispose();
    }

    @Test
    void comingBackAfterNineSecondsGrants1500BananasAndNextStaysOnTheLastLevel() {
        MainGame game = start();
        Wallet.getBananaCounter().setValue(0);
        RateDialog rate = winLevelSix(game);
        GdxTestSupport.tap(GameContext.stage, rate.getChildren().peek());
        rate.clickTime -= 9000;
        frames(game, 1);
        // Nothing is granted before the game comes back.
        assertEquals(0, Wallet.getBananaCounter().getIntValue());
        game.resume();
        frames(game, 1);
        assertEquals(1500, Wallet.getBananaCounter().getIntValue());
        frames(game, 120);
        assertFalse(rate.isVisible());

        // Level 6 is the last: next (the last of the win dialog's content) plays it again.
        Group content = (Group) rate.getParent().getChildren().get(1);
        GdxTestSupport.tap(GameContext.stage, content.getChildren().peek());
        assertInstanceOf(MainMenuScreen.class, Overlay.getCurrent());
        assertEquals(6, GameSession.currentLevel);
        game.dispose();
    }
}
