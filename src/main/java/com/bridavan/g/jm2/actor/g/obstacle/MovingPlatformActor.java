/*
 * Moves a platform up and down between two heights at a constant speed in pixels, swapping between
 * two images at each turn, and backs it with a kinematic Box2D edge. In act the actor is moved
 * first. A velocity is then set on the body so that the next world step carries the body to the
 * actor's new height. Until createPhysics has run, only the image moves. The bounds rectangle
 * handed to the fixture's BodyData is reset in act every frame.
 */
package com.bridavan.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.data.BodyData;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.util.MathUtil;
import p.sunmes.les.ui.UiUtils;

public final class MovingPlatformActor extends PhysicsActor {
    private Body platformBody;
    /**
     * Fields below are in stage pixels; platformWidth is both the actor width and the edge length.
     */
    private float platformWidth = 220f;
    private float speed = 192f;
    /**
     * Turn heights for the actor's y: at 192 px per second a full sweep from 192 to 576 takes 384
     * / 192 = 2 seconds.
     */
    private float lowerLimit = 192f;
    private float upperLimit = 576f;
    private Image image;
    private TextureRegion riseRegion;
    private TextureRegion fallRegion;
    private boolean rising;

    public MovingPlatformActor(World world, boolean rising) {
        super(world, null);

        this.rising = rising;
        riseRegion = UiUtils.findRegion("gfx/shangsheng.png");
        fallRegion = UiUtils.findRegion("gfx/xiajiang.png");
        if (rising) {
            image = new Image(riseRegion);
        } else {
            image = new Image(fallRegion);
        }
        // Height stays zero because the collider is a flat edge; only the width matters, for
        // centring the image and the edge.
        setSize(platformWidth, 0);
        addActor(image);
        // The image's top edge sits 40 px above the actor's origin, centred horizontally, so the
        // graphic hangs below the standing line.
        image.setPosition(getWidth() / 2, 40, Align.top);
    }

    @Override
    public final void createPhysics() {
        // A repeated call first destroys the earlier body, so the world does not hold two platform
        // bodies.
        if (platformBody != null) {
            destroyBody();
        }

        lastX = getX();
        lastY = getY();
        bounds.set(getX(), getY(), getWidth(), getHeight());

        // Create body
        BodyDef bodyDef = new BodyDef();
        // Kinematic bodies move only by the velocity set on them, so act has full control and
        // colliding bodies cannot push the platform.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.fixedRotation = true;
        bodyDef.gravityScale = 0;
        // The body origin is the actor's bottom-centre, which puts the edge on the actor's y line.
        bodyDef.position.set(MathUtil.toWorld(getX() + getWidth() / 2), MathUtil.toWorld(getY()));
        platformBody = world.createBody(bodyDef);

        EdgeShape shape = new EdgeShape();
        // The edge spans platformWidth centred on the body, e.g. 220 px gives -110 to +110 px in
        // world units.
        shape.set(MathUtil.toWorld(-platformWidth / 2), 0.0f, MathUtil.toWorld(platformWidth / 2), 0);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;

        fixture = platformBody.createFixture(fixtureDef);
        fixture.setUserData(new BodyData(ContactType.StageAirLandPhysic, bounds));

        shape.dispose();
    }

    @Override
    public final void act(float delta) {
        super.act(delta);

        // Handle moving
        if (rising) {
            moveBy(0, speed * delta);
            // The turn is tested after the move, so y can pass the limit by up to speed * delta,
            // e.g. 192 * 0.05 = 9.6 px.
            if (getY() >= upperLimit) {
                rising = false;
                image.setDrawable(new TextureRegionDrawable(fallRegion));
            }
        } else {
            moveBy(0, -speed * delta);
            if (getY() <= lowerLimit) {
                rising = true;
                image.setDrawable(new TextureRegionDrawable(riseRegion));
            }
        }

        // Update bounds
        bounds.set(getX(), getY(), getWidth(), getHeight());

        // Update physics
        if (platformBody != null) {
            // This velocity closes the gap between body and actor in one step, e.g. a target of
            // 1.06, a body at 1.00 and a delta of 0.02 give vy = 3.
            float vy = (MathUtil.toWorld(getY()) - platformBody.getPosition().y) / delta;
            platformBody.setLinearVelocity(0, vy);
        }
    }
}
