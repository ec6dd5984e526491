// Stand-in for the com.monkey pending ad, which cannot be had: AdManager never hands one out.
package com.monkey.ads;

import com.badlogic.gdx.Gdx;

import p.sunmes.les.callback.Callback;

/**
 * An ad waiting to be shown on a screen.
 */
public class PendingAd {
    /** There is no ad to show, so it is done at once. */
    public void show(Callback<PendingAd> done) {
        Gdx.app.log("PendingAd", "nothing to show");
        done.call(this);
    }
}
