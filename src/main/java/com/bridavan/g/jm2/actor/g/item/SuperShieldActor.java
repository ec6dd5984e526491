/*
 * A collectible that, on pickup, switches on the shield of the player held by CollectibleActor and
 * plays the same catch sound as the magnet.
 */
package com.bridavan.g.jm2.actor.g.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.bridavan.g.jm2.actor.g.CollectibleActor;
import p.sunmes.les.manager.SoundManager;

/** Gives the player the shield. */
public final class SuperShieldActor extends CollectibleActor {
    public SuperShieldActor(World world, TextureRegion region) {
        super(world, region);
    }

    @Override
    protected void onCollect() {
        player.activateShield();
        SoundManager.getInstance().playSound("mfx/mushroom_catch.mp3");
    }
}
