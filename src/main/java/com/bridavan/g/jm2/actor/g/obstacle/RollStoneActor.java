/*
 * Replaces the inherited body with a dynamic circle and drives it on each act: once the player is
 * near, it rolls left at a fixed speed, the image follows the body's position and angle, and a
 * shrunken box around the stone is tested against the player's box to call hit.
 */
package com.bridavan.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.util.MathUtil;

/**
 * A round stone that starts rolling towards the player once the player is TRIGGER px away, and
 * hits the player it rolls into. It does not push the player: the hit is an overlap of the two.
 */
public final class RollStoneActor extends PhysicsActor {
    /**
     * TRIGGER is in stage pixels; SPEED goes to the body unconverted, so it is in world units.
     */
    private static final float TRIGGER = 600, SPEED = 4;
    private final Player player;
    private final Rectangle stoneRect = new Rectangle();
    private final Rectangle playerRect = new Rectangle();
    private boolean rolling;

    public RollStoneActor(World world, TextureRegion region, Player player) {
        super(world, region);
        this.player = player;
        addImage(region);
        setOrigin(Align.center);
    }

    /** A rolling ball body instead of the static box. */
    @Override
    public void createPhysics() {
        // Drops any earlier body first and restores the start state, so calling this again rearms
        // the stone at its placed spot.
        destroyBody();
        lastX = getX();
        lastY = getY();
        rolling = false;
        setRotation(0);
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        // The body is placed by its centre, so the actor's bottom-left corner is shifted by half
        // its size.
        def.position.set(MathUtil.toWorld(getX() + getWidth() / 2), MathUtil.toWorld(getY() + getHeight() / 2));
        body = world.createBody(def);
        CircleShape shape = new CircleShape();
        // The radius is half the shorter side: a 96 by 80 region gives 40 px.
        shape.setRadius(MathUtil.toWorld(Math.min(getWidth(), getHeight()) / 2));
        fixture = body.createFixture(shape, 2);
        fixture.setFriction(1);
        fixture.setUserData(this);
        shape.dispose();
    }

    @Override
    public boolean canCollideWith(ContactTarget other) {
        return other.getType() != ContactType.Player;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Body b = getBody();
        if (b == null) {
            return;
        }
        // Fires once the stone is less than 600 px right of the player; a stone left of the player
        // also triggers, as the difference is negative.
        if (!rolling && getX() - player.getX() < TRIGGER) {
            rolling = true;
        }
        if (rolling) {
            b.setLinearVelocity(-SPEED, b.getLinearVelocity().y);
            // Spin matches the roll: angular velocity is v / r, positive (counter-clockwise) while
            // moving in -x.
            b.setAngularVelocity(SPEED / fixture.getShape().getRadius());
        }
        followBody();
        setRotation(b.getAngle() * MathUtils.radiansToDegrees);
        // Inset 15% on each side to 70% of the size, so only a real overlap, not a grazed corner,
        // counts as a hit.
        stoneRect.set(getX() + getWidth() * 0.15f, getY() + getHeight() * 0.15f, getWidth() * 0.7f, getHeight() * 0.7f);
        playerRect.set(player.getX(), player.getY(), player.getWidth(), player.getHeight());
        if (rolling && player.getBody() != null && stoneRect.overlaps(playerRect)) {
            player.hit();
        }
    }
}
