package com.bridavan.g.jm2.actor;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bridavan.g.jm2.GdxTestSupport;
import com.bridavan.g.jm2.actor.g.CollectibleActor;
import com.bridavan.g.jm2.actor.g.MapActor;
import com.bridavan.g.jm2.actor.g.MonsterActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.data.map.ZoneRect;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import com.bridavan.g.jm2.play.level.PlayLayer;
import com.bridavan.g.jm2.util.MathUtil;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * A stepping Box2D world joined to the actors by PlayLayer's own contact filter and listener, a
 * floor whose top is at y = 0 px, and a running player on it that counts its onDead calls.
 */
final class Rig {
    final World world;
    final Group group = new Group();
    final Player player;
    int deaths;

    /** A new headless app with zeroed run counters, and the player running from x on the floor. */
    Rig(float x) {
        GdxTestSupport.start();
        GameSession.coins.setValue(0);
        GameSession.colorBananas.setValue(0);
        GameSession.doubleBananas = false;
        Arrays.fill(GameSession.levelTargetCounts, 0);
        world = new World(new Vector2(0, MathUtil.GRAVITY), true);
        PlayLayer layer = new PlayLayer();
        world.setContactFilter((ContactFilter) field(layer, "contactFilter"));
        world.setContactListener((ContactListener) field(layer, "contactListener"));
        zone(ContactType.StagePhysic, -1000, -100, 100000, 100);
        player = new Player(world);
        player.setOnDead(() -> deaths++);
        place(x, 0);
        player.getController().setFrozen(false);
        group.addActor(player);
        steps(10);
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = PlayLayer.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the player's feet at x, y with a new body, as a respawn does. */
    void place(float x, float y) {
        player.setPosition(x, y);
        player.init();
    }

    /** A stage zone built by TrackSegment; h is 0 for air land. */
    void zone(ContactType type, float x, float y, float w, float h) {
        ZoneRect zone = new ZoneRect();
        zone.posX = x;
        zone.posY = y;
        zone.width = w;
        zone.height = h;
        TrackSegment.createBody(world, zone, type);
    }

    /** A blank region of w x h px, standing in for an element's tile art. */
    static TextureRegion region(int w, int h) {
        return new TextureRegion(new Texture(new Pixmap(w, h, Pixmap.Format.RGBA8888)));
    }

    /** Puts the element at the tile rectangle as TileMapLoader.spawnElements does. */
    <T extends MapActor> T spawn(T actor, float x, float y, float w, float h) {
        if (actor instanceof CollectibleActor) {
            ((CollectibleActor) actor).setPlayer(player);
        } else if (actor instanceof MonsterActor) {
            ((MonsterActor) actor).setPlayer(player);
        }
        group.addActor(actor);
        actor.setupBounds(x, y, w, h);
        actor.syncBody();
        return actor;
    }

    /** Steps the world and then the actors, n frames of 1/60 s, as PlayLayer.act does. */
    void steps(int n) {
        for (int i = 0; i < n; i++) {
            world.step(1 / 60f, 20, 20);
            group.act(1 / 60f);
        }
    }

    /** Steps until the player is past x (at most 10 s). */
    void runTo(float x) {
        for (int i = 0; i < 600 && player.getX() < x; i++) {
            steps(1);
        }
    }

    float vy() {
        return player.getBody().getLinearVelocity().y;
    }

    static int count(LevelTargetType type) {
        return GameSession.levelTargetCounts[type.ordinal()];
    }
}
