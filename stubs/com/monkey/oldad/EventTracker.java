// Stand-in for the com.monkey event tracker, which cannot be had: events go to the log.
package com.monkey.oldad;

import com.badlogic.gdx.Gdx;

/**
 * Tracked user events.
 */
public class EventTracker {
    public static void track(String event) {
        Gdx.app.log("EventTracker", event);
    }
}
