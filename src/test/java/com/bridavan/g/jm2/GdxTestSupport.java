package com.bridavan.g.jm2;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.IOException;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Headless libGDX for tests: a mocked GL that lets batches and stages build, an 800x480 screen with
 * a fixed 1/60 s frame, and saved state in a temporary folder. The test thread drives the game.
 */
public final class GdxTestSupport {
    private static Path prefsDir;

    private GdxTestSupport() {
    }

    /** Starts a fresh headless application whose saved state starts empty. */
    public static void start() {
        try {
            prefsDir = Files.createTempDirectory("jm2-prefs");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        restart();
    }

    /** Starts a new headless application that reads the saved state of the last one from disk. */
    public static void restart() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Negative: no loop thread, the test drives every frame.
        config.updatesPerSecond = -1;
        // Headless preferences live under the home folder, so the folder is given relative to it.
        config.preferencesDirectory = Paths.get(System.getProperty("user.home")).toAbsolutePath()
                .relativize(prefsDir) + "/";
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        GL20 gl = mock(GL20.class, invocation -> {
            String name = invocation.getMethod().getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                ((IntBuffer) invocation.getArgument(2)).put(0, 1);
            }
            Class<?> type = invocation.getMethod().getReturnType();
            return type == int.class ? 1 : type == String.class ? "" : RETURNS_DEFAULTS.answer(invocation);
        });
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(800);
        when(graphics.getHeight()).thenReturn(480);
        when(graphics.getBackBufferWidth()).thenReturn(800);
        when(graphics.getBackBufferHeight()).thenReturn(480);
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        when(graphics.getFramesPerSecond()).thenReturn(60);
        when(graphics.getGL20()).thenReturn(gl);
        Gdx.graphics = graphics;
    }

    /** Renders the given number of 1/60 s frames. */
    public static void frames(ApplicationListener game, int count) {
        for (int i = 0; i < count; i++) {
            game.render();
        }
    }

    /** Touches the stage at the centre of the actor and lets go, as a player's tap. */
    public static void tap(Stage stage, Actor actor) {
        Vector2 point = stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
    }
}
