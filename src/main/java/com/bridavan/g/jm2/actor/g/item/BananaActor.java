/*
 * Marks itself magnetic and, when collected, adds one banana to the count through the inherited
 * addBananas.
 */
package com.bridavan.g.jm2.actor.g.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.bridavan.g.jm2.actor.g.CollectibleActor;

/** One banana. */
public final class BananaActor extends CollectibleActor {
    public BananaActor(World world, TextureRegion region) {
        super(world, region);
        magnetic = true;
    }

    @Override
    protected void onCollect() {
        addBananas(1);
    }
}
