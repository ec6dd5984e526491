package com.bridavan.g.jm2.actor.g.monster;

import com.badlogic.gdx.physics.box2d.World;
import com.bridavan.g.jm2.actor.g.MonsterActor;
import p.sunmes.les.ui.UiUtils;

/** A man-eating flower; it stays where it grows. */
public final class EaterFlowerActor extends MonsterActor {
    public EaterFlowerActor(World world) {
        super(world, UiUtils.findRegion("gfx/shirenhua.png"));
    }
}
