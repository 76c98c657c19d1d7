package sk.minotra;

/** Cosine and sine of an angle in degrees (any whole number), times 10000; the angle of a direction. */
public final class Trig {

    /** The angle in degrees (0 to 359) of the direction (dx, dy). */
    public static int atan2(int dy, int dx) {
        int best = 0;
        double bestReach = -Double.MAX_VALUE;
        for (int degrees = 0; degrees < 360; degrees++) {
            double reach = dx * Math.cos(Math.toRadians(degrees)) + dy * Math.sin(Math.toRadians(degrees));
            if (reach > bestReach) {
                bestReach = reach;
                best = degrees;
            }
        }
        return best;
    }

    public static int cos(int degrees) {
        return (int) Math.floor(Math.cos(Math.toRadians(degrees)) * 10000 + 0.5);
    }

    public static int sin(int degrees) {
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 10000 + 0.5);
    }
}
