package com.bridavan.g.jm2.play.level;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.data.BodyData;
import com.bridavan.g.jm2.data.types.ContactType;
import com.bridavan.g.jm2.ui.dialog.LevelGoalDialog;
import com.bridavan.g.jm2.ui.dialog.LoseDialog;
import com.bridavan.g.jm2.util.MapLoader;
import com.bridavan.g.jm2.util.MathUtil;

import java.util.Arrays;

import p.sunmes.les.callback.Task;
import p.sunmes.les.ui.TextUtil;

/**
 * The level screen: plays GameSession.currentLevel on the run of PlayLayer, with the level's one
 * map for a track. The goals show at the start and the lose dialog on death. The finish line
 * stands one view width before the map's right end, so the course's last screen is still in view
 * there; PlayLayer's FinishFlag listener grades and shows the win.
 */
public final class MainMenuScreen extends PlayLayer {
    /** Kept here, since PlayLayer's onEnter sets currentLevel to 0 for the endless run. */
    private final int level = GameSession.currentLevel;
    private float mapWidth;
    private float mapHeight;

    public MainMenuScreen() {
        onPlayerDead = new Task() {
            @Override
            public void run() {
                paused = true;
                // Built now, so it shows the bananas of this try.
                LoseDialog loseDialog = new LoseDialog();
                addActor(loseDialog);
                loseDialog.showDialog();
            }
        };
    }

    @Override
    public void onEnter() {
        Arrays.fill(GameSession.levelTargetCounts, 0);
        super.onEnter();
        GameSession.currentLevel = level;

        // The finish line: a sensor from the ground to twice the map's height
        float x = mapWidth - getWidth();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(MathUtil.toWorld(x), MathUtil.toWorld(mapHeight));
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(MathUtil.toWorld(24), MathUtil.toWorld(mapHeight));
        Fixture fixture = world.createBody(bodyDef).createFixture(shape, 0);
        shape.dispose();
        fixture.setSensor(true);
        fixture.setUserData(new BodyData(ContactType.FinishFlag, new Rectangle(x - 24, 0, 48, mapHeight * 2)));
    }

    @Override
    protected TiledMap loadNextMap() {
        TiledMap map = new MapLoader().load(TextUtil.format("tmx/level_%d.tmx", level));
        MapProperties properties = map.getProperties();
        mapWidth = properties.get("width", Integer.class) * properties.get("tilewidth", Integer.class);
        mapHeight = properties.get("height", Integer.class) * properties.get("tileheight", Integer.class);
        return map;
    }

    @Override
    protected boolean hasNextMap() {
        return false;
    }

    /** The level's goals; the run waits while they show. */
    @Override
    protected void showStartDialog() {
        paused = true;
        LevelGoalDialog goals = new LevelGoalDialog();
        goals.setOnClose(new Task() {
            @Override
            public void run() {
                paused = false;
            }
        });
        addActor(goals);
    }
}
