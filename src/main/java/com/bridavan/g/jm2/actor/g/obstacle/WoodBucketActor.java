/*
 * Makes a breakable wooden bucket whose fixture is a sensor, so any player touch breaks it and the
 * player is never blocked. On contact the bucket image squashes, the body is destroyed, splinter
 * images fly off with a sound, the image is hidden, and the session's bucket counter is bumped.
 * reset restores the image and rebuilds the physics.
 */
package com.bridavan.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import com.bridavan.g.jm2.core.GameSession;
import p.sunmes.les.action.FinishAction;
import p.sunmes.les.action.ParabolicMove;
import p.sunmes.les.manager.SoundManager;
import p.sunmes.les.ui.RandomUtil;
import p.sunmes.les.ui.UiUtils;

public final class WoodBucketActor extends PhysicsActor {
    /**
     * Package-private so other classes in this package can reach the bucket image.
     */
    Image woodImage;

    public WoodBucketActor(World world, TextureRegion region) {
        super(world, region);
        woodImage = new Image(region);
        addActor(woodImage);
        setSize(woodImage.getWidth(), woodImage.getHeight());
    }

    @Override
    public final void createPhysics() {
        super.createPhysics();
        // As a sensor the bucket reports contacts but never blocks, so the player runs straight
        // through it.
        fixture.setSensor(true);
    }

    @Override
    protected final void addContactListeners() {
        contactListeners.add(new ContactListener2(ContactType.Player) {
            @Override
            public void onContact(ContactTarget other, Contact contact) {
                // Unlike the box, there is no direction or grounded test here; every player
                // contact starts the break. The bottom origin keeps the squash on the floor.
                woodImage.setOrigin(Align.bottom);
                
                // Order of steps: destroy the body at once, squash for 0.1 s, hold 0.1 s, spawn
                // splinters and play the sound, then hide the image.
                woodImage.addAction(Actions.sequence(new FinishAction() {
                    @Override
                    public void onFinish() {
                        destroyBody();
                    }
                }, Actions.scaleTo(1.2f, 0.9f, 0.1f), Actions.delay(0.1f), new FinishAction() {
                    @Override
                    public void onFinish() {
                        // The limit is redrawn on each check; with draws between 2 and 3, 2 or 3
                        // bottom pieces are spawned.
                        for (int i = 0; i < RandomUtil.randomBetween(2f, 3f); i++) {
                            Image smallImage = UiUtils.createImage("gfx/mutou1.png");
                            // The random x keeps the piece within the bucket width, starting at
                            // its bottom.
                            smallImage.setPosition(RandomUtil.randomBetween(0f, getWidth() - smallImage.getWidth()), 0);
                            smallImage.setOrigin(Align.center);
                            smallImage.setRotation(-45f);
                            addActor(smallImage);
                            // Decide which direction to move towards
                            float direction = (smallImage.getX() + smallImage.getWidth() / 2) > getWidth() / 2 ? RandomUtil.randomBetween(0f, 10f) : RandomUtil.randomBetween(-10f, 0f);
                            // The arc and a 0.5 s fade run together, then the piece removes
                            // itself.
                            smallImage.addAction(Actions.sequence(Actions.parallel(new ParabolicMove(direction, 15, -smallImage.getHeight()), Actions.fadeOut(0.5f)), Actions.removeActor()));
                        }
                        
                        for (int i = 0; i < RandomUtil.randomBetween(2f, 5f); i++) {
                            Image smallImage = UiUtils.createImage("gfx/mutou2.png");
                            // Upper pieces start flush with the top edge, at a random spin.
                            smallImage.setPosition(RandomUtil.randomBetween(0f, getWidth() - smallImage.getWidth()), getHeight() - smallImage.getHeight());
                            smallImage.setOrigin(Align.center);
                            smallImage.setRotation(RandomUtil.randomBetween(0f, 360f));
                            addActor(smallImage);
                            // Decide which direction to move towards
                            float direction = (smallImage.getX() + smallImage.getWidth() / 2) > getWidth() / 2 ? RandomUtil.randomBetween(0f, 10f) : RandomUtil.randomBetween(-10f, 0f);
                            smallImage.addAction(Actions.sequence(Actions.parallel(new ParabolicMove(direction, 15, -smallImage.getHeight()), Actions.fadeOut(0.5f)), Actions.removeActor()));
                        }
                        
                        for (int i = 0; i < RandomUtil.randomBetween(2f, 5f); i++) {
                            // The third piece kind uses the same top-edge start and spin as the
                            // second.
                            Image smallImage = UiUtils.createImage("gfx/mutou3.png");
                            smallImage.setPosition(RandomUtil.randomBetween(0f, getWidth() - smallImage.getWidth()), getHeight() - smallImage.getHeight());
                            smallImage.setOrigin(Align.center);
                            smallImage.setRotation(RandomUtil.randomBetween(0f, 360f));
                            addActor(smallImage);
                            // Decide which direction to move towards
                            float direction = (smallImage.getX() + smallImage.getWidth() / 2) > getWidth() / 2 ? RandomUtil.randomBetween(0f, 10f) : RandomUtil.randomBetween(-10f, 0f);
                            smallImage.addAction(Actions.sequence(Actions.parallel(new ParabolicMove(direction, 15, -smallImage.getHeight()), Actions.fadeOut(0.5f)), Actions.removeActor()));
                        }
                        SoundManager.getInstance().playSound("mfx/hit_block.mp3");
                    }
                }, Actions.visible(false)));

                // The count is taken as soon as the break is queued, before any of its steps play.
                GameSession.levelTargetCounts[LevelTargetType.WoodBucker.ordinal()]++;
            }
        });
    }
    
    @Override
    public final void reset() {
        // Undoes the squash and hiding from the break sequence, then rebuilds the body through
        // createPhysics.
        woodImage.setScale(1);
        woodImage.setVisible(true);
        createPhysics();
    }
}
