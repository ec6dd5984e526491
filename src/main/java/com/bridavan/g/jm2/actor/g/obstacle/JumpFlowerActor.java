/*
 * A sensor flower that asks the player to bounce at BOUNCE_SPEED on contact. Only when the
 * player's bounce returns true does it count a JumpFlower target, play the trampoline sound and
 * squash its image.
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
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import p.sunmes.les.manager.SoundManager;

/** A springy flower (a sensor) that bounces the player high and counts a JumpFlower target. */
public final class JumpFlowerActor extends PhysicsActor {
    /**
     * Passed to bounce unconverted, unlike the pixel speeds elsewhere that go through
     * MathUtil.toWorld.
     */
    private static final float BOUNCE_SPEED = 20;
    private final Image image;

    public JumpFlowerActor(World world, TextureRegion region) {
        super(world, region);
        image = addImage(region);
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
                // A refused bounce counts nothing and plays nothing, so contacts made while the
                // player cannot bounce leave the target untouched.
                if (((Player) other).bounce(BOUNCE_SPEED)) {
                    GameSession.levelTargetCounts[LevelTargetType.JumpFlower.ordinal()]++;
                    SoundManager.getInstance().playSound("mfx/trampoline_jump.mp3");
                    // Squashes to 1.2 wide by 0.7 tall in 0.1 s, then springs back in 0.2 s,
                    // pivoting on the bottom origin set in the constructor.
                    image.addAction(Actions.sequence(Actions.scaleTo(1.2f, 0.7f, 0.1f), Actions.scaleTo(1, 1, 0.2f)));
                }
            }
        });
    }
}
