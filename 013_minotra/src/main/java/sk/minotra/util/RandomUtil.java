/*
 * Draws bounded random ints from one shared Random.
 */
package sk.minotra.util;

import java.util.Random;

public final class RandomUtil {
    private static Random random = new Random();

    public static final int randomInt(int max) {
        if (max == 1) {
            return 0;
        }
        // The remainder's absolute value lies in 0 to max-1.
        return Math.abs(random.nextInt() % max);
    }
}
