/*
 * A monster whose body is made a weightless dynamic sensor, so it can be moved by velocity and
 * meets turnback signs and the player without pushing them. Each act sets its walking velocity and
 * moves the actor onto the body. Contacts only set flags and start actions; the body of a killed
 * monster is destroyed in the next act, outside the world step. reset restores the living state
 * and rebuilds the body.
 */
package com.bridavan.g.jm2.actor.g;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.util.MathUtil;
import p.sunmes.les.manager.SoundManager;

/**
 * A monster walking left at speed px/s and turning back at turnback signs. A player falling on it
 * from above kills it and bounces off; any other touch hits the player. Its body is a weightless
 * dynamic sensor, so it meets the static signs but pushes nothing.
 */
public abstract class MonsterActor extends PhysicsActor {
    private static final float STOMP_SPEED = 10;

    protected Player player;
    protected Image image;
    /** Walking speed in px/s. */
    protected float speed;
    /**
     * -1 walks left, 1 walks right; it multiplies speed in act.
     */
    private float direction = -1;
    private boolean killed;

    public MonsterActor(World world, TextureRegion region) {
        super(world, region);
        image = addImage(region);
        // A centred origin lets the flips in act and kill mirror the image in place.
        image.setOrigin(Align.center);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public ContactType getContactType() {
        return ContactType.EnemyMonster;
    }

    @Override
    public void createPhysics() {
        super.createPhysics();
        getBody().setType(BodyDef.BodyType.DynamicBody);
        getBody().setGravityScale(0);
        fixture.setSensor(true);
    }

    @Override
    protected void addContactListeners() {
        contactListeners.add(new ContactListener2(ContactType.EnemyMonsterTurnBackSign) {
            @Override
            public void onContact(ContactTarget other, Contact contact) {
                // Each sign contact reverses the walk, so -1 becomes 1.
                direction = -direction;
            }
        });
        contactListeners.add(new ContactListener2(ContactType.Player) {
            @Override
            public void onContact(ContactTarget other, Contact contact) {
                Player p = (Player) other;
                // A stomp needs the player falling and the player's y above the monster's middle:
                // a monster at y 100, 40 px high, needs the player above 120.
                if (!killed && p.getBody().getLinearVelocity().y < 0 && p.getY() > getY() + getHeight() / 2) {
                    kill();
                    p.bounce(STOMP_SPEED);
                } else if (!killed) {
                    p.hitByMonster();
                }
            }
        });
    }

    private void kill() {
        killed = true;
        onKilled();
        SoundManager.getInstance().playSound("mfx/stone_block.mp3");
        // Upside down, it sinks by its own height while fading over 0.5 s, then hides.
        image.setScaleY(-1);
        addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, -getHeight(), 0.5f), Actions.fadeOut(0.5f)),
                Actions.visible(false)));
    }

    /** Called once when the player kills this monster. */
    protected void onKilled() {
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Body b = getBody();
        if (b == null) {
            return;
        }
        if (killed) {
            destroyBody();
            return;
        }
        // speed is px/s and is turned into m/s, with no vertical motion.
        b.setLinearVelocity(direction * MathUtil.toWorld(speed), 0);
        followBody();
        // The art faces left.
        image.setScaleX(-direction);
    }

    @Override
    public void reset() {
        // Restores the living state before super.reset rebuilds the body.
        killed = false;
        direction = -1;
        clearActions();
        getColor().a = 1;
        setVisible(true);
        image.setScale(1);
        super.reset();
    }
}
