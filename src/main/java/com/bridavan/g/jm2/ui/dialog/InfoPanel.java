/*
 * Builds a help dialog over a dim mask: a panel scaled to three quarters around the stage centre,
 * a line on how stars are earned, a four-column grid of goal icons with their names, and a close
 * button. Every position comes from the stage centre and the panel's scaled size, so the
 * constructor lays everything out once.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.bridavan.g.jm2.data.TileMapLoader;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import com.bridavan.g.jm2.ui.BaseDialog;
import com.bridavan.g.jm2.util.MapLoader;

import p.sunmes.les.callback.Callback;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.ui.UiUtils;

/**
 * Help for the level select: how stars are earned and the icon of each kind of level goal.
 */
public final class InfoPanel extends BaseDialog {
    /** What each LevelTargetType counts, in declaration order. */
    private static final String[] GOALS = {"Buckets", "Boxes", "Bananas", "Vines", "Cavemen", "Leaves",
            "Flowers", "Water jets"};

    public InfoPanel() {
        createMask();

        Image background = UiUtils.createImage("xpic/xuanguan-di.png");
        addActor(background);
        background.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        background.setOrigin(Align.center);
        background.setScale(0.75f);
        // Scaling leaves getWidth and getHeight unchanged, so the drawn panel size is worked out
        // here; since the panel is centred on the stage, top is its drawn upper edge.
        float panelWidth = background.getWidth() * 0.75f;
        float panelHeight = background.getHeight() * 0.75f;
        float top = getHeight() / 2 + panelHeight / 2;

        Label text = ShopDialog.createLabel();
        text.setText("Reach the end of a level for one star.\nEach of its two goals met adds a star.");
        text.setAlignment(Align.center);
        text.pack();
        addActor(text);
        text.setPosition(getWidth() / 2, top - 20, Align.top);

        // The goals in two rows of four: icon above, name below. Most icons are element art, which
        // TileMapLoader cuts from the tileset when it first reads a map.
        TiledMap map = new MapLoader().load("tmx/level_1.tmx");
        // Built only for the regions it caches; the map can be disposed right after because
        // MapLoader keeps the tileset textures.
        new TileMapLoader(map, 0);
        map.dispose();
        LevelTargetType[] types = LevelTargetType.values();
        float cellWidth = panelWidth / 4;
        for (int i = 0; i < types.length; i++) {
            // i % 4 - 1.5 gives column offsets of -1.5, -0.5, 0.5 and 1.5 cell widths, centring
            // four columns; i / 4 picks the row, 35 px above centre for the first and 80 px below
            // for the second. GOALS is read with the same index, so it needs an entry for every
            // LevelTargetType.
            float x = getWidth() / 2 + (i % 4 - 1.5f) * cellWidth;
            float y = getHeight() / 2 + 35 - (i / 4) * 115;
            Image icon = LevelGoalDialog.createTargetIcon(types[i]);
            addActor(icon);
            // Sized before it is placed, so Align.center centres the 56x56 box.
            icon.setSize(56, 56);
            icon.setScaling(Scaling.fit);
            icon.setPosition(x, y, Align.center);
            Label name = ShopDialog.createLabel();
            name.setText(GOALS[i]);
            name.pack();
            addActor(name);
            name.setPosition(x, icon.getY() - 5, Align.top);
        }

        Image closeButton = UiUtils.createImage("dialog/guanbi.png");
        addActor(closeButton);
        closeButton.setPosition(getWidth() / 2 + panelWidth / 2, top, Align.center);
        closeButton.addListener(new CallbackListener(new Callback<Actor>() {
            @Override
            public void call(Actor actor) {
                hide();
            }
        }));
    }
}
