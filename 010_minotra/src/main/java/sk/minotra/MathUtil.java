package sk.minotra;

import sk.minotra.engine.RandomUtil;

/**
 * Random numbers for the level rules (spawns, pickups, damage).
 */
public final class MathUtil {

    // a number from 0 to range - 1
    public static int random(int range) {
        return Math.abs(RandomUtil.nextInt(range));
    }

    // a number from min to max, both included
    public static int randomInRange(int min, int max) {
        return min + random(max - min + 1);
    }
}
