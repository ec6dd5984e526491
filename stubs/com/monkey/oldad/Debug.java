// Stand-in for the com.monkey debug log, which cannot be had: lines go to the log.
package com.monkey.oldad;

import com.badlogic.gdx.Gdx;

/**
 * Debug lines.
 */
public class Debug {
    public static void log(String message) {
        Gdx.app.log("Debug", message);
    }
}
