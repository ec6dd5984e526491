package com.bridavan.g.jm2.actor.g;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.bridavan.g.jm2.data.BodyData;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.util.MathUtil;

/**
 * A map element with its own contact listeners. Its physics is built by createPhysics (again on
 * reset), and contacts are handed to the listeners registered for the other side's type.
 */
public class PhysicsActor extends MapActor {
    /** The position at which the physics was last built. */
    protected float lastX;
    protected float lastY;
    protected Array<ContactListener2> contactListeners = new Array<ContactListener2>();

    public PhysicsActor(World world, TextureRegion region) {
        super(world);
        addContactListeners();
    }

    /** Registers the listeners; called once, from the constructor. */
    protected void addContactListeners() {
    }

    public Array<ContactListener2> getContactListeners() {
        return contactListeners;
    }

    @Override
    public ContactType getContactType() {
        return ContactType.ActiveElem;
    }

    /** Drops any previous body and builds a new one at the actor's bounds. */
    @Override
    public void createPhysics() {
        destroyBody();
        lastX = getX();
        lastY = getY();
        bounds.set(getX(), getY(), getWidth(), getHeight());
        createBody(getX(), getY(), getWidth(), getHeight());
    }

    public void reset() {
        createPhysics();
    }

    /** Puts the element back where its physics was built and resets it. */
    public void resetPhysics() {
        setPosition(lastX, lastY);
        reset();
    }

    @Override
    public void onBeginContact(ContactTarget other, Contact contact) {
        for (int i = 0; i < contactListeners.size; i++) {
            ContactListener2 listener = contactListeners.get(i);
            if (listener.getType() == other.getType()) {
                listener.onContact(other, contact);
            }
        }
    }

    @Override
    public void onPreSolve(ContactTarget other, Contact contact, Manifold oldManifold) {
        for (int i = 0; i < contactListeners.size; i++) {
            ContactListener2 listener = contactListeners.get(i);
            if (listener.getType() == other.getType()) {
                listener.onContact(other, contact, oldManifold);
            }
        }
    }

    /** Adds an image of the region and sizes the actor to it. */
    protected Image addImage(TextureRegion region) {
        Image image = new Image(region);
        addActor(image);
        setSize(image.getWidth(), image.getHeight());
        return image;
    }

    /** Adds a one-way landing edge 1 px above the top of the centred body. */
    protected Fixture addLandingEdge() {
        float halfW = MathUtil.toWorld(getWidth()) / 2;
        float top = MathUtil.toWorld(getHeight() + 2) / 2;
        EdgeShape shape = new EdgeShape();
        shape.set(-halfW, top, halfW, top);
        Fixture edge = getBody().createFixture(shape, 0);
        edge.setUserData(new BodyData(ContactType.StageAirLandPhysic,
                new Rectangle(getX(), getY() + getHeight() + 1, getWidth(), 0)));
        shape.dispose();
        return edge;
    }

    /** Moves the actor so that its centre is at the body's position. */
    protected void followBody() {
        Body b = getBody();
        if (b != null) {
            setPosition(MathUtil.toPixels(b.getPosition().x) - getWidth() / 2,
                    MathUtil.toPixels(b.getPosition().y) - getHeight() / 2);
        }
    }
}
