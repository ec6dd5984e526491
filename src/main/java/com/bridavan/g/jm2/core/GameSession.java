package com.bridavan.g.jm2.core;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.bridavan.g.jm2.data.types.ItemType;
import com.bridavan.g.jm2.data.types.LevelTargetType;

/**
 * The state of the current run, shared by the screens, dialogs and actors. Nothing here is saved.
 */
public final class GameSession {
    /** Bananas picked up in this run. */
    public static final Counter coins = new Counter();
    /**
     * Colourful bananas held: each one respawns the player once after a fall, or takes a monster's
     * deadly touch.
     */
    public static final Counter colorBananas = new Counter();
    public static final Counter runSpeed = new Counter();
    /** Per level target, indexed by LevelTargetType.ordinal(). */
    public static final int[] levelTargetCounts = new int[LevelTargetType.values().length];
    /** 1-based level being played; 0 is the endless run. */
    public static int currentLevel;
    /** The camera of the running world, in pixels. */
    public static OrthographicCamera camera;
    /** The item taken in the pre-run shop, put to use once the run starts. */
    public static ItemType pendingItem;
    public static boolean hasPendingDialog;
    /** While the Double item lasts: each banana taken counts twice. */
    public static boolean doubleBananas;
    public static boolean levelFinished;
    public static int score;
    public static int attempts;
    public static String selectedSkin;

    private GameSession() {
    }
}
