// Stand-in for the com.monkey ad logger, which cannot be had: lines go to the log.
package com.monkey.oldad;

import com.badlogic.gdx.Gdx;

/**
 * Debug lines from the ad code.
 */
public class AdLogger {
    public static void log(String message) {
        Gdx.app.log("AdLogger", message);
    }
}
