/*
 * Checks that Wallet values survive a save and reload. It sets a flag, two string settings, level
 * progress and two counters, saves, restarts the headless app with GdxTestSupport.restart, loads
 * again and reads each value back.
 */
package com.bridavan.g.jm2.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridavan.g.jm2.GdxTestSupport;
import com.bridavan.g.jm2.data.types.ItemType;

import org.junit.jupiter.api.Test;

class WalletTest {
    @Test
    void savedValuesSurviveAReload() {
        GdxTestSupport.start();
        Wallet.load();
        Wallet wallet = Wallet.getInstance();
        wallet.musicMuted = true;
        wallet.putString("bestLen", "42");
        wallet.putString("lastPage", "x");
        wallet.setLevelProgress(2, 3);
        Wallet.getItemCounter(ItemType.Magnet).increaseValue(4);
        Wallet.getBananaCounter().increaseValue(600);
        Wallet.save();

        GdxTestSupport.restart();
        Wallet.load();
        // The instance is fetched again after the second load, not reused from before the restart.
        wallet = Wallet.getInstance();
        assertTrue(wallet.musicMuted);
        assertEquals(42, wallet.getInteger("bestLen"));
        // A setting that is not a number, or is missing, reads as null.
        assertNull(wallet.getInteger("lastPage"));
        assertNull(wallet.getInteger("missing"));
        // Level 2 was given 3; level 1 was never set and reads as 0.
        assertEquals(3, wallet.getLevelProgress(2));
        assertEquals(0, wallet.getLevelProgress(1));
        assertEquals(4, Wallet.getItemCounter(ItemType.Magnet).getIntValue());
        // The banana counter's 600 is read back through getCount with the Banana item id, so both
        // routes reach one stored count.
        assertEquals(600, wallet.getCount(ItemType.Banana.getItemId()));
    }
}
