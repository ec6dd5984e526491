package com.bridavan.g.jm2.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.bridavan.g.jm2.MainGame;

/**
 * Opens the game in an 800x480 desktop window.
 */
public final class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Monkey Run");
        config.setWindowedMode(800, 480);
        // PlayLayer steps the world 1/60 s per frame, as the moving platforms assume.
        config.setForegroundFPS(60);
        new Lwjgl3Application(new MainGame(), config);
    }
}
