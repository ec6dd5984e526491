/*
 * A sensor the player can board once: the first contact that the player's rideBlanket accepts sets
 * taken, and the next act removes the body. drop plays the exit animation; reset restores the
 * flag, alpha and visibility before the superclass reset.
 */
package com.bridavan.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;

/**
 * A flying blanket (a sensor). A player touching it boards it and is carried; the player moves
 * the blanket along and drops it when the ride ends.
 */
public final class FlyBlanketActor extends PhysicsActor {
    private boolean taken;

    public FlyBlanketActor(World world, TextureRegion region) {
        super(world, region);
        addImage(region);
    }

    @Override
    public void createPhysics() {
        super.createPhysics();
        fixture.setSensor(true);
    }

    @Override
    protected void addContactListeners() {
        contactListeners.add(new ContactListener2(ContactType.Player) {
            @Override
            public void onContact(ContactTarget other, Contact contact) {
                // Only a true result from rideBlanket marks it taken; a refused ride leaves the
                // blanket open to later contacts.
                if (!taken && ((Player) other).rideBlanket(FlyBlanketActor.this)) {
                    taken = true;
                }
            }
        });
    }

    /** Falls away once the player is off. */
    public void drop() {
        // Sinks 300 px while fading over 1 s, then hides itself.
        addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, -300, 1), Actions.fadeOut(1)),
                Actions.visible(false)));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (taken && getBody() != null) {
            // Once boarded, the body goes on the next act, so the blanket stops being a contact
            // target while it is ridden.
            destroyBody();
        }
    }

    @Override
    public void reset() {
        taken = false;
        // Stops a running drop, whose fade and hide would otherwise undo the restored alpha and
        // visibility.
        clearActions();
        getColor().a = 1;
        setVisible(true);
        super.reset();
    }
}
