/*
 * Splash and loading layer. It fits itself to the stage and shows a white background, a blue
 * progress bar along the bottom and a logo that starts transparent. onEnter attaches the logo's
 * action chain, then starts loading and queues the music and sound lists. The chain fades the logo
 * in and polls the asset manager each frame, widening the bar by its progress. It then waits until
 * at least one second has passed in total, and finally switches to the home screen. The shared
 * click sound for callback listeners is set here too.
 */
package com.bridavan.g.jm2.play.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.ui.BaseLayer;
import com.bridavan.g.jm2.core.Overlay;
import p.sunmes.les.action.FinishAction;
import p.sunmes.les.listener.CallbackListener;
import p.sunmes.les.manager.ResourceLoader;
import p.sunmes.les.ui.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class LoadScreen extends BaseLayer {
    Image progressBar;
    /**
     * Seconds counted by both waiting actions. Polling adds to it too, so the padding step adds no
     * delay when loading already took a second or more.
     */
    float elapsed;
    private Image logo;

    @Override
    public void onEnter() {
        UiUtils.fitToStage(this);
        Image background = UiUtils.createStageImage();
        background.setColor(Color.WHITE);
        addActor(background);

        this.progressBar = UiUtils.createStageImage();
        this.progressBar.setOrigin(Align.bottomLeft);
        progressBar.setColor(Color.BLUE);
        // Starts zero wide and 5 tall. The width is later set to progress times layer width; for
        // example, 0.5 progress on an 800-wide layer gives 400.
        progressBar.setSize(0, 5);
        addActor(progressBar);

        logo = UiUtils.createImage("logo.png");
        addActor(logo);
        logo.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        logo.getColor().a = 0;

        logo.addAction(Actions.sequence(Actions.fadeIn(0.5f), new Action() {
            // Polls the asset manager until every queued asset is loaded
            @Override
            public boolean act(float delta) {
                elapsed += delta;
                boolean loaded;
                // update() loads part of the queue and returns true once everything is loaded.
                // Returning that value ends this action and lets the sequence move on, and the bar
                // is widened in either case.
                if (ResourceLoader.getInstance().getAssets().update()) {
                    progressBar.setWidth(ResourceLoader.getInstance().getAssets().getProgress() * getWidth());
                    loaded = true;
                } else {
                    progressBar.setWidth(ResourceLoader.getInstance().getAssets().getProgress() * getWidth());
                    loaded = false;
                }
                return loaded;
            }
        }, new Action() {
            // Pads the time since polling began up to one second
            @Override
            public boolean act(float delta) {
                elapsed += delta;
                return elapsed >= 1;
            }
        }, new FinishAction() {
            @Override
            public void onFinish() {
                // Reached only after loading is done and the one-second minimum has passed.
                Overlay.changeScreen(new HomeScreen());
            }
        }));
        // Polling starts only after the half-second fade, by which time these calls have begun
        // loading and queued both lists.
        ResourceLoader.getInstance().beginLoading();

        java.util.List<String> musicList = new ArrayList<>(Arrays.asList("mfx/monkeyjungle.mp3"));
        java.util.List<String> soundList = new ArrayList<>(Arrays.asList(
                "mfx/btn.mp3",
                "mfx/dead_block.mp3",
                "mfx/pipe_enter.mp3",
                "mfx/eated.mp3",
                "mfx/snowman.mp3",
                "mfx/gameover.mp3",
                "mfx/high_score.mp3",
                "mfx/trampoline_jump.mp3",
                "mfx/mushroom_appear.mp3",
                "mfx/mushroom_catch.mp3",
                "mfx/jump.mp3",
                "mfx/stone_block.mp3",
                "mfx/hit_block.mp3",
                "mfx/banana.mp3",
                "mfx/slow.mp3",
                "mfx/splash.mp3"
        ));

        ResourceLoader.getInstance().loadMusic(musicList);
        ResourceLoader.getInstance().loadSounds(soundList);
        // The static click sound for CallbackListener is set to btn.mp3, one of the sounds queued
        // above.
        CallbackListener.clickSound = "mfx/btn.mp3";
    }

    @Override
    public void dispose() {

    }
}
