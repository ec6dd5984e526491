/*
 * A monster with a fixed caveman texture and speed 60; each kill adds one to the session's
 * CavemanKill count.
 */
package com.bridavan.g.jm2.actor.g.monster;

import com.badlogic.gdx.physics.box2d.World;
import com.bridavan.g.jm2.actor.g.MonsterActor;
import com.bridavan.g.jm2.core.GameSession;
import com.bridavan.g.jm2.data.types.LevelTargetType;
import p.sunmes.les.ui.UiUtils;

/** The caveman. Killing him counts a CavemanKill target. */
public final class HumanActor extends MonsterActor {
    public HumanActor(World world) {
        super(world, UiUtils.findRegion("gfx/yeren1.png"));
        speed = 60;
    }

    @Override
    protected void onKilled() {
        // Indexed by the enum ordinal, so the counts array needs a slot for every LevelTargetType.
        GameSession.levelTargetCounts[LevelTargetType.CavemanKill.ordinal()]++;
    }
}
