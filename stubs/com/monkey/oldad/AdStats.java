// Stand-in for the com.monkey analytics, which cannot be had: events go to the log.
package com.monkey.oldad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Analytics events and the preferences the ad code keeps.
 */
public class AdStats {
    public static Preferences getPreferences() {
        return Gdx.app.getPreferences("adstats");
    }

    public static void logEvent(String event) {
        Gdx.app.log("AdStats", event);
    }
}
