package com.bridavan.g.jm2.actor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.actor.g.Player.PlayerStatus;
import com.bridavan.g.jm2.actor.g.item.BananaActor;
import com.bridavan.g.jm2.actor.g.obstacle.FireActor;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.data.types.ContactType;

import org.junit.jupiter.api.Test;

class PlayerTest {
    @Test
    void runsJumpsTwiceBeforeLandingAndLands() {
        Rig rig = new Rig(100);
        Player player = rig.player;
        float x = player.getX();
        rig.steps(60);
        // 8 m/s at 48 px per metre
        assertEquals(384, player.getX() - x, 3);
        assertEquals(PlayerStatus.runing, player.getStatus());

        x = player.getX();
        player.jump();
        // The feet leave the ground in the second step.
        rig.steps(1);
        float top = 0;
        do {
            rig.steps(1);
            top = Math.max(top, player.getY());
        } while (!player.getController().isGrounded());
        assertEquals(130, top, 8);
        assertEquals(333, player.getX() - x, 20);
        rig.steps(1);
        assertEquals(PlayerStatus.runing, player.getStatus());

        // Landing gave back both jumps: one from the ground, one in the air, and no third.
        player.jump();
        rig.steps(10);
        player.jump();
        assertEquals(13, rig.vy(), 0.01);
        rig.steps(10);
        float vy = rig.vy();
        player.jump();
        assertEquals(vy, rig.vy());
    }

    @Test
    void glidesWhileHeldAndFallsFasterWhenLetGo() {
        Rig rig = new Rig(100);
        rig.player.jump();
        rig.steps(30);
        assertEquals(PlayerStatus.falling, rig.player.getStatus());
        // PlayLayer calls glide() on every frame the screen is held while falling.
        for (int i = 0; i < 20; i++) {
            rig.player.glide();
            rig.steps(1);
        }
        assertEquals(PlayerStatus.gliding, rig.player.getStatus());
        assertEquals(-2, rig.vy(), 0.01);
        // Letting go: PlayLayer sets the status back to falling.
        rig.player.setStatus(PlayerStatus.falling);
        rig.steps(10);
        assertTrue(rig.vy() < -5);
    }

    @Test
    void jumpsUpThroughAOneWayEdgeAndLandsOnIt() {
        Rig rig = new Rig(100);
        rig.zone(ContactType.StageAirLandPhysic, 300, 100, 600, 0);
        rig.runTo(330);
        rig.player.jump();
        rig.steps(60);
        assertEquals(100, rig.player.getY(), 2);
        assertTrue(rig.player.getController().isGrounded());
        assertEquals(PlayerStatus.runing, rig.player.getStatus());
    }

    @Test
    void zonesSlowAndTheBoostDoublesTheBananasNotTheSpeed() {
        Rig rig = new Rig(100);
        GameSession.doubleBananas = true;
        rig.spawn(new BananaActor(rig.world, Rig.region(48, 48)), 200, 0, 48, 48);
        rig.runTo(250);
        assertEquals(2, GameSession.coins.getIntValue());
        assertEquals(8, rig.player.getBody().getLinearVelocity().x, 0.01);
        GameSession.doubleBananas = false;
        rig.zone(ContactType.StageSlowDownZone, 300, -20, 200, 40);
        rig.runTo(320);
        rig.steps(1);
        assertEquals(4, rig.player.getBody().getLinearVelocity().x, 0.01);
    }

    @Test
    void runningOnTheBankDoesNotDrownAndFallingInTheWaterDoes() {
        // As a map gives them: 96 px of ground, a 96 px wide pool as deep, and ground again.
        Rig rig = new Rig(100);
        rig.zone(ContactType.StagePhysic, 0, 0, 800, 96);
        rig.zone(ContactType.StageWater, 800, 0, 96, 96);
        rig.zone(ContactType.StagePhysic, 896, 0, 800, 96);
        rig.place(100, 96);
        // The body (36 px wide, 6 px in from x) reaches over the water, still on the bank.
        rig.runTo(780);
        rig.steps(1);
        assertFalse(rig.player.isDead());
        rig.steps(60);
        assertTrue(rig.player.isDead());
        assertEquals(1, rig.deaths);
    }

    @Test
    void deathCallsOnDeadOnceAndRespawnRunsAgain() {
        Rig rig = new Rig(100);
        Player player = rig.player;
        // PlayLayer calls die() on every frame while the player is below the track.
        player.die();
        rig.steps(1);
        player.die();
        rig.steps(120);
        assertTrue(player.isDead());
        assertNull(player.getBody());
        assertEquals(1, rig.deaths);

        // As PlayLayer.respawnPlayer does
        rig.place(100, 0);
        player.prepare();
        player.startInvincible(3);
        player.getController().setEnabled(true);
        rig.steps(60);
        assertFalse(player.isDead());
        assertEquals(PlayerStatus.runing, player.getStatus());
        assertTrue(player.getX() > 350);
    }

    @Test
    void invincibilityIgnoresAHitUntilItEnds() {
        Rig rig = new Rig(100);
        rig.player.startInvincible(1);
        rig.spawn(new FireActor(rig.world, Rig.region(48, 48)), 250, 0, 48, 48);
        rig.steps(60);
        assertFalse(rig.player.isDead());
        rig.spawn(new FireActor(rig.world, Rig.region(48, 48)), rig.player.getX() + 100, 0, 48, 48);
        rig.steps(30);
        assertTrue(rig.player.isDead());
    }
}
