package com.bridavan.g.jm2.actor.g.barrier;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.data.types.ContactType;

/** A stone block. A solid obstacle that stops the player; its top can be stood on. */
public final class BoxStoneActor extends PhysicsActor {
    public BoxStoneActor(World world, TextureRegion region) {
        super(world, region);
        addImage(region);
    }

    @Override
    public ContactType getContactType() {
        return ContactType.Obstacle;
    }

    @Override
    public void createPhysics() {
        super.createPhysics();
        addLandingEdge();
    }
}
