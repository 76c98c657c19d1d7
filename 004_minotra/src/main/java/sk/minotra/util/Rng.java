package sk.minotra.util;

/**
 * Random numbers for the song charts: lanes and tile chances.
 */
public final class Rng {
    /** A random int from 0 up to, not including, range. */
    public static int nextBits(int range) {
        return RandomUtil.nextInt(range);
    }

    /** A random lane index from 0 up to, not including, count. */
    public static int randomUpTo(int count) {
        return RandomUtil.nextInt(count);
    }
}
