/*
 * Keeps two static int arrays, of two and four slots; reset() refills both through
 * Ramp.fillInvalid.
 */
package sk.minotra.util;

import sk.minotra.layout.Ramp;

public final class Buffers {
    private static int[] pair = new int[2];
    private static int[] quad = new int[4];

    public static void reset() {
        Ramp.fillInvalid(pair);
        Ramp.fillInvalid(quad);
    }
}
