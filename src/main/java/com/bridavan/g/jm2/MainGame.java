package com.bridavan.g.jm2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.bridavan.g.jm2.core.Overlay;
import com.bridavan.g.jm2.core.Wallet;
import com.bridavan.g.jm2.play.level.LoadScreen;
import com.bridavan.g.jm2.ui.BaseLayer;
import com.bridavan.g.jm2.ui.dialog.RateDialog;

import p.sunmes.les.BaseGame;
import p.sunmes.les.manager.GameContext;

/**
 * The game: loads the save, routes the back key to the current layer and opens the load screen.
 */
public class MainGame extends BaseGame {

    @Override
    public void initGame() {
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Wallet.load();
    }

    /** Nothing to load up front: the load screen's images come through Assets on first use. */
    @Override
    protected void loadResources() {
    }

    @Override
    protected void initUi() {
        stage.addListener(new BaseLayer.BackKeyListener());
        GameContext.fpsLabel.setVisible(false);
        Overlay.changeScreen(new LoadScreen());
    }

    @Override
    public void pause() {
        Wallet.save();
    }

    /** Back from another app, e.g. the rating page the rate dialog opened. */
    @Override
    public void resume() {
        RateDialog.onGameResumed();
    }

    @Override
    public void onDispose() {
        Wallet.save();
        Overlay.getCurrent().dispose();
    }
}
