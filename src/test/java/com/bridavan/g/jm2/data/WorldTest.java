/*
 * Checks the game's data layer against its bundled tables and tile maps. It covers the
 * DataRegistry rows for elements, maps, chunks and levels; how TileMapLoader turns a chunk map
 * into stage zones, revive points, turnbacks and spawned elements at a given x offset; and how
 * TrackSegment builds one Box2D body per zone and removes them on release. Each test calls
 * GdxTestSupport.start before reading any table or map.
 */
package com.bridavan.g.jm2.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.bridavan.g.jm2.GdxTestSupport;
import com.bridavan.g.jm2.actor.TrackSegment;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.actor.g.item.BananaActor;
import com.bridavan.g.jm2.data.config.ChunkData;
import com.bridavan.g.jm2.data.config.ElemDef;
import com.bridavan.g.jm2.data.config.LevelData;
import com.bridavan.g.jm2.data.config.MapData;
import com.bridavan.g.jm2.data.map.ZoneRect;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.MapElemStageZoneType;
import com.bridavan.g.jm2.data.types.MapElementType;
import com.bridavan.g.jm2.util.MapLoader;

import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import p.sunmes.les.manager.DataRegistry;

class WorldTest {
    @Test
    void tablesHoldEveryElementKindAndRunWindow() {
        GdxTestSupport.start();
        DataRegistry data = DataRegistry.getInstance();
        Map<MapElementType, Integer> kinds = new EnumMap<MapElementType, Integer>(MapElementType.class);
        for (ElemDef def : data.getAll(ElemDef.class)) {
            // merge counts each ElemDef under its element type; EnumMap iterates in enum order, so
            // toString gives a fixed string for the exact compare below.
            kinds.merge(def.getElemType(), 1, Integer::sum);
        }
        assertEquals("{StageZone=4, CollectItems=6, Obstacles=5, ActiveElem=10, Monster=4}", kinds.toString());
        assertEquals(2, data.get(ElemDef.class, 19).getWidth());

        // Map 2 is made of chunks 1, 2 and 3, and each of those ids resolves to a ChunkData row
        // with the same id.
        MapData map = data.get(MapData.class, 2);
        assertArrayEquals(new int[]{1, 2, 3}, map.getUnits());
        assertEquals(5, map.getRewardEnd());
        for (int unit : map.getUnits()) {
            assertEquals(unit, data.get(ChunkData.class, unit).getId());
        }
        // Fly gifts are a list of int pairs; the second entry of chunk 3 is {3, 20}.
        assertArrayEquals(new int[]{3, 20}, data.get(ChunkData.class, 3).getFlyGifts().get(1));
        assertEquals(3, data.get(LevelData.class, 1).getTargetCounts()[0][0]);

        // findByTime maps an elapsed time to a map: 0 gives map 1, 61 gives map 2, and a negative
        // time gives null.
        assertEquals(1, MapData.findByTime(0).getId());
        assertEquals(2, MapData.findByTime(61).getId());
        assertNull(MapData.findByTime(-1));
    }

    @Test
    void chunkLoadsWithMergedZonesElementsAndShiftedMarkers() {
        GdxTestSupport.start();
        TiledMap map = new MapLoader().load("tmx/unit_1.tmx");
        // The loader is given a 1000 px x offset; the width is 40 cells of 48 px, 1920 px, and the
        // offset does not enter it.
        TileMapLoader loader = new TileMapLoader(map, 1000);
        assertEquals(40 * 48, loader.getMapWidth());

        // Each zone becomes a string of type, position and size, so contains with false compares
        // by equals and not by identity.
        Array<String> zones = new Array<String>();
        for (ZoneRect zone : loader.getStageZones()) {
            zones.add(zone.zoneType + "@" + zone.posX + "," + zone.posY + " " + zone.width + "x" + zone.height);
        }
        // Two ground runs either side of a 2-cell gap, the air land as a line on its top edge, and
        // the slow-down zone 24 px up.
        assertTrue(zones.contains(MapElemStageZoneType.BaseStageLand + "@1000.0,0.0 1056.0x96.0", false), zones.toString());
        // The first ground run starts at the 1000 px offset and is 22 cells (1056 px) wide; 1000 +
        // 1056 + 96 px of gap gives 2152, where a 16-cell (768 px) run fills the rest of the 40
        // cells.
        assertTrue(zones.contains(MapElemStageZoneType.BaseStageLand + "@2152.0,0.0 768.0x96.0", false));
        // The air land is 5 cells wide, sits 4 cells (192 px) up, and has height 0.
        assertTrue(zones.contains(MapElemStageZoneType.AirStageLand + "@1672.0,192.0 240.0x0.0", false));
        assertTrue(zones.contains(MapElemStageZoneType.SlowDownZone + "@2344.0,72.0 240.0x48.0", false));
        assertEquals(4, zones.size);

        // The revive point is shifted by the offset as well: 1192 is 1000 plus 4 cells, and its y
        // of 96 is the top of the ground.
        assertEquals(new Vector2(1192, 96), loader.getRevivePoints().first());
        assertEquals(2296, loader.getTurnbacks().first().posX);

        World world = new World(new Vector2(0, -10), true);
        Group group = new Group();
        // Spawned elements keep the loader's 1000 px offset: the bananas are one cell apart,
        // starting 6 cells (288 px) past it.
        loader.spawnElements(world, group, 0, 0, new Player(world));
        Array<Float> bananaX = new Array<Float>();
        for (Actor actor : group.getChildren()) {
            if (actor instanceof BananaActor) {
                bananaX.add(actor.getX());
            }
        }
        assertEquals("[1288.0, 1336.0, 1384.0]", bananaX.toString());
        // The Box2D world holds native memory, which dispose frees.
        world.dispose();
    }

    @Test
    void trackSegmentTakesTheMapSizeAndBuildsABodyPerZoneKind() {
        GdxTestSupport.start();
        World world = new World(new Vector2(0, -10), true);
        Map<ContactType, String> kinds = new EnumMap<ContactType, String>(ContactType.class);
        for (int unit = 1; unit <= 3; unit++) {
            // Offset 0 here, so the three units are built at the same place in the shared world.
            TileMapLoader loader = new TileMapLoader(new MapLoader().load("tmx/unit_" + unit + ".tmx"), 0);
            TrackSegment segment = new TrackSegment(loader, new SpriteBatch(), world, 800, 480);
            segment.init();
            assertEquals(loader.getMapWidth(), segment.getWidth());
            // Every body in the shared world is scanned; release must leave the world empty after
            // each unit, as asserted below, so only this unit's bodies are seen.
            Array<Body> bodies = new Array<Body>();
            world.getBodies(bodies);
            for (Body body : bodies) {
                Fixture fixture = body.getFixtureList().first();
                // Only each body's first fixture is read, and the map keeps the last shape seen
                // for each contact type over all three units.
                kinds.put(((ContactTarget) fixture.getUserData()).getType(),
                        fixture.getType() + (fixture.isSensor() ? " sensor" : ""));
            }
            segment.release();
            assertEquals(0, world.getBodyCount());
        }
        // Ground and air land are the only solid bodies: a polygon for ground and an edge for the
        // zero-height air land; water, slow-down and turnback zones are sensors.
        assertEquals(Shape.Type.Polygon.toString(), kinds.get(ContactType.StagePhysic));
        assertEquals(Shape.Type.Edge.toString(), kinds.get(ContactType.StageAirLandPhysic));
        assertEquals("Polygon sensor", kinds.get(ContactType.StageWater));
        assertEquals("Polygon sensor", kinds.get(ContactType.StageSlowDownZone));
        assertEquals("Polygon sensor", kinds.get(ContactType.EnemyMonsterTurnBackSign));
        world.dispose();
    }
}
