package p.sunmes.les.ui;

import com.badlogic.gdx.math.MathUtils;

/**
 * Random numbers for game effects.
 */
public final class RandomUtil {
    private RandomUtil() {
    }

    /** 0 to bound - 1. */
    public static int nextInt(int bound) {
        return MathUtils.random.nextInt(bound);
    }

    /** Between the two bounds, given in either order. */
    public static float randomBetween(float from, float to) {
        return MathUtils.random(from, to);
    }

    /** Between the two bounds inclusive, given in either order. */
    public static int random(int from, int to) {
        return MathUtils.random(Math.min(from, to), Math.max(from, to));
    }
}
