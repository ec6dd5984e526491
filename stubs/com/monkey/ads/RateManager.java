// Stand-in for the com.monkey rating manager, which cannot be had: the app is never rated and no
// prompt opens.
package com.monkey.ads;

import com.badlogic.gdx.Gdx;

/**
 * The app-store rating prompt.
 */
public class RateManager {
    public boolean isRated() {
        return false;
    }

    public void promptRate() {
        Gdx.app.log("RateManager", "rate prompt (not shown)");
    }
}
