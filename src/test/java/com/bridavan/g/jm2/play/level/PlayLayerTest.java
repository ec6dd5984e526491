/*
 * Drives a whole game through its scene2d stage to check a run's screen: the item offer at start,
 * the item and banana shops, pause and the back key, death with revive or result, and the best
 * distance and bananas that are kept. The helpers chain: run swaps in a new PlayLayer and calls
 * started, which calls offer to render two frames and then closes the offer, so most tests begin
 * on an unpaused run. Wallet, GameSession, AdManager and Overlay hold static state across calls,
 * so tests set banana and item counters just before asserting on them. Every test disposes its
 * game, and the last one restarts to read back what was saved.
 */
package com.bridavan.g.jm2.play.level;

import static com.bridavan.g.jm2.GdxTestSupport.frames;
import static com.bridavan.g.jm2.play.level.MainMenuScreenTest.find;
import static com.bridavan.g.jm2.play.level.MainMenuScreenTest.home;
import static com.bridavan.g.jm2.play.level.MainMenuScreenTest.image;
import static com.bridavan.g.jm2.play.level.MainMenuScreenTest.images;
import static com.bridavan.g.jm2.play.level.MainMenuScreenTest.tap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.bridavan.g.jm2.GdxTestSupport;
import com.bridavan.g.jm2.MainGame;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.actor.item.ItemButton;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.core.Overlay;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.data.types.ItemType;
import com.bridavan.g.jm2.ui.dialog.PauseDialog;
import com.bridavan.g.jm2.ui.dialog.ResultDialog;
import com.bridavan.g.jm2.ui.dialog.ReviveDialog;
import com.bridavan.g.jm2.ui.dialog.ShopDialog;
import com.bridavan.g.jm2.ui.dialog.ShopMenu;
import com.monkey.ads.AdManager;

import org.junit.jupiter.api.Test;

import p.sunmes.les.manager.GameContext;

class PlayLayerTest {
    /** Lets the current run show its item offer and checks that it pauses. */
    static ShopMenu offer(MainGame game) {
        // The cast throws if the current screen is not a PlayLayer, so call this only right after
        // a run has been made current.
        PlayLayer run = (PlayLayer) Overlay.getCurrent();
        // Two rendered frames are enough for the offer to appear, and it pauses the run as it
        // shows.
        frames(game, 2);
        ShopMenu offer = find(run, ShopMenu.class);
        assertTrue(offer.isVisible() && run.paused);
        return offer;
    }

    /** Lets the current run show its item offer, checks that it pauses, and closes it. */
    static PlayLayer started(MainGame game) {
        PlayLayer run = (PlayLayer) Overlay.getCurrent();
        ShopMenu offer = offer(game);
        // Of all images with this path, the last one found is tapped; the assertion below shows
        // that it closes the offer and unpauses the run.
        tap(images(offer, "dialog/guanbi.png", new Array<Image>()).peek());
        assertFalse(offer.isVisible() || run.paused);
        return run;
    }

    static PlayLayer run(MainGame game) {
        // Clears a static flag shared by all tests, so a video left ready by an earlier call
        // cannot change what the new run offers or grants.
        AdManager.setVideoReady(false);
        Overlay.changeScreen(new PlayLayer());
        return started(game);
    }

    static ItemButton button(Group group, ItemType type) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof ItemButton && ((ItemButton) actor).getItemType() == type) {
                return (ItemButton) actor;
            }
            // Searches depth-first in child order and returns the first match, so with two buttons
            // of one type the earlier one in the tree wins; null means none anywhere below.
            ItemButton found = actor instanceof Group ? button((Group) actor, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Kills the player and renders until the revive dialog is up. */
    static ReviveDialog die(MainGame game, PlayLayer run) {
        find(run, Player.class).die();
        ReviveDialog revive = find(run, ReviveDialog.class);
        // Gives the death up to 120 frames to bring the dialog up; the assertion after the loop
        // fails if it never shows.
        for (int i = 0; i < 120 && !revive.isVisible(); i++) {
            game.render();
        }
        assertTrue(revive.isVisible() && run.paused);
        return revive;
    }

    static int bananas() {
        return Wallet.getBananaCounter().getIntValue();
    }

    @Test
    void theSignShowsThePopupUntilABestDistanceIsSavedAndTheOfferSellsItsItem() {
        MainGame game = home();
        HomeScreen home = (HomeScreen) Overlay.getCurrent();
        // With no best distance saved, this tap opens a popup and leaves the home screen current
        // instead of starting a run.
        tap(image(home, "dialog/tiaozhan-anniu.png"));
        assertSame(home, Overlay.getCurrent());
        tap(images(home, "dialog/guanbi.png", new Array<Image>()).peek());
        // Closing the popup removes its start image, so none is left to find.
        assertEquals(0, images(home, "dialog/start.png", new Array<Image>()).size);
        tap(image(home, "dialog/tiaozhan-anniu.png"));
        tap(image(home, "dialog/start.png"));
        PlayLayer run = (PlayLayer) Overlay.getCurrent();

        // The offer sells one item for this run: it is put to use without touching the stock.
        frames(game, 2);
        // Enough bananas for the offer, so the tap below buys rather than being refused.
        Wallet.getBananaCounter().setValue(1000);
        tap(image(find(run, ShopMenu.class).getPopup(), "dialog/shangdian-anniu.png"));
        // The run keeps the bought item in GameSession.pendingItem; bananas drop, yet the stock
        // stays 0 while the item's effect is already on.
        ItemType taken = GameSession.pendingItem;
        assertTrue(bananas() < 1000);
        assertFalse(run.paused);
        assertEquals(0, Wallet.getItemCounter(taken).getIntValue());
        assertFalse(button(run, taken).condition.isEffectExpired());

        // Once a best distance is stored, the same sign button goes straight to a run, with no
        // popup.
        Wallet.getInstance().putString("bestLen", "30");
        Overlay.changeScreen(new HomeScreen());
        tap(image(Overlay.getCurrent(), "dialog/tiaozhan-anniu.png"));
        assertTrue(Overlay.getCurrent() instanceof PlayLayer);
        game.dispose();
    }

    @Test
    void anItemWithNoneOwnedOpensItsShopWhosePackIsBoughtThenUsedOneAtATime() {
        MainGame game = home();
        PlayLayer run = run(game);
        ItemButton magnet = button(run, ItemType.Magnet);
        tap(magnet);
        ShopDialog shop = find(run, ShopDialog.class);
        assertTrue(shop.isVisible() && run.paused);
        // "?" shows the item's picture and description over the shop.
        int pictures = images(shop, "dialog/citie-zi.png", new Array<Image>()).size;
        tap(image(shop, "dialog/wenhao.png"));
        assertEquals(pictures + 1, images(shop, "dialog/citie-zi.png", new Array<Image>()).size);
        assertEquals("Automatically attracts surrounding bananas.", find(shop, Label.class).getText().toString());
        tap(images(shop, "dialog/guanbi.png", new Array<Image>()).peek());

        Wallet.getBananaCounter().setValue(1000);
        // The third pack: 1000 - 324 = 676 bananas are left, and the magnet stock becomes 9,
        // matching index 2 in the table of the next test.
        tap(images(shop, "dialog/shangdian-anniu.png", new Array<Image>()).get(2));
        assertEquals(676, bananas());
        assertEquals(9, Wallet.getItemCounter(ItemType.Magnet).getIntValue());
        // The "bought" note fades off before the shop can be closed.
        frames(game, 120);
        tap(image(shop, "dialog/guanbi.png"));
        assertFalse(shop.isVisible() || run.paused);

        tap(magnet);
        // The two taps together take one magnet of the nine, leaving 8.
        assertTrue(find(run, Player.class).hasMagnet());
        tap(magnet);
        assertEquals(8, Wallet.getItemCounter(ItemType.Magnet).getIntValue());
        game.dispose();
    }

    @Test
    void eachItemPackCostsItsPriceAndGivesItsCountWhileBananaPacksStayUnpaid() {
        MainGame game = home();
        PlayLayer run = run(game);
        ShopDialog shop = find(run, ShopDialog.class);
        ItemType[] types = {ItemType.Magnet, ItemType.Shield, ItemType.Double, ItemType.ColorBanana};
        // Row t holds the prices of type t's four packs; column i gives counts[i] items, e.g.
        // Shield pack 1 costs 285 for 3 shields.
        int[][] prices = {{40, 114, 324, 510}, {100, 285, 810, 1275}, {30, 85, 243, 382}, {500, 1425, 4050, 6375}};
        int[] counts = {1, 3, 9, 15};
        for (int t = 0; t < types.length; t++) {
            shop.setShopType(types[t]);
            for (int i = 0; i < counts.length; i++) {
                // Both counters are reset before every purchase, so each check sees one pack
                // alone: 7000 minus its price, and exactly its count.
                Wallet.getBananaCounter().setValue(7000);
                Wallet.getItemCounter(types[t]).setValue(0);
                shop.purchaseItem(i);
                assertEquals(7000 - prices[t][i], bananas());
                assertEquals(counts[i], Wallet.getItemCounter(types[t]).getIntValue());
            }
        }
        shop.setShopType(ItemType.Banana);
        for (int i = 0; i < counts.length; i++) {
            // Banana packs are not paid, so nothing changes: the total stays at 625, what the last
            // ColorBanana pack (7000 - 6375) left.
            shop.purchaseItem(i);
            assertEquals(7000 - 6375, bananas());
        }
        game.dispose();
    }

    @Test
    void tooFewBananasOpenTheBananaShopAndItsCloseComesBackToTheItemShop() {
        MainGame game = home();
        PlayLayer run = run(game);
        // 39 is one short of the cheapest magnet pack (40), so the buy tap opens the banana shop
        // instead of charging.
        Wallet.getBananaCounter().setValue(39);
        tap(button(run, ItemType.Magnet));
        ShopDialog items = find(run, ShopDialog.class);
        tap(image(items, "dialog/shangdian-anniu.png"));
        // The banana shop is added as the run's last child, on top of the item shop, which is
        // hidden meanwhile.
        ShopDialog bananaShop = (ShopDialog) run.getChildren().peek();
        assertNotSame(items, bananaShop);
        assertTrue(bananaShop.isVisible());
        assertFalse(items.isVisible());
        assertEquals(39, bananas());
        assertEquals(0, Wallet.getItemCounter(ItemType.Magnet).getIntValue());

        tap(image(bananaShop, "dialog/guanbi.png"));
        // Closing the banana shop takes it off the stage and shows the item shop again, the run
        // still paused.
        assertNull(bananaShop.getParent());
        assertTrue(items.isVisible() && run.paused);
        game.dispose();
    }

    @Test
    void pauseAndTheBackKeyOpenThePauseWhoseButtonsContinueRetryAndGoHomeAndTheBackKeyGoesToTheTopDialog() {
        MainGame game = home();
        PlayLayer run = run(game);
        PauseDialog pause = find(run, PauseDialog.class);
        tap(image(run, "dialog/zanting.png"));
        assertTrue(pause.isVisible() && run.paused);
        tap(image(pause, "dialog/continue.png"));
        assertFalse(pause.isVisible() || run.paused);

        // Sends the back key to the stage the way a device would.
        GameContext.stage.keyDown(Input.Keys.ESCAPE);
        assertTrue(pause.isVisible() && run.paused);
        // With the pause open, the back key goes to it: the run continues.
        GameContext.stage.keyDown(Input.Keys.ESCAPE);
        assertFalse(pause.isVisible() || run.paused);
        GameContext.stage.keyDown(Input.Keys.ESCAPE);
        // The back key above opened the pause again, so its retry image can be tapped.
        tap(image(pause, "dialog/retry2.png"));
        assertNotSame(run, Overlay.getCurrent());
        // Under the new run's item offer, the back key closes the offer and opens no pause.
        run = (PlayLayer) Overlay.getCurrent();
        ShopMenu offer = offer(game);
        GameContext.stage.keyDown(Input.Keys.ESCAPE);
        assertFalse(offer.isVisible() || find(run, PauseDialog.class).isVisible() || run.paused);
        // Checks that retry gave an exact PlayLayer.
        assertEquals(PlayLayer.class, run.getClass());

        tap(image(run, "dialog/zanting.png"));
        tap(image(find(run, PauseDialog.class), "dialog/menu2.png"));
        assertTrue(Overlay.getCurrent() instanceof HomeScreen);
        game.dispose();
    }

    @Test
    void tooFewBananasForARevivePauseTheCountdownInTheBananaShopThenItRunsOutToTheResult() {
        MainGame game = home();
        PlayLayer run = run(game);
        // One banana short of the 600 a revive costs, so the revive tap opens the banana shop.
        Wallet.getBananaCounter().setValue(599);
        ReviveDialog revive = die(game, run);
        tap(image(revive, "dialog/daojufuhuo-anniu.png"));
        ShopDialog bananaShop = (ShopDialog) run.getChildren().peek();
        assertTrue(bananaShop.isVisible());
        assertEquals(599, bananas());
        // 400 frames pass while the banana shop is open, yet the revive stays and no result
        // appears: the countdown waits for the shop.
        frames(game, 400);
        assertTrue(revive.isVisible());
        assertNull(find(run, ResultDialog.class));

        tap(image(bananaShop, "dialog/guanbi.png"));
        // With the shop closed the countdown runs again, and within 320 frames it ends the run
        // with the result.
        frames(game, 320);
        assertFalse(revive.isVisible());
        ResultDialog result = find(run, ResultDialog.class);
        assertTrue(result.isVisible());
        tap(image(result, "dialog/menu.png"));
        assertTrue(Overlay.getCurrent() instanceof HomeScreen);
        game.dispose();
    }

    @Test
    void sixHundredBananasReviveAtTheCheckpoint() {
        MainGame game = home();
        PlayLayer run = run(game);
        Wallet.getBananaCounter().setValue(600);
        // Lets the player move on for 30 frames so its position can be compared after the revive.
        frames(game, 30);
        float x = find(run, Player.class).getX();
        ReviveDialog revive = die(game, run);
        tap(image(revive, "dialog/daojufuhuo-anniu.png"));
        // Exactly 600 pays the revive and leaves 0.
        assertEquals(0, bananas());
        assertFalse(revive.isVisible() || run.paused);
        Player player = find(run, Player.class);
        assertFalse(player.isDead());
        // The checkpoint is the last revive point passed, or the start.
        assertTrue(player.getX() < x);
        game.dispose();
    }

    @Test
    void closingTheReviveEndsTheRunWithItsResultAndKeepsBestDistanceAndBananas() {
        MainGame game = home();
        Wallet.getBananaCounter().setValue(50);
        Wallet.getInstance().putString("bestLen", "100");
        PlayLayer run = run(game);
        GameSession.coins.setValue(7);
        // 250 is past the saved best of 100, so the result shows the new-record image and 250 is
        // what gets kept.
        run.currentDistance = 250;
        ReviveDialog revive = die(game, run);
        tap(image(revive, "dialog/guanbi.png"));
        ResultDialog result = find(run, ResultDialog.class);
        assertTrue(result.isVisible());
        assertNotNull(image(result, "dialog/newrecord1.png"));
        // The 7 bananas collected in the run are added to the 50 held: 50 + 7 = 57.
        assertEquals(57, bananas());
        tap(image(result, "dialog/again.png"));
        assertNotSame(run, Overlay.getCurrent());
        game.dispose();

        // Starting a fresh game reads back what was stored: the best distance of 250 and the 57
        // bananas.
        GdxTestSupport.restart();
        HomeScreenTest.startToHome().dispose();
        assertEquals(250, Wallet.getInstance().getInteger("bestLen"));
        assertEquals(57, bananas());
    }
}
