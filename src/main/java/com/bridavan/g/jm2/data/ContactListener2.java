package com.bridavan.g.jm2.data;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.bridavan.g.jm2.data.types.ContactType;

/**
 * Reacts to contacts with targets of one type. The 2-argument onContact is called when a contact
 * begins (sensors included), the 3-argument one on every pre-solve of a touching solid contact.
 */
public abstract class ContactListener2 {
    private final ContactType type;

    public ContactListener2(ContactType type) {
        this.type = type;
    }

    /** The type of the other side this listener reacts to. */
    public ContactType getType() {
        return type;
    }

    public void onContact(ContactTarget other, Contact contact) {
    }

    public void onContact(ContactTarget other, Contact contact, Manifold oldManifold) {
    }
}
