/*
 * Makes a breakable wooden box: a solid body plus a landing edge across its top. A player who hits
 * the box from the side, or touches it while not grounded, breaks it. The contact is switched off,
 * the image squashes, the body is destroyed, splinter images fly off with a sound, and the image
 * is hidden. reset restores the image and rebuilds the physics.
 */
package com.bridavan.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.data.BodyData;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.util.MathUtil;
import p.sunmes.les.action.FinishAction;
import p.sunmes.les.action.ParabolicMove;
import p.sunmes.les.manager.SoundManager;
import p.sunmes.les.ui.RandomUtil;
import p.sunmes.les.ui.UiUtils;

public final class WoodBoxActor extends PhysicsActor {
    private Fixture landingEdge;
    /**
     * Package-private so other classes in this package can reach the box image.
     */
    Image woodImage;

    public WoodBoxActor(World world, TextureRegion region) {
        super(world, region);
        woodImage = new Image(region);
        addActor(woodImage);
        setSize(woodImage.getWidth(), woodImage.getHeight());
    }

    @Override
    public final void createPhysics() {
        super.createPhysics();

        FixtureDef fd = new FixtureDef();
        EdgeShape shape = new EdgeShape();

        // UP
        float mXSize = MathUtil.toWorld(getWidth()) / 2;
        // The edge height is half of (height + 2), placing it about 1 px above the top; the ghost
        // vertices below stop a body from snagging on its ends.
        float mYSize = MathUtil.toWorld(getHeight() + 2) / 2;
        shape.set(-mXSize, mYSize, mXSize, mYSize);
        shape.setVertex0(-mXSize * 3, mYSize);
        shape.setVertex3(mXSize * 3, mYSize);
        fd.shape = shape;
        landingEdge = body.createFixture(fd);
        // This edge is not a sensor, so a grounded player can stand on the box without breaking
        // it.
        landingEdge.setUserData(new BodyData(ContactType.StageAirLandPhysic, new Rectangle(getX(), getY() + getHeight() + 1, getWidth(), 0)));

        shape.dispose();
    }

    @Override
    protected final void addContactListeners() {
        contactListeners.add(new ContactListener2(ContactType.Player) {
            @Override
            public void onContact(ContactTarget other, Contact contact, Manifold oldManifold) {
                Player player = (Player) other;

                // Breaks on side hits, or on any hit while the player isn't standing
                if (!player.getController().isGrounded() || !(oldManifold.getLocalNormal().y > 0.2f) && !(oldManifold.getLocalNormal().y < -0.2f)) {
                    GameSession.levelTargetCounts[LevelTargetType.WoodBox.ordinal()]++;
                    // Disabling this contact lets the player pass through instead of being stopped
                    // by the box during the break.
                    contact.setEnabled(false);

                    // The bottom origin keeps the squash anchored to the floor.
                    woodImage.setOrigin(Align.bottom);

                    // Order of steps: destroy the body at once, squash for 0.1 s, hold 0.1 s,
                    // spawn splinters and play the sound, then hide the image.
                    woodImage.addAction(Actions.sequence(new FinishAction() {
                        @Override
                        public void onFinish() {
                            destroyBody();
                        }
                    }, Actions.scaleTo(1.2f, 0.9f, 0.1f), Actions.delay(0.1f), new FinishAction() {
                        @Override
                        public void onFinish() {
                            // randomBetween is called on every loop check, so the limit is redrawn
                            // each pass; with draws between 2 and 3 this spawns 2 or 3 pieces.
                            for (int i = 0; i < RandomUtil.randomBetween(2f, 3f); i++) {
                                Image smallImage = UiUtils.createImage("gfx/mutou1.png");
                                // The random x keeps the piece inside the box width; these pieces
                                // start at the bottom edge.
                                smallImage.setPosition(RandomUtil.randomBetween(0f, getWidth() - smallImage.getWidth()), 0);
                                smallImage.setOrigin(Align.center);
                                smallImage.setRotation(-45f);
                                addActor(smallImage);
                                // Decide which direction to move towards
                                float direction = (smallImage.getX() + smallImage.getWidth() / 2) > getWidth() / 2 ? RandomUtil.randomBetween(0f, 10f) : RandomUtil.randomBetween(-10f, 0f);
                                // The piece arcs and fades over 0.5 s at the same time, then
                                // removes itself from this actor.
                                smallImage.addAction(Actions.sequence(Actions.parallel(new ParabolicMove(direction, 15, -smallImage.getHeight()), Actions.fadeOut(0.5f)), Actions.removeActor()));
                            }
                            
                            for (int i = 0; i < RandomUtil.randomBetween(2f, 5f); i++) {
                                Image smallImage = UiUtils.createImage("gfx/mutou2.png");
                                // These pieces start flush with the top edge, at a random spin.
                                smallImage.setPosition(RandomUtil.randomBetween(0f, getWidth() - smallImage.getWidth()), getHeight() - smallImage.getHeight());
                                smallImage.setOrigin(Align.center);
                                smallImage.setRotation(RandomUtil.randomBetween(0f, 360f));
                                addActor(smallImage);
                                // Decide which direction to move towards
                                float direction = (smallImage.getX() + smallImage.getWidth() / 2) > getWidth() / 2 ? RandomUtil.randomBetween(0f, 10f) : RandomUtil.randomBetween(-10f, 0f);
                                smallImage.addAction(Actions.sequence(Actions.parallel(new ParabolicMove(direction, 15, -smallImage.getHeight()), Actions.fadeOut(0.5f)), Actions.removeActor()));
                            }
                            
                            for (int i = 0; i < RandomUtil.randomBetween(2f, 5f); i++) {
                                // The third piece kind uses the same top-edge start and spin as
                                // the second.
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
                }
            }
        });
    }
    
    @Override
    public final void reset() {
        // Scale and visibility are undone here because the break sequence changed them;
        // createPhysics then rebuilds the body.
        woodImage.setScale(1);
        woodImage.setVisible(true);
        createPhysics();
    }
}
