package com.bridavan.g.jm2.actor.g;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.bridavan.g.jm2.actor.g.obstacle.FlyBlanketActor;
import com.bridavan.g.jm2.actor.g.obstacle.SpiderNetActor;
import com.bridavan.g.jm2.actor.g.obstacle.VinesActor;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.data.BodyData;
import com.bridavan.g.jm2.data.ContactTarget;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.util.MathUtil;
import p.sunmes.les.action.FinishAction;
import p.sunmes.les.actor.animation.FrameAnimation;
import p.sunmes.les.callback.Task;
import p.sunmes.les.manager.SoundManager;
import p.sunmes.les.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The runner. It runs right by itself, jumps (MAX_JUMPS times before it lands again), glides while
 * held as it falls, and stands on ground and one-way edges through a foot sensor. Contacts only
 * set flags and velocities; body changes wait for act(), as the world is locked during a step.
 * With no world (the home screen) it only shows its animation.
 */
public class Player extends PhysicsActor {
    public enum PlayerStatus {
        runing, jumping, falling, gliding, onVine, flyingWithBlanket, stopedBySpiderNet, dead
    }

    public enum PlayerAnimate {
        run("gfx/houzi1.png", "gfx/houzi2.png"), jump("gfx/houzi3.png"), glide("gfx/houzi4.png");

        private final String[] frames;

        PlayerAnimate(String... frames) {
            this.frames = frames;
        }
    }

    /** The movement state the layer reads and switches. It starts frozen. */
    public final class Controller {
        private boolean enabled = true;
        private boolean frozen = true;
        /** Jumps left before landing. */
        private int jumpCount = MAX_JUMPS;

        /** True while the feet touch ground, or a landing edge not above them. */
        public boolean isGrounded() {
            if (getBody() == null) {
                return false;
            }
            float feet = getFeetY();
            for (int i = 0; i < grounds.size; i++) {
                ContactTarget ground = grounds.get(i);
                if (!(ground instanceof BodyData) || ground.getType() == ContactType.StagePhysic
                        || ((BodyData) ground).getBounds().y <= feet + LAND_TOLERANCE) {
                    return true;
                }
            }
            return false;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setFrozen(boolean frozen) {
            this.frozen = frozen;
        }

        public void setJumpCount(int jumpCount) {
            this.jumpCount = jumpCount;
        }
    }

    // Sizes in px, speeds in m/s, times in s. The run (384 px/s) overtakes PlayLayer's flying gift
    // (350 px/s), so the gift can be caught.
    private static final float WIDTH = 48, HEIGHT = 64, BODY_WIDTH = 36, BODY_HEIGHT = 60;
    private static final float LAND_TOLERANCE = 6;
    private static final int MAX_JUMPS = 2;
    private static final float RUN_SPEED = 8, JUMP_SPEED = 13, GLIDE_SPEED = 2, LAUNCH_SPEED = 12;
    private static final float SLOW_FACTOR = 0.5f;
    private static final float EFFECT_TIME = 10, SWING_TIME = 0.6f, SWING_ANGLE = 60;
    private static final float BLANKET_TIME = 5, BLANKET_HEIGHT = 300;

    private final Controller controller = new Controller();
    private PlayerStatus status = PlayerStatus.runing;
    private PlayerAnimate animate;
    private final FrameAnimation animation = new FrameAnimation();
    private final Image shieldImage;
    private Task onDead;
    private boolean dead;
    private boolean drowned;
    private float invincibleTime;
    private float magnetTime;
    private float shieldTime;
    /** Ground targets the foot sensor touches. */
    private final Array<ContactTarget> grounds = new Array<ContactTarget>();
    private int slowZones;
    private VinesActor vine;
    private VinesActor lastVine;
    private float swingTime;
    private SpiderNetActor net;
    private FlyBlanketActor blanket;
    private float blanketTime;

    /** The foot sensor's target: it only meets ground and landing edges. */
    private final BodyData foot = new BodyData(ContactType.OnLandCheckSession, new Rectangle()) {
        @Override
        public boolean canCollideWith(ContactTarget other) {
            return other.getType() == ContactType.StagePhysic
                    || other.getType() == ContactType.StageAirLandPhysic;
        }

        @Override
        public void onBeginContact(ContactTarget other, Contact contact) {
            grounds.add(other);
        }

        @Override
        public void onEndContact(ContactTarget other, Contact contact) {
            grounds.removeValue(other, true);
        }
    };

    /** world may be null: the player is then only drawn. */
    public Player(World world) {
        super(world, null);
        setSize(WIDTH, HEIGHT);
        addActor(animation);
        shieldImage = UiUtils.createImage("gfx/hudun.png");
        addActor(shieldImage);
        shieldImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        shieldImage.setVisible(false);
    }

    @Override
    public ContactType getContactType() {
        return ContactType.Player;
    }

    public Controller getController() {
        return controller;
    }

    public PlayerStatus getStatus() {
        return status;
    }

    public void setStatus(PlayerStatus status) {
        this.status = status;
    }

    public void setOnDead(Task onDead) {
        this.onDead = onDead;
    }

    public boolean isDead() {
        return dead;
    }

    public void setAnimation(PlayerAnimate animate) {
        if (this.animate == animate) {
            return;
        }
        this.animate = animate;
        List<TextureRegion> frames = new ArrayList<TextureRegion>();
        for (String frame : animate.frames) {
            frames.add(UiUtils.findRegion(frame));
        }
        animation.setFrames(frames, 0.12f);
        animation.setLooping(true);
        animation.setPlaying(true);
        animation.setPosition(getWidth() / 2, 0, Align.bottom);
    }

    /** Builds a new body at the actor's position and starts a new life. */
    public void init() {
        destroyBody();
        clearActions();
        grounds.clear();
        slowZones = 0;
        dead = false;
        drowned = false;
        status = PlayerStatus.falling;
        vine = null;
        lastVine = null;
        net = null;
        blanket = null;
        controller.jumpCount = MAX_JUMPS;
        getColor().a = 1;
        setAnimation(PlayerAnimate.run);
        createPhysics();
    }

    /** Back to the running state after a respawn. */
    public void prepare() {
        status = PlayerStatus.runing;
        setAnimation(PlayerAnimate.run);
        controller.enabled = true;
    }

    public void startInvincible(float seconds) {
        invincibleTime = seconds;
    }

    /** A dynamic body centred on the actor's x with the feet at its y, plus the foot sensor. */
    @Override
    public void createPhysics() {
        destroyBody();
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.fixedRotation = true;
        def.position.set(MathUtil.toWorld(getX() + getWidth() / 2), MathUtil.toWorld(getY() + BODY_HEIGHT / 2));
        body = world.createBody(def);

        float hw = MathUtil.toWorld(BODY_WIDTH / 2);
        float hh = MathUtil.toWorld(BODY_HEIGHT / 2);
        float cut = MathUtil.toWorld(6);
        PolygonShape shape = new PolygonShape();
        // Bevelled lower corners, so the body slides over seams between ground bodies.
        shape.set(new float[] {-hw, -hh + cut, -hw + cut, -hh, hw - cut, -hh, hw, -hh + cut, hw, hh, -hw, hh});
        FixtureDef fd = new FixtureDef();
        fd.shape = shape;
        fd.density = 1;
        fd.friction = 0;
        fixture = body.createFixture(fd);
        fixture.setUserData(this);

        shape.setAsBox(MathUtil.toWorld(BODY_WIDTH / 2 - 4), MathUtil.toWorld(4), new Vector2(0, -hh), 0);
        Fixture footFixture = body.createFixture(shape, 0);
        footFixture.setSensor(true);
        footFixture.setUserData(foot);
        shape.dispose();
    }

    /** The respawn already rebuilt the player; resetting it again would undo that. */
    @Override
    public void resetPhysics() {
    }

    public void jump() {
        Body b = getBody();
        if (b == null || !controller.enabled || controller.frozen || controller.jumpCount <= 0 || !isFree()) {
            return;
        }
        controller.jumpCount--;
        b.setLinearVelocity(b.getLinearVelocity().x, JUMP_SPEED);
        status = PlayerStatus.jumping;
        SoundManager.getInstance().playSound("mfx/jump.mp3");
    }

    /** Sends the player up at the given speed (m/s), e.g. off a jump flower; false if held. */
    public boolean bounce(float speed) {
        Body b = getBody();
        if (b == null || !isFree()) {
            return false;
        }
        b.setLinearVelocity(b.getLinearVelocity().x, speed);
        status = PlayerStatus.jumping;
        return true;
    }

    public void glide() {
        if (status == PlayerStatus.falling) {
            status = PlayerStatus.gliding;
        }
    }

    /** The tap: frees the player from a net, jumps off the blanket, or jumps. */
    public void escape() {
        if (status == PlayerStatus.stopedBySpiderNet) {
            net.tear();
            net = null;
            status = PlayerStatus.falling;
        } else if (status == PlayerStatus.flyingWithBlanket) {
            leaveBlanket();
            jump();
        } else {
            jump();
        }
    }

    /** A hit by a monster, fire or stone; ignored while invincible or shielded. */
    public void hit() {
        if (invincibleTime <= 0 && !hasShield()) {
            die();
        }
    }

    /**
     * A monster's touch: a hit, but a held colour banana takes it in the player's place, and the
     * run goes on with a short invincibility, as after a respawn.
     */
    public void hitByMonster() {
        if (invincibleTime <= 0 && !hasShield() && GameSession.colorBananas.getIntValue() > 0) {
            GameSession.colorBananas.decreaseValue(1);
            startInvincible(3);
        } else {
            hit();
        }
    }

    public void die() {
        if (dead) {
            return;
        }
        dead = true;
        status = PlayerStatus.dead;
        controller.enabled = false;
    }

    public void drown() {
        if (!dead) {
            drowned = true;
            die();
        }
    }

    /** Hangs the player on the vine's swing; repeated calls for a vine already used are ignored. */
    public void attachToVine(VinesActor v) {
        if (v == lastVine || !isFree()) {
            return;
        }
        vine = v;
        lastVine = v;
        swingTime = 0;
        status = PlayerStatus.onVine;
        v.showBall();
        v.addAction(Actions.sequence(Actions.rotateTo(SWING_ANGLE, SWING_TIME), Actions.rotateTo(0, 1)));
    }

    public void catchInNet(SpiderNetActor n) {
        if (isFree()) {
            net = n;
            status = PlayerStatus.stopedBySpiderNet;
        }
    }

    /** Boards the blanket; false when the player can't. */
    public boolean rideBlanket(FlyBlanketActor b) {
        if (!isFree()) {
            return false;
        }
        blanket = b;
        blanketTime = 0;
        controller.jumpCount = MAX_JUMPS;
        status = PlayerStatus.flyingWithBlanket;
        return true;
    }

    public void activateMagnet() {
        magnetTime = EFFECT_TIME;
    }

    public boolean hasMagnet() {
        return magnetTime > 0;
    }

    public void activateShield() {
        shieldTime = EFFECT_TIME;
    }

    public boolean hasShield() {
        return shieldTime > 0;
    }

    /** Alive and not held by a vine, net or blanket. */
    private boolean isFree() {
        return status == PlayerStatus.runing || status == PlayerStatus.jumping
                || status == PlayerStatus.falling || status == PlayerStatus.gliding;
    }

    private float getFeetY() {
        return MathUtil.toPixels(getBody().getPosition().y) - BODY_HEIGHT / 2;
    }

    private void leaveBlanket() {
        blanket.drop();
        blanket = null;
        status = PlayerStatus.falling;
    }

    @Override
    public void onBeginContact(ContactTarget other, Contact contact) {
        super.onBeginContact(other, contact);
        if (other.getType() == ContactType.StageWater) {
            drown();
        } else if (other.getType() == ContactType.StageSlowDownZone) {
            slowZones++;
            SoundManager.getInstance().playSound("mfx/slow.mp3");
        }
    }

    @Override
    public void onEndContact(ContactTarget other, Contact contact) {
        if (other.getType() == ContactType.StageSlowDownZone) {
            slowZones--;
        }
    }

    /** Landing edges hold the player only from above. */
    @Override
    public void onPreSolve(ContactTarget other, Contact contact, Manifold oldManifold) {
        super.onPreSolve(other, contact, oldManifold);
        if (other.getType() == ContactType.StageAirLandPhysic && other instanceof BodyData
                && getFeetY() < ((BodyData) other).getBounds().y - LAND_TOLERANCE) {
            contact.setEnabled(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Body b = getBody();
        if (b == null) {
            return;
        }
        if (dead) {
            showDeath();
            return;
        }
        invincibleTime -= delta;
        magnetTime -= delta;
        shieldTime -= delta;
        float speed = RUN_SPEED;
        if (slowZones > 0) {
            speed *= SLOW_FACTOR;
        }
        if (!controller.enabled || controller.frozen) {
            speed = 0;
        }

        Vector2 v = b.getLinearVelocity();
        if (status == PlayerStatus.onVine) {
            swing(b, delta, speed);
        } else if (status == PlayerStatus.stopedBySpiderNet) {
            b.setGravityScale(0);
            b.setLinearVelocity(0, 0);
        } else if (status == PlayerStatus.flyingWithBlanket) {
            b.setGravityScale(0);
            b.setLinearVelocity(speed, MathUtil.toWorld(BLANKET_HEIGHT - getY()) * 2);
            blanketTime += delta;
            if (blanketTime >= BLANKET_TIME) {
                leaveBlanket();
            }
        } else {
            b.setGravityScale(1);
            float vy = v.y;
            if (status == PlayerStatus.gliding && vy < -GLIDE_SPEED) {
                vy = -GLIDE_SPEED;
            }
            b.setLinearVelocity(speed, vy);
            if (controller.isGrounded() && (status != PlayerStatus.jumping || v.y <= 0)) {
                if (status != PlayerStatus.runing) {
                    status = PlayerStatus.runing;
                    controller.jumpCount = MAX_JUMPS;
                }
            } else if (status == PlayerStatus.runing || status == PlayerStatus.jumping && v.y <= 0) {
                status = PlayerStatus.falling;
            }
        }

        setPosition(MathUtil.toPixels(b.getPosition().x) - getWidth() / 2, getFeetY());
        if (blanket != null) {
            blanket.setPosition(getX() + getWidth() / 2, getY() + 4, Align.top);
        }
        setAnimation(status == PlayerStatus.runing ? PlayerAnimate.run
                : status == PlayerStatus.gliding ? PlayerAnimate.glide : PlayerAnimate.jump);
        shieldImage.setVisible(hasShield());
        // Blinks while invincible.
        getColor().a = invincibleTime > 0 && (int) (invincibleTime * 10) % 2 == 0 ? 0.5f : 1;
    }

    /** Keeps the player under the vine's swing until it lets go with a forward leap. */
    private void swing(Body b, float delta, float speed) {
        b.setGravityScale(0);
        b.setLinearVelocity(0, 0);
        Vector2 hold = vine.getBallPosition();
        b.setTransform(MathUtil.toWorld(hold.x), MathUtil.toWorld(hold.y - BODY_HEIGHT / 2), 0);
        swingTime += delta;
        if (swingTime >= SWING_TIME) {
            vine.hideBall();
            vine = null;
            status = PlayerStatus.jumping;
            controller.jumpCount = MAX_JUMPS - 1;
            b.setGravityScale(1);
            b.setLinearVelocity(speed, LAUNCH_SPEED);
        }
    }

    /** Runs once after death: drops the body, plays the fall or the sinking, then calls onDead. */
    private void showDeath() {
        destroyBody();
        grounds.clear();
        slowZones = 0;
        if (vine != null) {
            vine.hideBall();
            vine = null;
        }
        if (blanket != null) {
            blanket.drop();
            blanket = null;
        }
        net = null;
        getColor().a = 1;
        setAnimation(PlayerAnimate.jump);
        Action effect;
        if (drowned) {
            SoundManager.getInstance().playSound("mfx/splash.mp3");
            effect = Actions.parallel(Actions.moveBy(0, -getHeight(), 0.6f), Actions.fadeOut(0.6f));
        } else {
            SoundManager.getInstance().playSound("mfx/dead_block.mp3");
            effect = Actions.sequence(Actions.moveBy(0, 80, 0.3f, Interpolation.pow2Out),
                    Actions.moveBy(0, -600, 0.8f, Interpolation.pow2In));
        }
        addAction(Actions.sequence(effect, new FinishAction() {
            @Override
            public void onFinish() {
                if (onDead != null) {
                    onDead.run();
                }
            }
        }));
    }
}
