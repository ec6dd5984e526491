/*
 * A sensor that reports each player contact to the player's catchInNet along with itself. tear
 * sets torn and fades the image, and the next act removes the body so the net stops catching.
 * reset clears torn and the fade, then restores full alpha before the superclass reset.
 */
package com.bridavan.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;

/** A spider net (a sensor) that holds the player until a tap tears it. */
public final class SpiderNetActor extends PhysicsActor {
    private final Image image;
    private boolean torn;

    public SpiderNetActor(World world, TextureRegion region) {
        super(world, region);
        image = addImage(region);
    }

    @Override
    public void createPhysics() {
        super.createPhysics();
        fixture.setSensor(true);
    }

    @Override
    protected void addContactListeners() {
        // Calls catchInNet on every contact while the body exists; how repeated calls are handled
        // is left to the player.
        contactListeners.add(new ContactListener2(ContactType.Player) {
            @Override
            public void onContact(ContactTarget other, Contact contact) {
                ((Player) other).catchInNet(SpiderNetActor.this);
            }
        });
    }

    /** Lets the player go; the net fades and loses its body. */
    public void tear() {
        torn = true;
        image.addAction(Actions.fadeOut(0.3f));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (torn && getBody() != null) {
            destroyBody();
        }
    }

    @Override
    public void reset() {
        torn = false;
        // Stops a fade still running, which would otherwise pull alpha back down after the reset.
        image.clearActions();
        image.getColor().a = 1;
        super.reset();
    }
}
