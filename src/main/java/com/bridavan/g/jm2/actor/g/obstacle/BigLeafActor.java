/*
 * A leaf the player passes through: its fixture is a sensor, so contacts are reported but never
 * block. The first player contact adds one to the Leaf target count, and each contact plays a
 * short sway on the image.
 */
package com.bridavan.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.LevelTargetType;

/** A big leaf (a sensor) the player runs through; it sways and counts one Leaf target. */
public final class BigLeafActor extends PhysicsActor {
    private final Image image;
    /**
     * Set on the first player contact, so the Leaf count rises once per leaf however often it is
     * touched.
     */
    private boolean counted;

    public BigLeafActor(World world, TextureRegion region) {
        super(world, region);
        image = addImage(region);
        // Rotations pivot on the bottom edge, so the sway swings the top like a bending stem.
        image.setOrigin(Align.bottom);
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
                if (!counted) {
                    counted = true;
                    GameSession.levelTargetCounts[LevelTargetType.Leaf.ordinal()]++;
                }
                // Runs on every contact, not only the first: it tilts to -15 degrees in 0.15 s,
                // then returns upright in 0.3 s.
                image.addAction(Actions.sequence(Actions.rotateTo(-15, 0.15f), Actions.rotateTo(0, 0.3f)));
            }
        });
    }
}
