package com.bridavan.g.jm2.data;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.bridavan.g.jm2.data.types.ContactType;

/**
 * The user data of every fixture that takes part in contacts. Two fixtures only collide when both
 * carry one and both accept the other; each callback reaches both sides. By default a target
 * accepts every other one and ignores the callbacks.
 */
public interface ContactTarget {
    ContactType getType();

    default boolean canCollideWith(ContactTarget other) {
        return true;
    }

    default void onBeginContact(ContactTarget other, Contact contact) {
    }

    default void onEndContact(ContactTarget other, Contact contact) {
    }

    default void onPreSolve(ContactTarget other, Contact contact, Manifold oldManifold) {
    }

    default void onPostSolve(ContactTarget other, Contact contact, ContactImpulse impulse) {
    }
}
