package com.bridavan.g.jm2.data;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.bridavan.g.jm2.data.types.ContactType;

/**
 * The user data of every fixture that takes part in contacts. Two fixtures only collide when both
 * carry one and both accept the other; each callback reaches both sides.
 */
public interface ContactTarget {
    ContactType getType();

    boolean canCollideWith(ContactTarget other);

    void onBeginContact(ContactTarget other, Contact contact);

    void onEndContact(ContactTarget other, Contact contact);

    void onPreSolve(ContactTarget other, Contact contact, Manifold oldManifold);

    void onPostSolve(ContactTarget other, Contact contact, ContactImpulse impulse);
}
