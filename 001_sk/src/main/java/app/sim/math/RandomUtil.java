package app.sim.math;

/**
 * Fixed-point scale factors for the game's pushes: nextInt(n) is n as a fixed-point number with
 * 12 fraction bits, the factor a push is held by (Impulse.setDuration).
 */
public final class RandomUtil {

    public static int nextInt(int n) {
        return n << 12;
    }
}
