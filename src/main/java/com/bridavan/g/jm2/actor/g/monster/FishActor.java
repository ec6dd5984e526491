/*
 * A monster built from the given region whose only change to MonsterActor is a speed of 80.
 */
package com.bridavan.g.jm2.actor.g.monster;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.bridavan.g.jm2.actor.g.MonsterActor;

/** A fish swimming back and forth. */
public final class FishActor extends MonsterActor {
    public FishActor(World world, TextureRegion region) {
        super(world, region);
        speed = 80;
    }
}
