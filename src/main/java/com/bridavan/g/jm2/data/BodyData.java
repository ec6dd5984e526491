package com.bridavan.g.jm2.data;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.bridavan.g.jm2.data.types.ContactType;

/**
 * A contact target for a plain fixture: its type and its rectangle in px (a zero-height line for
 * a landing edge). The rectangle is kept by reference, so a moving owner can update it.
 * onContact is the pre-solve hook and receives every other target.
 */
public class BodyData implements ContactTarget {
    private final ContactType type;
    private final Rectangle bounds;

    public BodyData(ContactType type, Rectangle rect) {
        this.type = type;
        this.bounds = rect;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public ContactType getType() {
        return type;
    }

    public void onContact(ContactTarget other, Contact contact, Manifold oldManifold) {
    }

    @Override
    public void onPreSolve(ContactTarget other, Contact contact, Manifold oldManifold) {
        onContact(other, contact, oldManifold);
    }
}
