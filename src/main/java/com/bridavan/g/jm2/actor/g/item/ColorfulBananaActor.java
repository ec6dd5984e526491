/*
 * A magnetic collectible that, on pickup, raises the session's colour-banana counter by one and
 * plays a sound; unlike the other bananas, it does not call addBananas.
 */
package com.bridavan.g.jm2.actor.g.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.bridavan.g.jm2.actor.g.CollectibleActor;
import com.bridavan.g.jm2.core.GameSession;
import p.sunmes.les.manager.SoundManager;

/** A colourful banana: one more respawn after a fall. */
public final class ColorfulBananaActor extends CollectibleActor {
    public ColorfulBananaActor(World world, TextureRegion region) {
        super(world, region);
        magnetic = true;
    }

    @Override
    protected void onCollect() {
        // A static field of GameSession, so every actor in the run shares this counter.
        GameSession.colorBananas.increaseValue(1);
        SoundManager.getInstance().playSound("mfx/mushroom_appear.mp3");
    }
}
