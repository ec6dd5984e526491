/*
 * A kinematic sensor plank that patrols sideways: on each act it syncs the actor to its body,
 * flips direction when it passes RANGE px either side of lastX, and sets the body's velocity.
 */
package com.bridavan.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.util.MathUtil;

/** A flying plank that drifts back and forth up to RANGE px around its place; it can be stood on. */
public final class FlyWoodActor extends PhysicsActor {
    private static final float RANGE = 96, SPEED = 48;
    private float direction = 1;

    public FlyWoodActor(World world, TextureRegion region) {
        super(world, region);
        addImage(region);
    }

    @Override
    public void createPhysics() {
        super.createPhysics();
        // Kinematic, so it moves only by the velocity set in act; gravity and collisions do not
        // push it.
        getBody().setType(BodyDef.BodyType.KinematicBody);
        fixture.setSensor(true);
        addLandingEdge();
        direction = 1;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Body b = getBody();
        if (b == null) {
            return;
        }
        followBody();
        // With RANGE 96 and SPEED 48 px/s, one sweep from bound to bound covers 192 px and takes
        // about 4 s.
        if (getX() > lastX + RANGE) {
            direction = -1;
        } else if (getX() < lastX - RANGE) {
            direction = 1;
        }
        b.setLinearVelocity(direction * MathUtil.toWorld(SPEED), 0);
    }
}
