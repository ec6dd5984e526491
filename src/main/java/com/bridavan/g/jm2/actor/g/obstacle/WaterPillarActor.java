/*
 * Shows a looping water column whose main fixture is a sensor, with an extra solid edge across its
 * top. A player who touches that edge while in the running status bumps the JumpWater counter, has
 * its jump count cleared and drowns. Players in any other status simply collide with the edge. The
 * frame animation is built paused and is not started anywhere in this class.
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
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.actor.g.PhysicsActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.data.BodyData;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.util.MathUtil;
import p.sunmes.les.actor.animation.FrameAnimation;
import p.sunmes.les.ui.TextUtil;
import p.sunmes.les.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

public final class WaterPillarActor extends PhysicsActor {
    private Fixture landingEdge;
    private FrameAnimation animation;

    public WaterPillarActor(World world, TextureRegion region) {
        super(world, region);

        List<TextureRegion> frames = new ArrayList<TextureRegion>();
        // Loads frames 1 to 3 at 0.07 s each, so one loop lasts 0.21 s.
        for (int i = 1; i <= 3; i++) {
            frames.add(UiUtils.findRegion(TextUtil.format("gfx/shuizhu%d.png", i)));
        }
        animation = new FrameAnimation();
        animation.setFrames(frames, 0.07f);
        animation.setLooping(true);
        animation.setPlaying(false);
        addActor(animation);
        
        setSize(65, 80);
        animation.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    public final void createPhysics() {
        super.createPhysics();
        // With the main fixture as a sensor, only the top edge below can stop a body.
        fixture.setSensor(true);

        FixtureDef fd = new FixtureDef();
        EdgeShape shape = new EdgeShape();

        // UP
        float mXSize = MathUtil.toWorld(getWidth()) / 2;
        // The edge sits half of (height + 2) from the body origin, e.g. an 80 px height gives 41
        // px of world distance.
        float mYSize = MathUtil.toWorld(getHeight() + 2) / 2;
        shape.set(-mXSize, mYSize, mXSize, mYSize);
        // Ghost vertices three half-widths out on each side let a body slide across the edge's
        // ends without catching on them.
        shape.setVertex0(-mXSize * 3, mYSize);
        shape.setVertex3(mXSize * 3, mYSize);
        fd.shape = shape;
        landingEdge = body.createFixture(fd);
        // The rectangle is a zero-height strip 1 px above the top, taken from the position at the
        // time createPhysics runs.
        landingEdge.setUserData(new BodyData(ContactType.StageAirLandPhysic, new Rectangle(getX(), getY() + getHeight() + 1, getWidth(), 0)) {
            @Override
            public void onContact(ContactTarget other, Contact contact, Manifold oldManifold) {
                if (other.getType() == ContactType.Player) {
                    Player player = (Player) other;
                    if (player.getStatus() == Player.PlayerStatus.runing) {
                        GameSession.levelTargetCounts[LevelTargetType.JumpWater.ordinal()]++;
                        player.getController().setJumpCount(0);
                        player.drown();
                    }
                }
            }
        });
        shape.dispose();
    }
    
    @Override
    public final void place(float x, float y, float w, float h) {
        // Centres the actor on the slot's horizontal middle with its bottom on y, e.g. x 100, w
        // 200 gives bottom-centre (200, y).
        setPosition(w / 2 + x, y, Align.bottom);
    }
}
