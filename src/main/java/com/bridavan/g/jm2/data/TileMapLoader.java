/*
 * Builds level data from a Tiled map and later turns it into physics-backed actors. The first
 * loader to run caches, for each element definition found in the tile sets, a texture region
 * covering the element's full size. Each loader then reads tile layers "land1" to "land3" into
 * merged zone rectangles, the "elem" layer into element tiles, and the "param" object layer into
 * turnback zones, revive points and moving-platform points. Every stored horizontal position is
 * shifted by the constructor's offsetX. spawnElements builds actors from that stored data, so it
 * must run after construction.
 */
package com.bridavan.g.jm2.data;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.bridavan.g.jm2.actor.g.CollectibleActor;
import com.bridavan.g.jm2.actor.g.MapActor;
import com.bridavan.g.jm2.actor.g.MonsterActor;
import com.bridavan.g.jm2.actor.g.Player;
import com.bridavan.g.jm2.actor.g.item.BananaActor;
import com.bridavan.g.jm2.actor.g.item.BananaLineActor;
import com.bridavan.g.jm2.actor.g.item.BigBananaActor;
import com.bridavan.g.jm2.actor.g.item.ColorfulBananaActor;
import com.bridavan.g.jm2.actor.g.item.MagnetActor;
import com.bridavan.g.jm2.actor.g.item.SuperShieldActor;
import com.bridavan.g.jm2.actor.g.monster.EaterFlowerActor;
import com.bridavan.g.jm2.actor.g.monster.FishActor;
import com.bridavan.g.jm2.actor.g.monster.HumanActor;
import com.bridavan.g.jm2.actor.g.monster.SpiderActor;
import com.bridavan.g.jm2.actor.g.barrier.BigStoneActor;
import com.bridavan.g.jm2.actor.g.barrier.BoxStoneActor;
import com.bridavan.g.jm2.actor.g.barrier.StonePillarActor;
import com.bridavan.g.jm2.actor.g.barrier.WoodPillarActor;
import com.bridavan.g.jm2.actor.g.obstacle.BigLeafActor;
import com.bridavan.g.jm2.actor.g.obstacle.FireActor;
import com.bridavan.g.jm2.actor.g.obstacle.FlyBlanketActor;
import com.bridavan.g.jm2.actor.g.obstacle.FlyWoodActor;
import com.bridavan.g.jm2.actor.g.obstacle.JumpFlowerActor;
import com.bridavan.g.jm2.actor.g.obstacle.MovingPlatformActor;
import com.bridavan.g.jm2.actor.g.obstacle.RollStoneActor;
import com.bridavan.g.jm2.actor.g.obstacle.SpiderNetActor;
import com.bridavan.g.jm2.actor.g.obstacle.VinesActor;
import com.bridavan.g.jm2.actor.g.obstacle.WaterPillarActor;
import com.bridavan.g.jm2.actor.g.obstacle.WoodBoxActor;
import com.bridavan.g.jm2.actor.g.obstacle.WoodBucketActor;
import com.bridavan.g.jm2.data.config.ElemDef;
import com.bridavan.g.jm2.data.map.ElemTile;
import com.bridavan.g.jm2.data.map.ZoneRect;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.data.types.MapElemActiveElemType;
import com.bridavan.g.jm2.data.types.MapElemCollectItemType;
import com.bridavan.g.jm2.data.types.MapElemMonsterType;
import com.bridavan.g.jm2.data.types.MapElemObstacleType;
import com.bridavan.g.jm2.data.types.MapElemStageZoneType;
import com.bridavan.g.jm2.data.types.MapElementType;
import p.sunmes.les.manager.DataRegistry;
import p.sunmes.les.ui.TextUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class TileMapLoader {
    /**
     * Static definitions filled in by loadMap when the cached tile sets contain a matching
     * subtype; each stays null if no tile set contains it.
     */
    public static ElemDef bananaDef;
    public static ElemDef bigLeafDef;
    public static ElemDef jumpFlowerDef;
    public static ElemDef woodBoxDef;
    public static ElemDef woodBucketDef;

    private TiledMap tiledMap;
    private float offsetX;

    /**
     * Shared by every loader and by the static factories; loadMap fills it only while it is empty,
     * so the first map's tile sets decide its contents.
     */
    private static Map<ElemDef, TextureRegion> regionsByDef = new HashMap<ElemDef, TextureRegion>();
    /**
     * Maps a collect-item subtype to its definition so createCollectItem can find a region from an
     * item id alone.
     */
    private static Map<MapElemCollectItemType, ElemDef> collectDefsByType = new HashMap<MapElemCollectItemType, ElemDef>();


    /**
     * Stage zones come from the land layers; turnbacks come from the param layer and carry a null
     * zoneType.
     */
    private Array<ZoneRect> stageZones = new Array<ZoneRect>();
    private Array<ZoneRect> turnbacks = new Array<ZoneRect>();
    private Array<Vector2> revivePoints = new Array<Vector2>();
    private Array<ElemTile> elements = new Array<ElemTile>();

    /**
     * Object-rectangle corners from the param layer; spawnElements uses them as platform centres,
     * with up points passing true to the platform and down points passing false.
     */
    private Array<Vector2> platform_up_points = new Array<Vector2>();
    private Array<Vector2> platform_down_points = new Array<Vector2>();
    /**
     * Pixel size of the first tile layer found, set in loadMap; a value of zero there aborts
     * loading.
     */
    private float mapWidth;
    private float mapHeight;


    public static Map<ElemDef, TextureRegion> getRegions() {
        return regionsByDef;
    }

    /**
     * Looks up the cached region, so it relies on loadMap having seen this definition in some tile
     * set.
     */
    public static Image createImage(ElemDef def) {
        TextureRegion region = regionsByDef.get(def);
        return new Image(region);
    }

    /**
     * All parsing happens here, so the getters are ready as soon as the constructor returns.
     */
    public TileMapLoader(TiledMap tiledMap, float offsetX) {
        this.tiledMap = tiledMap;
        this.offsetX = offsetX;
        loadMap(tiledMap);
    }

    public TiledMap getTiledMap() {
        return tiledMap;
    }

    public Array<Vector2> getRevivePoints() {
        return revivePoints;
    }

    public Array<ZoneRect> getTurnbacks() {
        return turnbacks;
    }

    public Array<ZoneRect> getStageZones() {
        return stageZones;
    }

    public float getMapHeight() {
        return mapHeight;
    }

    public float getMapWidth() {
        return mapWidth;
    }

    private void loadMap(TiledMap map) {
        // Skipped once the cache holds anything, so a definition that appears only in a later
        // map's tile sets never gets a region.
        if (regionsByDef.isEmpty()) {
            Iterator<TiledMapTileSet> it = map.getTileSets().iterator();
            while (it.hasNext()) {
                TiledMapTileSet tileSet = it.next();
                for (TiledMapTile mapTile : tileSet) {
                    int tileId = mapTile.getId();
                    // The tile id is the registry key; tiles without a registered definition are
                    // ignored.
                    ElemDef def = DataRegistry.getInstance().get(ElemDef.class, tileId);
                    if (def != null && !regionsByDef.containsKey(def)) {
                        TextureRegion texReg = mapTile.getTextureRegion();
                        int x = texReg.getRegionX();
                        // Worked example: a 2x3 definition gives w=96 and h=144; with regionY=480,
                        // y=480-144+48=384, so the region spans texture rows 384 to 528 and its
                        // last 48 rows are the tile itself.
                        int w = def.getWidth() * 48;
                        int h = def.getHeight() * 48;
                        // The tile marks the element's lower-left cell; the region spans the whole element
                        int y = texReg.getRegionY() - h + 48;
                        TextureRegion region = new TextureRegion(texReg.getTexture(), x, y, w, h);
                        regionsByDef.put(def, region);
                        if (def.getElemType() == MapElementType.CollectItems) {
                            // Subtypes are 1-based indices into the enum, so subtype 1 selects the
                            // first declared constant; zero or a value above the constant count
                            // throws.
                            MapElemCollectItemType itemType = MapElemCollectItemType.values()[def.getSubType() - 1];
                            collectDefsByType.put(itemType, def);
                            // Every collect item is recorded above; only Banana also sets the
                            // static field and has its region trimmed, with x moved right by 2 and
                            // width reduced by 1 (96 becomes 95).
                            switch (itemType) {
                                case Banana:
                                    TileMapLoader.bananaDef = def;
                                    region.setRegionX(region.getRegionX() + 2);
                                    region.setRegionWidth(region.getRegionWidth() - 1);
                                    break;
                            }
                        } else if (def.getElemType() == MapElementType.ActiveElem) {
                            // Only the four subtypes below are remembered in static fields; other
                            // active subtypes just get a cached region.
                            MapElemActiveElemType elemType = MapElemActiveElemType.values()[def.getSubType() - 1];
                            switch (elemType) {
                                case BigLeaf:
                                    bigLeafDef = def;
                                    break;
                                case JumpFlower:
                                    jumpFlowerDef = def;
                                    break;
                                case WoodBox:
                                    woodBoxDef = def;
                                    break;
                                case WoodBucker:
                                    woodBucketDef = def;
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // Only the first tile layer is used for the map size, computed as tile size times tile
        // count, for example 48 times 200 gives 9600.
        Iterator<MapLayer> iLayers=map.getLayers().iterator();
        while(iLayers.hasNext()){
            MapLayer layer=iLayers.next();
            if (layer instanceof TiledMapTileLayer) {
                TiledMapTileLayer tLayer = (TiledMapTileLayer) layer;
                this.mapWidth = tLayer.getTileWidth() * tLayer.getWidth();
                this.mapHeight = tLayer.getTileHeight() * tLayer.getHeight();
                break;
            }
        }
        // Reached when the map has no tile layer, or the first one has zero width; loading stops
        // with a runtime exception.
        if(mapWidth==0){
            throw new RuntimeException("地图配置错误！！ 没有TiledLayer!无法获取地图宽度！");
        }
        // Checks land1, land2 and land3 in turn; absent names are skipped, and any layer with one
        // of these names must be a tile layer for the cast to succeed.
        for (int index = 1; index < 4; index++) {
            // Layer names "land1" to "land3"
            TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers()
                    .get(TextUtil.format("land%d", index));
            if (layer != null) {
                loadStageZones(layer);
            }
        }
        // The element tiles are copied out and the layer is hidden, so map renderers skip it and
        // only the spawned actors show those elements.
        MapLayer layerElement = map.getLayers().get("elem");
        if (layerElement != null) {
            loadElements((TiledMapTileLayer) layerElement);
            layerElement.setVisible(false);
        }
        MapLayer layerParam = map.getLayers().get("param");
        if (layerParam != null) {
            loadObjects(layerParam);
        }

    }

    /**
     * Objects are matched by name and all others are ignored; each matched object must be a
     * RectangleMapObject, and for points only the rectangle's x and y are kept.
     */
    private void loadObjects(MapLayer layerParam) {

        MapObjects objs = layerParam.getObjects();
        Iterator<MapObject> it = objs.iterator();
        while (it.hasNext()) {
            MapObject obj = it.next();
            if ("turnback".equals(obj.getName())) {
                RectangleMapObject recObj = (RectangleMapObject) obj;
                ZoneRect rec = new ZoneRect();
                // The null type is what marks a turnback apart from the typed stage zones.
                rec.zoneType = null;
                rec.posX = recObj.getRectangle().x + offsetX;
                rec.posY = recObj.getRectangle().y;
                rec.width = recObj.getRectangle().width;
                rec.height = recObj.getRectangle().height;
                turnbacks.add(rec);
            } else if ("revive".equals(obj.getName())) {
                RectangleMapObject p = (RectangleMapObject) obj;
                revivePoints.add(new Vector2(p.getRectangle().x + offsetX, p.getRectangle().y));
            } else if ("platform_up".equals(obj.getName())) {
                RectangleMapObject p = (RectangleMapObject) obj;
                platform_up_points.add(new Vector2(p.getRectangle().x + offsetX, p.getRectangle().y));
            } else if ("platform_down".equals(obj.getName())) {
                RectangleMapObject p = (RectangleMapObject) obj;
                platform_down_points.add(new Vector2(p.getRectangle().x + offsetX, p.getRectangle().y));
            }
        }

    }

    /**
     * Scans rows from y=0 upward and columns left to right; the done set keeps cells already
     * inside a zone from starting another one.
     */
    private void loadStageZones(TiledMapTileLayer layer) {
        Set<TiledMapTileLayer.Cell> done = new HashSet<TiledMapTileLayer.Cell>();
        for (int y = 0; y < layer.getHeight(); y++) {
            for (int x = 0; x < layer.getWidth(); x++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                if (cell != null && done.contains(cell)) {
                    continue;
                }
                if (cell != null) {
                    TiledMapTile mapTile = cell.getTile();
                    int tileId = mapTile.getId();
                    ElemDef def = DataRegistry.getInstance().get(ElemDef.class, tileId);
                    if (def == null) {
                        continue;
                    }
                    // Only stage-zone tiles start a zone; other registered tiles on a land layer
                    // are skipped.
                    if (def.getElemType() == MapElementType.StageZone) {
                        MapElemStageZoneType zoneType = MapElemStageZoneType.values()[def.getSubType() - 1];
                        addStageZone(zoneType, x, y, layer, done);
                    }
                }

            }
        }
    }

    /**
     * Grows a rectangle from its lower-left cell by running right along row y and up along column
     * x until a cell is empty or has a different definition. If a run reaches the layer edge, the
     * default remaining width or height is kept.
     */
    private void addStageZone(MapElemStageZoneType zoneType, int x, int y, TiledMapTileLayer layer, Set<TiledMapTileLayer.Cell> done) {
        int width = layer.getWidth() - x;
        int height = layer.getHeight() - y;
        for (int nextX = x + 1; nextX < layer.getWidth(); nextX++) {
            TiledMapTileLayer.Cell cell = layer.getCell(nextX, y);
            if (cell == null) {
                width = nextX - x;
                break;
            }
            TiledMapTile mapTile = cell.getTile();
            int tileId = mapTile.getId();
            ElemDef def = DataRegistry.getInstance().get(ElemDef.class, tileId);
            // Compares subtype with ordinal plus one, the inverse of the values()[subType - 1]
            // lookup, so only cells of the very same zone type extend the run.
            if (def == null || def.getElemType() != MapElementType.StageZone || def.getSubType() != zoneType.ordinal() + 1) {
                width = nextX - x;
                break;
            } else {
                done.add(cell);
            }
        }
        // Only column x is checked going up, so interior cells are not checked for type.
        for (int nextY = y + 1; nextY < layer.getHeight(); nextY++) {
            TiledMapTileLayer.Cell cell = layer.getCell(x, nextY);
            if (cell == null) {
                height = nextY - y;
                break;
            }
            TiledMapTile mapTile = cell.getTile();
            int tileId = mapTile.getId();
            ElemDef def = DataRegistry.getInstance().get(ElemDef.class, tileId);
            if (def == null || def.getElemType() != MapElementType.StageZone || def.getSubType() != zoneType.ordinal() + 1) {
                height = nextY - y;
                break;
            } else {
                done.add(cell);
            }
        }
        // Marks every non-null cell inside the rectangle as done, including the start cell and
        // cells of other types, so none of them later starts its own zone. Example: start (2,1),
        // right run stops at x=5 and up run hits null at y=3, giving width 3 and height 2, so
        // columns 2 to 4 of rows 1 and 2 are marked.
        for (int checkX = 0; checkX < width; checkX++) {
            for (int checkY = 0; checkY < height; checkY++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x + checkX, y + checkY);
                if (cell != null && !done.contains(cell)) {
                    done.add(cell);
                }
            }
        }
        ZoneRect zone = new ZoneRect();
        // Converts cells to pixels; offsetX shifts only x, and y stays map-relative.
        zone.width = width * layer.getTileWidth();
        zone.height = height * layer.getTileHeight();
        zone.posX = x * layer.getTileWidth() + offsetX;
        zone.posY = y * layer.getTileHeight();
        zone.zoneType = zoneType;
        if (zoneType == MapElemStageZoneType.AirStageLand) {
            // Air land is a flat line on the zone's top edge
            zone.posY += zone.height;
            // Example: rows 1 to 2 with 48-pixel tiles give posY 48 and height 96, which becomes
            // posY 144 and height 0.
            zone.height = 0;
        } else if (zoneType == MapElemStageZoneType.SlowDownZone) {
            // SlowDownZone keeps its height but is moved up by 24 pixels.
            zone.posY += 24;
        }
        System.out.println("recordLand:" + zone);
        stageZones.add(zone);
    }

    /**
     * Every cell with a registered definition becomes an element tile, placed at cell index times
     * 48 rather than the layer's own tile size. Example: cell (3,2) gives rectX offsetX+144 and
     * rectY 96.
     */
    private void loadElements(TiledMapTileLayer layer) {

        for (int y = 0; y < layer.getHeight(); y++) {
            for (int x = 0; x < layer.getWidth(); x++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                TiledMapTile mapTile = cell == null ? null : cell.getTile();
                ElemTile tile = createMapTile(offsetX, x * 48, y * 48, mapTile);
                if (tile != null) {
                    elements.add(tile);
                }
            }
        }
    }

    /**
     * Returns null for an empty cell or an unregistered tile id. Its size comes from the
     * definition in 48-pixel units, so a 2x1 definition gives 96 by 48.
     */
    private ElemTile createMapTile(float offX, float x, float y, TiledMapTile mTile) {
        if (mTile == null) {
            return null;
        }

        int tileId = mTile.getId();
        ElemDef def = DataRegistry.getInstance().get(ElemDef.class, tileId);
        if (def == null) {
            return null;
        }
        ElemTile tile = new ElemTile();
        tile.rectX = offX + x;
        tile.rectY = y;
        tile.rectW = def.getWidth() * 48;
        tile.rectH = def.getHeight() * 48;
        tile.elem = def;
        return tile;
    }

    /**
     * Builds a single collect item from its 1-based item id, using the region of the definition
     * cached for that type. A type with no case leaves the result null, and the player is attached
     * only to a built actor.
     */
    public static CollectibleActor createCollectItem(World b2World, final Player player, int itemId) {
        MapElemCollectItemType itemType = MapElemCollectItemType.values()[itemId - 1];
        TextureRegion region = regionsByDef.get(collectDefsByType.get(itemType));
        CollectibleActor itemActor = null;
        switch (itemType) {
            case Banana:
                itemActor = new BananaActor(b2World, region);
                break;
            case BananaLine:
                itemActor = new BananaLineActor(b2World, region);
                break;
            case BigBanana:
                itemActor = new BigBananaActor(b2World, region);
                break;
            case ColorfulBanana:
                itemActor = new ColorfulBananaActor(b2World, region);
                break;
            case SuperShield:
                itemActor = new SuperShieldActor(b2World, region);
                break;
            case Magnet:
                itemActor = new MagnetActor(b2World, region);
                break;

        }
        if (itemActor != null) {
            itemActor.setPlayer(player);
        }
        return itemActor;
    }

    /**
     * Each stored element tile picks an actor class from its element type and subtype. Anything
     * with no matching case falls back to a static scenery body. After that, a moving platform is
     * created at each recorded up and down point.
     */
    public void spawnElements(World b2world, Group elemGroup, float offX, float offY, final Player player) {
        Iterator<ElemTile> it = elements.iterator();
        while (it.hasNext()) {
            ElemTile tile = it.next();
            ElemDef elemDef = tile.elem;
            MapActor actor = null;

            switch (elemDef.getElemType()) {
                case StageZone:
                    break;
                case CollectItems:
                    // Same 1-based subtype lookup as in loadMap; a subtype outside the enum throws
                    // here.
                    MapElemCollectItemType itemType = MapElemCollectItemType.values()[tile.elem.getSubType() - 1];
                    TextureRegion region = regionsByDef.get(tile.elem);
                    CollectibleActor itemActor = null;
                    switch (itemType) {
                        case Banana:
                            itemActor = new BananaActor(b2world, region);
                            actor = itemActor;
                            break;
                        case BananaLine:
                            itemActor = new BananaLineActor(b2world, region);
                            actor = itemActor;
                            break;
                        case BigBanana:
                            itemActor = new BigBananaActor(b2world, region);
                            actor = itemActor;
                            break;
                        case ColorfulBanana:
                            itemActor = new ColorfulBananaActor(b2world, region);
                            actor = itemActor;
                            break;
                        case SuperShield:
                            itemActor = new SuperShieldActor(b2world, region);
                            actor = itemActor;
                            break;
                        case Magnet:
                            itemActor = new MagnetActor(b2world, region);
                            actor = itemActor;
                            break;

                    }
                    // actor and itemActor are always assigned together in this switch, so the
                    // non-null check on actor also covers itemActor.
                    if (actor != null) {
                        itemActor.setPlayer(player);
                    }
                    break;
                case ActiveElem:
                    MapElemActiveElemType activType = MapElemActiveElemType.values()[tile.elem.getSubType() - 1];
                    // The region variable declared in the collect-item case is reused here and in
                    // the obstacle case.
                    region = regionsByDef.get(tile.elem);
                    switch (activType) {


                        case SpideNet:
                            actor = new SpiderNetActor(b2world, region);
                            break;
                        case BigLeaf:
                            actor = new BigLeafActor(b2world, region);
                            break;
                        case JumpFlower:
                            actor = new JumpFlowerActor(b2world, region);
                            break;
                        case Vives:
                            actor = new VinesActor(b2world, region);
                            break;
                        case FlyWood:
                            actor = new FlyWoodActor(b2world, region);
                            break;
                        case FlyBlanket:
                            actor = new FlyBlanketActor(b2world, region);
                            break;
                        case WoodBox:
                            actor = new WoodBoxActor(b2world, region);
                            break;
                        case WoodBucker:
                            actor = new WoodBucketActor(b2world, region);
                            break;
                        case waterPillar:
                            actor = new WaterPillarActor(b2world, region);
                            break;
                        case RollStone:
                            actor = new RollStoneActor(b2world, region, player);
                            break;
                    }
                    break;
                case Monster:
                    // Only Fish receives a cached region; the other monsters are built from the
                    // world alone.
                    MapElemMonsterType monType = MapElemMonsterType.values()[tile.elem.getSubType() - 1];
                    MonsterActor monster = null;
                    switch (monType) {
                        case Fish:
                            monster = new FishActor(b2world, regionsByDef.get(tile.elem));
                            actor = monster;
                            break;
                        case Human:
                            monster = new HumanActor(b2world);
                            actor = monster;
                            break;
                        case Spider:
                            monster = new SpiderActor(b2world);
                            actor = monster;
                            break;
                        case EatterFlower:
                            monster = new EaterFlowerActor(b2world);
                            actor = monster;
                            break;

                    }
                    // As with collect items, a non-null actor here implies monster was set too.
                    if (actor != null) {
                        monster.setPlayer(player);
                    }
                    break;
                case Obstacles:
                    MapElemObstacleType obsType = MapElemObstacleType.values()[tile.elem.getSubType() - 1];
                    region = regionsByDef.get(tile.elem);
                    switch (obsType) {

                        case BoxStone:
                            actor = new BoxStoneActor(b2world, region);
                            break;
                        case Fire:
                            actor = new FireActor(b2world, region);
                            break;
                        case StonePillar:
                            actor = new StonePillarActor(b2world, region);
                            break;
                        case BigStone:
                            actor = new BigStoneActor(b2world, region);
                            break;
                        case WoodPillar:
                            actor = new WoodPillarActor(b2world, region);
                            break;
                    }
                    break;
            }

            // Reached for stage-zone tiles and for any subtype without a case above.
            if (actor == null) {
                // Unknown elements become static scenery bodies
                actor = new MapActor(b2world) {
                    @Override
                    public final ContactType getContactType() {
                        return ContactType.StagePhysic;
                    }

                };
                Image image = createImage(elemDef);
                actor.addActor(image);
                actor.setSize(image.getWidth(), image.getHeight());
                elemGroup.addActor(actor);


                // Positioned at the tile's corner and sized from the cached image rather than from
                // the tile rectangle, and the body is made static after it is created.
                actor.setPosition(tile.rectX, tile.rectY);
                actor.createBody(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
                actor.getBody().setType(BodyDef.BodyType.StaticBody);

            } else {
                // Built actors are added to the group first, then given the tile rectangle as
                // bounds, and then their body is brought in line with them.
                elemGroup.addActor(actor);
                actor.setupBounds(tile.rectX, tile.rectY, tile.rectW, tile.rectH);
                actor.syncBody();
            }


        }
        Iterator<Vector2> itPlatform = this.platform_up_points.iterator();
        while (itPlatform.hasNext()) {

            MovingPlatformActor platform = new MovingPlatformActor(b2world, true);
            Vector2 v2 = itPlatform.next();
            // The stored point becomes the platform's centre, and the body is synced after
            // positioning so the two agree.
            platform.setPosition(v2.x, v2.y, Align.center);
            platform.syncBody();
            elemGroup.addActor(platform);

        }
        itPlatform = this.platform_down_points.iterator();
        while (itPlatform.hasNext()) {
            // Down platforms pass false where up platforms pass true; otherwise both loops run the
            // same steps.
            MovingPlatformActor platform = new MovingPlatformActor(b2world, false);
            Vector2 v2 = itPlatform.next();
            platform.setPosition(v2.x, v2.y, Align.center);
            platform.syncBody();
            elemGroup.addActor(platform);
        }
    }
}
