package com.bridavan.g.jm2.actor.g;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.util.MathUtil;

/**
 * A map element with one Box2D body. The body is a static box over the actor's bounds with its
 * origin at the centre, and the actor itself is the fixture's contact target.
 */
public abstract class MapActor extends Group implements ContactTarget {
    protected World world;
    protected Body body;
    protected Fixture fixture;
    /** The element's rectangle in px. */
    protected Rectangle bounds = new Rectangle();

    public MapActor(World world) {
        this.world = world;
    }

    public abstract ContactType getContactType();

    @Override
    public ContactType getType() {
        return getContactType();
    }

    /** Builds the static box body for the rectangle x, y, w, h in px. */
    public void createBody(float x, float y, float w, float h) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.fixedRotation = true;
        def.position.set(MathUtil.toWorld(x + w / 2), MathUtil.toWorld(y + h / 2));
        body = world.createBody(def);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(MathUtil.toWorld(w / 2), MathUtil.toWorld(h / 2));
        fixture = body.createFixture(shape, 1);
        fixture.setUserData(this);
        shape.dispose();
    }

    public void createPhysics() {
        createBody(getX(), getY(), getWidth(), getHeight());
    }

    public Body getBody() {
        if (body == null && fixture != null) {
            return fixture.getBody();
        }
        return body;
    }

    /** Keeps the tile rectangle and puts the actor there. */
    public void setupBounds(float x, float y, float w, float h) {
        bounds.set(x, y, w, h);
        place(x, y, w, h);
    }

    public void place(float x, float y, float w, float h) {
        setPosition(x, y);
    }

    /** Builds the physics the first time; afterwards moves the body to the actor. */
    public void syncBody() {
        if (fixture == null) {
            createPhysics();
        } else {
            fixture.getBody().setTransform(MathUtil.toWorld(getX() + getWidth() / 2),
                    MathUtil.toWorld(getY() + getHeight() / 2), 0);
        }
    }

    /** Destroys the body, if any. Never call it inside a world step. */
    public void destroyBody() {
        Body b = getBody();
        if (b != null) {
            world.destroyBody(b);
        }
        body = null;
        fixture = null;
    }

    public void cleanup() {
        destroyBody();
    }
}
