/*
 * Hangs a swinging vine as a static sensor. Touching it attaches the player to this vine and bumps
 * the session's vine counter. Its children are the vine image (shifted by offset), an invisible
 * pivot actor that marks the hold point, and an alternate image. showBall and hideBall swap which
 * of the two images is visible. getBallPosition turns the pivot's local position into the parent's
 * coordinates for whoever is attached.
 */
package com.bridavan.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.data.ContactListener2;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import com.bridavan.g.jm2.core.GameSession;
import p.sunmes.les.ui.UiUtils;

public final class VinesActor extends PhysicsActor {
    private float startRotation = -50f;
    private Image mainImage;
    private Actor pivot;
    private float offset = -45;
    private Vector2 pivotPosition = new Vector2();
    private Image extraImage;

    public VinesActor(World world, TextureRegion region) {
        super(world, region);

        mainImage = new Image(region);
        addActor(mainImage);
        setSize(60, 60);
        // The image is shifted 45 px down and left inside the 60 x 60 actor; place adds the 45
        // back.
        mainImage.moveBy(offset, offset);
        // The origin is the shifted image's top-right corner (image width - 45, image height -
        // 45), so rotating the actor swings the vine around that point.
        setOrigin(mainImage.getWidth() + offset, mainImage.getHeight() + offset);
        pivot = new Actor();
        addActor(pivot);
        // The pivot's centring uses the 60 x 60 size, giving (30, 30); the move below then takes
        // it to (5, 50).
        pivot.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        pivot.moveBy(-25, 20);
        
        // Alternate image, hidden until showBall()
        extraImage = UiUtils.createImage("gfx/qiuqian.png");
        addActor(extraImage);
        // The alternate image hangs from a point 24 px left of the actor's right edge, at its top,
        // and starts tilted by startRotation.
        extraImage.setOrigin(getWidth() - 24, getHeight());
        extraImage.setRotation(startRotation);
        extraImage.moveBy(-70, offset + 30);
        extraImage.setVisible(false);
    }

    @Override
    public final void place(float x, float y, float w, float h) {
        // Only x and y are used: place(100, 200, ...) puts the actor at (145, 245), so the shifted
        // image's corner lands on (100, 200).
        setPosition(x - offset, y - offset);
    }
    
    @Override
    public final void createPhysics() {
        super.createPhysics();
        // The body is made static so it stays in place, and a sensor so the player is reported but
        // never pushed.
        body.setType(BodyDef.BodyType.StaticBody);
        fixture.setSensor(true);
    }

    @Override
    protected final void addContactListeners() {
        contactListeners.add(new ContactListener2(ContactType.Player) {
            @Override
            public void onContact(ContactTarget other, Contact contact) {
                ((Player) other).attachToVine(VinesActor.this);
                GameSession.levelTargetCounts[LevelTargetType.Vine.ordinal()]++;
            }
        });
    }

    public final void showBall() {
        extraImage.setVisible(true);
        mainImage.setVisible(false);
    }
    
    public final void hideBall() {
        extraImage.setVisible(false);
        mainImage.setVisible(true);
    }
    
    public final Vector2 getBallPosition() {
        // The same Vector2 is filled and returned on every call, so a caller that keeps it must
        // copy it first.
        pivotPosition.set(pivot.getX(), pivot.getY());
        localToParentCoordinates(pivotPosition);
        return pivotPosition;
    }
    
    @Override
    public final void reset() {
        // Only actions and rotation are restored; which image is visible is left as it is.
        clearActions();
        setRotation(0);
    }
}
