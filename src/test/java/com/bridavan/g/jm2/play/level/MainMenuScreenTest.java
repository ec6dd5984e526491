/*
 * Plays the level-select dialog and levels through the real game, starting from the home screen.
 * It covers the select dialog opening on a saved page and unlocking cells by progress, the goals
 * shown before a level runs, winning level 1 to save stars and bank bananas, the star rule, and a
 * retry after a death. The static helpers search the actor tree depth first: images matches
 * pictures by their atlas region, find returns the first actor of a type, and cell finds a level
 * cell by its user object. playToWin renders until a WinDialog appears. Each test starts from
 * home(), which first clears TileMapLoader's static region cache.
 */
package com.bridavan.g.jm2.play.level;

import static com.bridavan.g.jm2.GdxTestSupport.frames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.bridavan.g.jm2.GdxTestSupport;
import com.bridavan.g.jm2.MainGame;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.core.Overlay;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.data.TileMapLoader;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import com.bridavan.g.jm2.ui.dialog.InfoPanel;
import com.bridavan.g.jm2.ui.dialog.LevelGoalDialog;
import com.bridavan.g.jm2.ui.dialog.LoseDialog;
import com.bridavan.g.jm2.ui.dialog.WinDialog;
import com.bridavan.g.jm2.util.MathUtil;

import org.junit.jupiter.api.Test;

import p.sunmes.les.manager.GameContext;
import p.sunmes.les.ui.UiUtils;

class MainMenuScreenTest {
    /** A fresh game on its home screen; the element art is cut again from this game's tables. */
    static MainGame home() {
        GdxTestSupport.start();
        // The cache is static, so without this clear, regions built for an earlier test's game
        // would be reused.
        TileMapLoader.getRegions().clear();
        return HomeScreenTest.startToHome();
    }

    /** Adds every image under the group drawn from the picture to found, in drawing order. */
    static Array<Image> images(Group group, String path, Array<Image> found) {
        for (Actor actor : group.getChildren()) {
            // Regions are compared by identity with UiUtils.findRegion, so only images built from
            // that same region match; the search is depth first, which keeps found in drawing
            // order.
            if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == UiUtils.findRegion(path)) {
                found.add((Image) actor);
            } else if (actor instanceof Group) {
                images((Group) actor, path, found);
            }
        }
        return found;
    }

    static Image image(Group group, String path) {
        // Array.first throws when nothing matches, so a missing picture fails the test here rather
        // than giving null.
        return images(group, path, new Array<Image>()).first();
    }

    /** The first actor under the group of the type, or null. */
    static <T> T find(Group group, Class<T> type) {
        for (Actor actor : group.getChildren()) {
            // A matching child wins before its own children are searched, and a non-matching group
            // is searched before its later siblings.
            T found = type.isInstance(actor) ? type.cast(actor) : actor instanceof Group ? find((Group) actor, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The open cell of the level, or null while it is locked. */
    static Actor cell(Group group, int level) {
        for (Actor actor : group.getChildren()) {
            // Integer.valueOf(level).equals compares by value, so any actor whose user object is
            // that level number counts as its open cell.
            Actor found = Integer.valueOf(level).equals(actor.getUserObject()) ? actor
                    : actor instanceof Group ? cell((Group) actor, level) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void tap(Actor actor) {
        GdxTestSupport.tap(GameContext.stage, actor);
    }

    /** Renders until the layer shows its win dialog. */
    static WinDialog playToWin(MainGame game, PlayLayer layer) {
        // Bounded at 900 frames; if no win dialog appears by then, the result is null.
        for (int i = 0; i < 900 && find(layer, WinDialog.class) == null; i++) {
            game.render();
        }
        return find(layer, WinDialog.class);
    }

    @Test
    void selectOpensOnTheSavedPageWrapsUnlocksAndCloses() {
        MainGame game = home();
        HomeScreen home = (HomeScreen) Overlay.getCurrent();
        // The page is saved as the string "4"; with one page of six levels it cannot be shown as
        // it stands.
        Wallet.getInstance().putString("lastPage", "4");
        tap(image(home, "dialog/play-anniu.png"));
        Group select = home.pageDialog;
        assertTrue(select.isVisible());
        // Six levels make one page: saved page 4 wraps to it, and next wraps and saves it.
        tap(images(select, "dialog/fanye.png", new Array<Image>()).get(1));
        assertEquals(0, Wallet.getInstance().getInteger("lastPage"));
        // With no progress saved, only level 1 is open, and no star images show.
        assertNotNull(cell(select, 1));
        assertNull(cell(select, 2));
        assertEquals(0, images(select, "dialog/xinxin.png", new Array<Image>()).size);

        // Progress 2 on level 1 opens level 2 and shows two stars once the page button redraws the
        // page, so the new progress shows only after that tap.
        Wallet.getInstance().setLevelProgress(1, 2);
        tap(images(select, "dialog/fanye.png", new Array<Image>()).get(0));
        assertNotNull(cell(select, 2));
        assertNull(cell(select, 3));
        assertEquals(2, images(select, "dialog/xinxin.png", new Array<Image>()).size);

        // "?" opens the help; the back key closes it first, then the select dialog.
        tap(image(select, "dialog/wenhao.png"));
        // Two frames let the help panel appear before it is looked up.
        frames(game, 2);
        InfoPanel help = find(home, InfoPanel.class);
        assertTrue(help.isVisible());
        GameContext.stage.keyDown(Input.Keys.ESCAPE);
        assertFalse(help.isVisible());
        assertTrue(select.isVisible());
        GameContext.stage.keyDown(Input.Keys.ESCAPE);
        assertFalse(select.isVisible());

        // The close button hides the dialog as the back key did; then the open level 2 cell starts
        // that level as a MainMenuScreen.
        tap(image(home, "dialog/play-anniu.png"));
        tap(image(select, "dialog/guanbi.png"));
        assertFalse(select.isVisible());
        tap(image(home, "dialog/play-anniu.png"));
        tap(cell(select, 2));
        assertTrue(Overlay.getCurrent() instanceof MainMenuScreen);
        assertEquals(2, GameSession.currentLevel);
        game.dispose();
    }

    @Test
    void theGoalsShowFirstThenTheLevelRuns() {
        MainGame game = home();
        // The counters are set to non-zero values first, so the asserts below show that startLevel
        // resets them.
        GameSession.levelTargetCounts[LevelTargetType.Leaf.ordinal()] = 5;
        GameSession.coins.setValue(7);
        HomeScreen.startLevel(3);
        MainMenuScreen level = (MainMenuScreen) Overlay.getCurrent();
        frames(game, 2);
        assertEquals(3, GameSession.currentLevel);
        assertEquals(0, GameSession.levelTargetCounts[LevelTargetType.Leaf.ordinal()]);
        assertEquals(0, GameSession.coins.getIntValue());
        LevelGoalDialog goals = find(level, LevelGoalDialog.class);
        assertNotNull(goals);
        // The level stays paused while its goal dialog shows.
        assertTrue(level.paused);
        // Level 3 asks for a caveman and a leaf.
        assertNotNull(image(goals, "gfx/yeren1.png"));
        float x = find(level, Player.class).getX();

        // After 120 more frames the dialog has gone, the level has resumed, and the player has
        // moved right.
        frames(game, 120);
        assertNull(find(level, LevelGoalDialog.class));
        assertFalse(level.paused);
        assertTrue(find(level, Player.class).getX() > x);
        game.dispose();
    }

    @Test
    void levelOnePlayedToItsFinishSavesStarsBanksBananasAndOpensLevelTwo() {
        MainGame game = home();
        // Starting at 100 makes the banking checkable: the total must grow by exactly the run's
        // coin count.
        Wallet.getBananaCounter().setValue(100);
        HomeScreen.startLevel(1);
        // The course's bananas and box lie on the running line: no tap is needed.
        WinDialog win = playToWin(game, (PlayLayer) Overlay.getCurrent());
        assertTrue(win.isVisible());
        // Three star images show in the dialog, and progress 3 is saved for level 1.
        assertEquals(3, images(win, "dialog/xinxin.png", new Array<Image>()).size);
        assertEquals(3, Wallet.getInstance().getLevelProgress(1));
        assertTrue(GameSession.coins.getIntValue() >= 10);
        assertEquals(100 + GameSession.coins.getIntValue(), Wallet.getBananaCounter().getIntValue());

        // The next button starts level 2.
        tap(image(win, "dialog/next.png"));
        assertTrue(Overlay.getCurrent() instanceof MainMenuScreen);
        assertEquals(2, GameSession.currentLevel);
        game.dispose();

        // Kept after a restart: level 2 is open in the select dialog.
        GdxTestSupport.restart();
        game = HomeScreenTest.startToHome();
        HomeScreen home = (HomeScreen) Overlay.getCurrent();
        tap(image(home, "dialog/play-anniu.png"));
        // After the restart the select dialog still shows the three stars, and the level 2 cell is
        // open.
        assertEquals(3, images(home.pageDialog, "dialog/xinxin.png", new Array<Image>()).size);
        assertNotNull(cell(home.pageDialog, 2));
        game.dispose();
    }

    @Test
    void starsAreOnePlusOnePerGoalMetAndOnlyABetterResultIsSaved() {
        MainGame game = home();
        // Level 1's goals: 10 bananas (type 3), 1 wood box (type 2). Each run jumps straight to the
        // finish, so only the counts set here are met.
        int[][] counts = {{0, 0}, {10, 0}, {10, 1}, {9, 1}};
        // stars[i] is what each run's dialog shows; saved[i] is the best so far, so the last run's
        // 2 stars leave the saved 3 in place.
        int[] stars = {1, 2, 3, 2};
        int[] saved = {1, 2, 3, 3};
        for (int i = 0; i < counts.length; i++) {
            HomeScreen.startLevel(1);
            PlayLayer level = (PlayLayer) Overlay.getCurrent();
            // The counts are written after startLevel, which resets them, and before any frame
            // runs.
            GameSession.levelTargetCounts[LevelTargetType.Banana.ordinal()] = counts[i][0];
            GameSession.levelTargetCounts[LevelTargetType.WoodBox.ordinal()] = counts[i][1];
            Player player = find(level, Player.class);
            // toWorld turns the 1600 px target into Box2D units; the height is kept, so the player
            // lands near the finish without collecting anything on the way.
            player.getBody().setTransform(MathUtil.toWorld(1600), player.getBody().getPosition().y, 0);
            WinDialog win = playToWin(game, level);
            assertEquals(stars[i], images(win, "dialog/xinxin.png", new Array<Image>()).size);
            assertEquals(saved[i], Wallet.getInstance().getLevelProgress(1));
        }
        game.dispose();
    }

    @Test
    void aDeathShowsTheLoseDialogWhoseRetryReplaysTheLevel() {
        MainGame game = home();
        HomeScreen.startLevel(2);
        MainMenuScreen level = (MainMenuScreen) Overlay.getCurrent();
        // Untouched, the player runs into level 2's pit.
        for (int i = 0; i < 600 && find(level, LoseDialog.class) == null; i++) {
            game.render();
        }
        LoseDialog lose = find(level, LoseDialog.class);
        assertTrue(lose.isVisible());
        assertTrue(find(level, Player.class).isDead());
        // The level is paused while the lose dialog shows.
        assertTrue(level.paused);

        tap(image(lose, "dialog/retry.png"));
        // Retry builds a new screen for the same level, with a live player, rather than reusing
        // this one.
        assertNotSame(level, Overlay.getCurrent());
        assertTrue(Overlay.getCurrent() instanceof MainMenuScreen);
        assertEquals(2, GameSession.currentLevel);
        assertFalse(find(Overlay.getCurrent(), Player.class).isDead());
        game.dispose();
    }
}
