package sk.minotra;

/** Cosine and sine of an angle in degrees (any whole number), times 10000. */
public final class Trig {

    public static int cos(int degrees) {
        return (int) Math.floor(Math.cos(Math.toRadians(degrees)) * 10000 + 0.5);
    }

    public static int sin(int degrees) {
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 10000 + 0.5);
    }
}
