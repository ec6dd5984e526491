package com.bridavan.g.jm2.actor.g.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.bridavan.g.jm2.actor.g.CollectibleActor;

/** A row of bananas, one per 48 px cell, picked up at once. */
public final class BananaLineActor extends CollectibleActor {
    public BananaLineActor(World world, TextureRegion region) {
        super(world, region);
        magnetic = true;
    }

    @Override
    protected void onCollect() {
        addBananas(Math.max(1, Math.round(getWidth() / 48)));
    }
}
