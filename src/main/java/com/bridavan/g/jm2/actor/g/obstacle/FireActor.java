/*
 * A sensor obstacle whose image pulses taller and back without end; any player contact calls the
 * player's hit. Being a sensor, it never stops the player physically, so the hit is its only
 * effect on them.
 */
package com.bridavan.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;

/** A flickering fire (a sensor) that hits a player running into it. */
public final class FireActor extends PhysicsActor {
    public FireActor(World world, TextureRegion region) {
        super(world, region);
        Image image = addImage(region);
        image.setOrigin(Align.bottom);
        // Scales height only, from 1 to 1.1 and back, every 0.4 s; the bottom origin keeps the
        // base of the flame on the ground.
        image.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1, 1.1f, 0.2f), Actions.scaleTo(1, 1, 0.2f))));
    }

    @Override
    public ContactType getContactType() {
        return ContactType.Obstacle;
    }

    @Override
    public void createPhysics() {
        super.createPhysics();
        fixture.setSensor(true);
    }

    @Override
    protected void addContactListeners() {
        // The listener is registered for ContactType.Player, so the cast below relies on the other
        // target being a Player.
        contactListeners.add(new ContactListener2(ContactType.Player) {
            @Override
            public void onContact(ContactTarget other, Contact contact) {
                ((Player) other).hit();
            }
        });
    }
}
