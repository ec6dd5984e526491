package com.bridavan.g.jm2.actor.g;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import p.sunmes.les.manager.SoundManager;

/**
 * An item the player picks up by touching it. A picked item stays gone, also after a respawn. A
 * moving item's body follows the actor; magnetic items fly to a player with a magnet.
 */
public abstract class CollectibleActor extends PhysicsActor {
    private static final float MAGNET_RANGE = 300, FLY_SPEED = 900;

    protected Player player;
    protected Image image;
    /** Flies to the player while the player has a magnet. */
    protected boolean magnetic;
    private boolean collidable = true;
    private boolean moving;
    private boolean collected;
    private boolean attracted;

    public CollectibleActor(World world, TextureRegion region) {
        super(world, region);
        image = addImage(region);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    /** Builds the body at the current position. */
    public void init() {
        createPhysics();
    }

    /** A non-collidable item meets nothing but the player. */
    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    /** A moving item's body follows the actor. */
    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    @Override
    public ContactType getContactType() {
        return ContactType.Bonus;
    }

    @Override
    public boolean canCollideWith(ContactTarget other) {
        return collidable || other.getType() == ContactType.Player;
    }

    /** A kinematic sensor: it can be moved and never meets the static ground. */
    @Override
    public void createPhysics() {
        super.createPhysics();
        fixture.setSensor(true);
        getBody().setType(BodyDef.BodyType.KinematicBody);
    }

    @Override
    protected void addContactListeners() {
        contactListeners.add(new ContactListener2(ContactType.Player) {
            @Override
            public void onContact(ContactTarget other, Contact contact) {
                if (!collected) {
                    collected = true;
                    onCollect();
                    image.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 30, 0.2f),
                            Actions.fadeOut(0.2f)), Actions.visible(false)));
                }
            }
        });
    }

    /** The item's effect, once, when the player picks it up. */
    protected abstract void onCollect();

    /** Each banana counts twice while the Double item lasts. */
    protected void addBananas(int count) {
        if (GameSession.doubleBananas) {
            count *= 2;
        }
        GameSession.coins.increaseValue(count);
        GameSession.levelTargetCounts[LevelTargetType.Banana.ordinal()] += count;
        SoundManager.getInstance().playSound("mfx/banana.mp3");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (getBody() == null) {
            return;
        }
        if (collected) {
            destroyBody();
            return;
        }
        if (magnetic && player != null && (attracted || player.hasMagnet())) {
            float dx = player.getX() + player.getWidth() / 2 - (getX() + getWidth() / 2);
            float dy = player.getY() + player.getHeight() / 2 - (getY() + getHeight() / 2);
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            if (attracted || distance < MAGNET_RANGE) {
                attracted = true;
                float step = Math.min(1, FLY_SPEED * delta / Math.max(distance, 1));
                moveBy(dx * step, dy * step);
            }
        }
        if (moving || attracted) {
            syncBody();
            // Moved by hand, so it must be awake for its contacts to update.
            getBody().setAwake(true);
        }
    }

    @Override
    public void reset() {
        if (!collected) {
            super.reset();
        }
    }
}
