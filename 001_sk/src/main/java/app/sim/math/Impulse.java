package app.sim.math;

/**
 * A vector of two fixed-point numbers with 12 fraction bits (4096 is one): a position or a
 * length in pixels, a velocity in pixels per second, or a momentum.
 */
public final class Impulse {
    public int x;
    public int y;

    public Impulse() {
    }

    public Impulse(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void set(Impulse v) {
        x = v.x;
        y = v.y;
    }

    public final void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void subtract(Impulse v) {
        x -= v.x;
        y -= v.y;
    }

    /** This becomes a - b. */
    public final void setDifference(Impulse a, Impulse b) {
        x = a.x - b.x;
        y = a.y - b.y;
    }

    /** Adds v times the fixed-point factor. */
    public final void addScaled(Impulse v, int factor) {
        x += (int) ((long) v.x * factor >> 12);
        y += (int) ((long) v.y * factor >> 12);
    }

    /** This becomes v times the fixed-point factor. */
    public final void setScaled(Impulse v, int factor) {
        x = (int) ((long) v.x * factor >> 12);
        y = (int) ((long) v.y * factor >> 12);
    }

    /** Multiplies by a whole number. */
    public final void scale(int factor) {
        x *= factor;
        y *= factor;
    }

    /** Multiplies by a fixed-point factor: a force held for a time gives a momentum. */
    public final void setDuration(long factor) {
        x = (int) (x * factor >> 12);
        y = (int) (y * factor >> 12);
    }

    public final void halve() {
        x /= 2;
        y /= 2;
    }

    /** Turns by a right angle: (x, y) becomes (y, -x). */
    public final void perpendicular() {
        int t = x;
        x = y;
        y = -t;
    }

    public final int length() {
        return (int) sqrt((long) x * x + (long) y * y);
    }

    /** Divides by the given length, giving a vector of length one when it is this vector's length. */
    public final void normalize(int length) {
        if (length != 0) {
            x = (int) (((long) x << 12) / length);
            y = (int) (((long) y << 12) / length);
        }
    }

    /** Scales to length one. */
    public final void normalize() {
        normalize(length());
    }

    /** Whether this point lies on the left of the line from a to b. */
    public final boolean between(Impulse a, Impulse b) {
        return (long) (b.x - a.x) * (y - a.y) - (long) (b.y - a.y) * (x - a.x) > 0L;
    }

    /** Whether segment a-b crosses segment c-d; out gets the crossing point. */
    public static boolean crosses(Impulse a, Impulse b, Impulse c, Impulse d, Impulse out) {
        long rx = b.x - a.x;
        long ry = b.y - a.y;
        long sx = d.x - c.x;
        long sy = d.y - c.y;
        long denominator = rx * sy - ry * sx;
        if (denominator == 0L) {
            return false;
        }
        long t = ((c.x - a.x) * sy - (c.y - a.y) * sx << 12) / denominator;
        long u = ((c.x - a.x) * ry - (c.y - a.y) * rx << 12) / denominator;
        if (t < 0L || t > 4096L || u < 0L || u > 4096L) {
            return false;
        }
        out.x = a.x + (int) (rx * t >> 12);
        out.y = a.y + (int) (ry * t >> 12);
        return true;
    }

    /** Whole pixels. */
    public final int getX() {
        return x >> 12;
    }

    public final int getY() {
        return y >> 12;
    }

    private static long sqrt(long v) {
        if (v <= 0L) {
            return 0L;
        }
        long r = (long) Math.sqrt((double) v);
        while (r * r > v) {
            r--;
        }
        while ((r + 1) * (r + 1) <= v) {
            r++;
        }
        return r;
    }
}
