/*
 * Checks how each kind of map element behaves when the player runs into it, lands on it or is
 * dropped onto it. Each scenario builds a new Rig, spawns elements, then steps a number of frames
 * or runs until the player passes an x. It then checks coins and level-target counts read from
 * static GameSession fields, the player's status, position and vertical speed, the death count,
 * and whether an element's body is gone. Within a test, scenarios run one after another, each on
 * its own Rig.
 */
package com.bridavan.g.jm2.actor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.actor.g.Player.PlayerStatus;
import com.bridavan.g.jm2.actor.g.barrier.BigStoneActor;
import com.bridavan.g.jm2.actor.g.barrier.BoxStoneActor;
import com.bridavan.g.jm2.actor.g.barrier.StonePillarActor;
import com.bridavan.g.jm2.actor.g.barrier.WoodPillarActor;
import com.bridavan.g.jm2.actor.g.item.BananaActor;
import com.bridavan.g.jm2.actor.g.item.BananaLineActor;
import com.bridavan.g.jm2.actor.g.item.BigBananaActor;
import com.bridavan.g.jm2.actor.g.item.ColorfulBananaActor;
import com.bridavan.g.jm2.actor.g.item.MagnetActor;
import com.bridavan.g.jm2.actor.g.item.SuperShieldActor;
import com.bridavan.g.jm2.actor.g.monster.FishActor;
import com.bridavan.g.jm2.actor.g.monster.HumanActor;
import com.bridavan.g.jm2.actor.g.obstacle.BigLeafActor;
import com.bridavan.g.jm2.actor.g.obstacle.FireActor;
import com.bridavan.g.jm2.actor.g.obstacle.FlyBlanketActor;
import com.bridavan.g.jm2.actor.g.obstacle.FlyWoodActor;
import com.bridavan.g.jm2.actor.g.obstacle.JumpFlowerActor;
import com.bridavan.g.jm2.actor.g.obstacle.MovingPlatformActor;
import com.bridavan.g.jm2.actor.g.obstacle.RollStoneActor;
import com.bridavan.g.jm2.actor.g.obstacle.SpiderNetActor;
import com.bridavan.g.jm2.actor.g.obstacle.VinesActor;
import com.bridavan.g.jm2.actor.g.obstacle.WaterPillarActor;
import com.bridavan.g.jm2.actor.g.obstacle.WoodBoxActor;
import com.bridavan.g.jm2.actor.g.obstacle.WoodBucketActor;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.LevelTargetType;

import java.util.List;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;

/** Each kind of map element met by a running player in a stepping world. */
class ElementsTest {
    @Test
    void itemsAddBananasAndSwitchOnTheirEffects() {
        Rig rig = new Rig(100);
        World w = rig.world;
        // The four numbers after each element are its x, y, width and height; the later position
        // checks measure against them.
        rig.spawn(new BananaActor(w, Rig.region(48, 48)), 300, 0, 48, 48);
        rig.spawn(new BananaLineActor(w, Rig.region(144, 48)), 400, 0, 144, 48);
        rig.spawn(new BigBananaActor(w, Rig.region(96, 96)), 600, 0, 96, 96);
        rig.spawn(new ColorfulBananaActor(w, Rig.region(48, 48)), 800, 0, 48, 48);
        // Two high bananas: the first is out of reach, the second is pulled in by the magnet.
        rig.spawn(new BananaActor(w, Rig.region(48, 48)), 500, 300, 48, 48);
        rig.spawn(new MagnetActor(w, Rig.region(48, 48)), 900, 0, 48, 48);
        rig.spawn(new BananaActor(w, Rig.region(48, 48)), 1200, 250, 48, 48);
        rig.spawn(new SuperShieldActor(w, Rig.region(48, 48)), 1000, 0, 48, 48);
        rig.spawn(new FireActor(w, Rig.region(48, 48)), 1300, 0, 48, 48);
        // Runs until the player passes x 1500, beyond the fire at 1300, the last element.
        rig.runTo(1500);
        // 1 + 3 for the line of three + 10 + the pulled-in one
        assertEquals(15, GameSession.coins.getIntValue());
        // The Banana level target matches the coin total, so each banana picked up also counts
        // toward the target.
        assertEquals(15, Rig.count(LevelTargetType.Banana));
        assertEquals(1, GameSession.colorBananas.getIntValue());
        assertTrue(rig.player.hasMagnet());
        assertTrue(rig.player.hasShield());
        // The shield is picked up at 1000, before the fire at 1300, and the player ends alive; the
        // barrier test shows fire alone kills.
        assertFalse(rig.player.isDead());
    }

    @Test
    void monstersKillByTouchDieStompedAndTurnBack() {
        Rig rig = new Rig(100);
        rig.spawn(new HumanActor(rig.world), 500, 0, 48, 64);
        // 150 steps carry the player into the caveman at 500: one death and no CavemanKill,
        // because only a stomp counts.
        rig.steps(150);
        assertEquals(1, rig.deaths);
        assertEquals(0, Rig.count(LevelTargetType.CavemanKill));

        // A held colour banana takes the deadly touch in the player's place and is used up.
        rig = new Rig(100);
        GameSession.colorBananas.setValue(1);
        rig.spawn(new HumanActor(rig.world), 500, 0, 48, 64);
        rig.steps(150);
        assertEquals(0, rig.deaths);
        assertEquals(0, GameSession.colorBananas.getIntValue());

        rig = new Rig(100);
        // The caveman stands at x 100 and the player is placed above it at (100, 150) with its
        // controller frozen, so it drops straight onto it.
        HumanActor caveman = rig.spawn(new HumanActor(rig.world), 100, 0, 48, 64);
        rig.player.getController().setFrozen(true);
        rig.place(100, 150);
        rig.steps(30);
        assertNull(caveman.getBody());
        assertEquals(1, Rig.count(LevelTargetType.CavemanKill));
        assertFalse(rig.player.isDead());
        // A positive vertical speed after the stomp means the player bounced up off the caveman.
        assertTrue(rig.vy() > 0);

        rig = new Rig(100);
        FishActor fish = rig.spawn(new FishActor(rig.world, Rig.region(48, 48)), 3000, 0, 48, 48);
        // A 10 px wide turn-back zone at 2900 sits left of the fish at 3000; the checks only show
        // the fish is right of the zone's far edge, 2910, and is moving right.
        rig.zone(ContactType.EnemyMonsterTurnBackSign, 2900, 0, 10, 48);
        rig.steps(150);
        assertTrue(fish.getX() > 2910);
        float x = fish.getX();
        rig.steps(10);
        assertTrue(fish.getX() > x);
    }

    @Test
    void barriersStopThePlayerAndBearItAndFireKills() {
        // The same run-in and drop checks repeat for each of the four barrier kinds, each built
        // from a World and a region.
        List<BiFunction<World, TextureRegion, PhysicsActor>> barriers = List.of(BoxStoneActor::new,
                StonePillarActor::new, BigStoneActor::new, WoodPillarActor::new);
        for (BiFunction<World, TextureRegion, PhysicsActor> barrier : barriers) {
            Rig rig = new Rig(100);
            rig.spawn(barrier.apply(rig.world, Rig.region(48, 96)), 400, 0, 48, 96);
            rig.steps(120);
            // Running in stops the player with its x 42 px left of the barrier's x at 400, within
            // 2 px.
            assertEquals(400 - 42, rig.player.getX(), 2);
            rig.player.getController().setFrozen(true);
            rig.place(390, 150);
            rig.steps(30);
            // Dropped from (390, 150), the player rests at y 97 within 1 px, on top of the 96 px
            // tall barrier, grounded and alive.
            assertEquals(97, rig.player.getY(), 1);
            assertTrue(rig.player.getController().isGrounded());
            assertFalse(rig.player.isDead());
        }
        // Fire at the same spot kills on contact, where the barriers only block.
        Rig rig = new Rig(100);
        rig.spawn(new FireActor(rig.world, Rig.region(48, 48)), 400, 0, 48, 48);
        rig.steps(150);
        assertEquals(1, rig.deaths);
    }

    @Test
    void netHoldsUntilEscapeLeafCountsAndFlowerBounces() {
        Rig rig = new Rig(100);
        Player player = rig.player;
        rig.spawn(new SpiderNetActor(rig.world, Rig.region(48, 96)), 300, 0, 48, 96);
        rig.steps(60);
        // After 60 steps the player has reached the net at 300 and is caught.
        assertEquals(PlayerStatus.stopedBySpiderNet, player.getStatus());
        float x = player.getX();
        rig.steps(30);
        // An unchanged x over 30 more steps shows the net holds the player in place.
        assertEquals(x, player.getX());
        player.escape();
        rig.steps(30);
        assertEquals(PlayerStatus.runing, player.getStatus());
        // After escape, 30 steps bring the player back to running and more than 100 px past where
        // it was held.
        assertTrue(player.getX() > x + 100);

        rig.spawn(new BigLeafActor(rig.world, Rig.region(96, 96)), player.getX() + 100, 0, 96, 96);
        rig.spawn(new JumpFlowerActor(rig.world, Rig.region(96, 48)), player.getX() + 300, 0, 96, 48);
        // The leaf is 100 px ahead and the flower 300 px ahead; running 200 px passes only the
        // leaf, so Leaf counts 1 and JumpFlower still 0.
        rig.runTo(player.getX() + 200);
        assertEquals(1, Rig.count(LevelTargetType.Leaf));
        assertEquals(0, Rig.count(LevelTargetType.JumpFlower));
        // Tracks the highest y over the next 60 single steps, while the player reaches the flower.
        float top = 0;
        for (int i = 0; i < 60; i++) {
            rig.steps(1);
            top = Math.max(top, player.getY());
        }
        assertEquals(1, Rig.count(LevelTargetType.JumpFlower));
        // A jump peaks at 130 px.
        assertTrue(top > 250);
    }

    @Test
    void blanketCarriesUntilEscapeWoodBearsAndRollingStoneKills() {
        Rig rig = new Rig(100);
        Player player = rig.player;
        rig.spawn(new FlyBlanketActor(rig.world, Rig.region(96, 48)), 300, 0, 96, 48);
        // 120 steps reach the blanket at 300; the flying status and a y above 250 show it has
        // lifted the player.
        rig.steps(120);
        assertEquals(PlayerStatus.flyingWithBlanket, player.getStatus());
        assertTrue(player.getY() > 250);
        player.escape();
        // escape switches the status to jumping at once, before any step runs.
        assertEquals(PlayerStatus.jumping, player.getStatus());
        rig.steps(150);
        // 150 steps later the player has come down and is running again.
        assertEquals(PlayerStatus.runing, player.getStatus());

        rig = new Rig(100);
        // The wood spans y 100 to 148; the player is placed above it at (370, 250) and comes to
        // rest on top.
        rig.spawn(new FlyWoodActor(rig.world, Rig.region(96, 48)), 300, 100, 96, 48);
        rig.player.getController().setFrozen(true);
        rig.place(370, 250);
        rig.steps(60);
        // A y of 149 within 1 px puts the player on the wood's top edge.
        assertEquals(149, rig.player.getY(), 1);
        assertTrue(rig.player.getController().isGrounded());

        rig = new Rig(100);
        // The stone gets the player at construction; it stays at 1200 for 60 steps, then moves
        // left past 1100 within 240 more and kills once.
        RollStoneActor stone = rig.spawn(new RollStoneActor(rig.world, Rig.region(96, 96), rig.player), 1200, 0, 96, 96);
        rig.steps(60);
        assertEquals(1200, stone.getX(), 1);
        rig.steps(240);
        assertTrue(stone.getX() < 1100);
        assertEquals(1, rig.deaths);
    }

    @Test
    void vineBucketPillarAndPlatformActOnThePlayer() {
        Rig rig = new Rig(100);
        VinesActor vine = rig.spawn(new VinesActor(rig.world, Rig.region(96, 96)), 400, 0, 96, 96);
        rig.runTo(410);
        // Reaching x 410 puts the player on the vine at 400.
        assertEquals(PlayerStatus.onVine, rig.player.getStatus());
        rig.steps(20);
        // The vine swings past 10 degrees within 20 steps while the player holds on.
        assertTrue(vine.getRotation() > 10);
        rig.steps(20);
        assertEquals(PlayerStatus.jumping, rig.player.getStatus());
        // 20 steps later the player has let go: jumping, with upward speed.
        assertTrue(rig.vy() > 0);
        rig.steps(60);
        assertEquals(1, Rig.count(LevelTargetType.Vine));

        rig = new Rig(100);
        WoodBucketActor bucket = rig.spawn(new WoodBucketActor(rig.world, Rig.region(48, 96)), 400, 0, 48, 96);
        // Running from 400 through to 600 removes the bucket's body and counts WoodBucker once.
        rig.runTo(600);
        assertNull(bucket.getBody());
        assertEquals(1, Rig.count(LevelTargetType.WoodBucker));

        // Running past a water pillar is safe; landing on it drowns.
        rig = new Rig(100);
        // The pillar is spawned 96 px wide although its region is 48 px wide.
        WaterPillarActor pillar = rig.spawn(new WaterPillarActor(rig.world, Rig.region(48, 96)), 400, 0, 96, 96);
        rig.runTo(600);
        assertFalse(rig.player.isDead());
        rig.player.getController().setFrozen(true);
        rig.place(pillar.getX() + 10, 150);
        rig.steps(120);
        assertEquals(1, rig.deaths);
        // Landing on the pillar also counts JumpWater once, alongside the death.
        assertEquals(1, Rig.count(LevelTargetType.JumpWater));

        rig = new Rig(100);
        MovingPlatformActor platform = new MovingPlatformActor(rig.world, true);
        // Positioned by its centre and added straight to the group, not through spawn; syncBody
        // follows setPosition.
        platform.setPosition(124, 200, Align.center);
        platform.syncBody();
        rig.group.addActor(platform);
        rig.player.getController().setFrozen(true);
        rig.place(100, 260);
        rig.steps(60);
        // Placed at (100, 260), the player is carried above y 300 within 60 steps and stays within
        // 4 px of the platform's y.
        assertTrue(rig.player.getY() > 300);
        assertEquals(platform.getY(), rig.player.getY(), 4);
    }

    @Test
    void woodBoxBreaksOnASideHitButNotWhenStoodOn() {
        Rig rig = new Rig(100);
        WoodBoxActor box = rig.spawn(new WoodBoxActor(rig.world, Rig.region(48, 48)), 400, 0, 48, 48);
        rig.steps(90);
        // Running in for 90 steps removes the box's body, counts WoodBox once, and the player ends
        // past 400, through the box.
        assertNull(box.getBody());
        assertEquals(1, Rig.count(LevelTargetType.WoodBox));
        assertTrue(rig.player.getX() > 400);
        // A respawn (PlayLayer.respawnPlayer) brings it back.
        box.resetPhysics();
        assertNotNull(box.getBody());
        // After resetPhysics the body is back and the box's first child is visible again.
        assertTrue(box.getChildren().first().isVisible());

        rig = new Rig(100);
        WoodBoxActor[] row = new WoodBoxActor[3];
        for (int i = 0; i < row.length; i++) {
            // Three 48 px boxes side by side at x 500, 548 and 596.
            row[i] = rig.spawn(new WoodBoxActor(rig.world, Rig.region(48, 48)), 500 + 48 * i, 0, 48, 48);
        }
        // Jumps onto the row and runs across it
        rig.runTo(300);
        rig.player.jump();
        rig.steps(50);
        // Lands at y 49 within 1 px, on top of the 48 px boxes, and grounded.
        assertEquals(49, rig.player.getY(), 1);
        assertTrue(rig.player.getController().isGrounded());
        rig.steps(20);
        for (WoodBoxActor whole : row) {
            assertNotNull(whole.getBody());
        }
        // 20 more steps running across leave every box's body in place and WoodBox at 0, so
        // standing on boxes does not break them.
        assertEquals(0, Rig.count(LevelTargetType.WoodBox));
    }
}
