package sk.minotra.util;

import java.util.Random;

/**
 * Random numbers for the effects.
 */
public final class RandomUtil {
    private static final Random random = new Random();

    /** A random int from 0 up to, not including, max. */
    public static int nextInt(int max) {
        return (random.nextInt() & 0x7fffffff) % max;
    }
}
