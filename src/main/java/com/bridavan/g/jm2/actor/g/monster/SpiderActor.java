/*
 * A monster with a fixed spider texture and a speed of 40, the lowest set here.
 */
package com.bridavan.g.jm2.actor.g.monster;

import com.badlogic.gdx.physics.box2d.World;
import com.bridavan.g.jm2.actor.g.MonsterActor;
import p.sunmes.les.ui.UiUtils;

/** A slow crawling spider. */
public final class SpiderActor extends MonsterActor {
    public SpiderActor(World world) {
        super(world, UiUtils.findRegion("gfx/zhizhu.png"));
        speed = 40;
    }
}
