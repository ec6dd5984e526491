package com.bridavan.g.jm2.util;

/** Conversions between screen pixels and Box2D metres (48 px, one tile, per metre). */
public final class MathUtil {
    public static final float PIXELS_PER_METER = 48f;
    /** World gravity in m/s^2; y points up. */
    public static final float GRAVITY = -30f;

    private MathUtil() {
    }

    public static float toWorld(float px) {
        return px / PIXELS_PER_METER;
    }

    public static float toPixels(float meters) {
        return meters * PIXELS_PER_METER;
    }
}
