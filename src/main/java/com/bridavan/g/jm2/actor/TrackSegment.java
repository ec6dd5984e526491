package com.bridavan.g.jm2.actor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.bridavan.g.jm2.data.BodyData;
import com.bridavan.g.jm2.data.TileMapLoader;
import com.bridavan.g.jm2.data.map.ZoneRect;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.util.MathUtil;

/**
 * One chunk of the run's track: draws its tiled map through its own camera and holds a static
 * body for each stage zone and each turnback sign of the chunk.
 */
public class TrackSegment extends Actor {
    /** Contact type per MapElemStageZoneType ordinal: base land, air land, water, slow-down. */
    private static final ContactType[] ZONE_TYPES = {ContactType.StagePhysic, ContactType.StageAirLandPhysic,
            ContactType.StageWater, ContactType.StageSlowDownZone};

    private final TileMapLoader loader;
    private final World world;
    private final OrthogonalTiledMapRenderer renderer;
    private final OrthographicCamera camera = new OrthographicCamera();
    private final Array<Body> bodies = new Array<Body>();

    public TrackSegment(TileMapLoader loader, Batch batch, World world, float viewWidth, float viewHeight) {
        this.loader = loader;
        this.world = world;
        renderer = new OrthogonalTiledMapRenderer(loader.getTiledMap(), batch);
        camera.setToOrtho(false, viewWidth, viewHeight);
    }

    /**
     * Takes the map's size and builds the bodies. The zones already hold the loader's offsetX, so
     * the bodies are placed in world coordinates, not relative to this actor.
     */
    public void init() {
        setSize(loader.getMapWidth(), loader.getMapHeight());
        for (ZoneRect zone : loader.getStageZones()) {
            bodies.add(createBody(world, zone, ZONE_TYPES[zone.zoneType.ordinal()]));
        }
        for (ZoneRect turnback : loader.getTurnbacks()) {
            bodies.add(createBody(world, turnback, ContactType.EnemyMonsterTurnBackSign));
        }
    }

    /**
     * Solid box for base land, a one-way edge on the top of air land, a sensor box otherwise. The
     * water's sensor is the lower half of its zone, below the banks' top, so that only a player
     * who falls in touches it.
     */
    static Body createBody(World world, ZoneRect zone, ContactType type) {
        float halfW = MathUtil.toWorld(zone.width / 2);
        float halfH = MathUtil.toWorld(type == ContactType.StageWater ? zone.height / 4 : zone.height / 2);
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(MathUtil.toWorld(zone.posX + zone.width / 2), MathUtil.toWorld(zone.posY) + halfH);
        Shape shape;
        if (type == ContactType.StageAirLandPhysic) {
            // Air land has height 0: its zone y is already the landing line
            EdgeShape edge = new EdgeShape();
            edge.set(-halfW, 0, halfW, 0);
            shape = edge;
        } else {
            PolygonShape box = new PolygonShape();
            box.setAsBox(halfW, halfH);
            shape = box;
        }
        Body body = world.createBody(bodyDef);
        Fixture fixture = body.createFixture(shape, 0);
        shape.dispose();
        fixture.setFriction(0);
        fixture.setSensor(type != ContactType.StagePhysic && type != ContactType.StageAirLandPhysic);
        fixture.setUserData(new BodyData(type, new Rectangle(zone.posX, zone.posY, zone.width, zone.height)));
        return body;
    }

    /** Centres this segment's camera on the given point of the map's own coordinates. */
    public void update(float localCamX, float camY) {
        camera.position.set(localCamX, camY, 0);
        camera.update();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The map is drawn with the shared batch, so the stage batch pauses meanwhile
        batch.end();
        renderer.setView(camera);
        renderer.render();
        batch.begin();
    }

    /** Destroys the bodies; called outside the world step. */
    public void release() {
        for (Body body : bodies) {
            world.destroyBody(body);
        }
        bodies.clear();
    }
}
