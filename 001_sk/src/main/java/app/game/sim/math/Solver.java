package app.game.sim.math;

import app.sim.math.Impulse;

/**
 * A 2x2 matrix of longs that the contact solver uses for two contact points at once. The
 * contact's matrix holds fixed-point numbers with 12 fraction bits, its inverse 36; multiplying
 * drops 24 bits.
 */
public final class Solver {
    public long m00;
    public long m01;
    public long m10;
    public long m11;

    public final void assign(Solver other) {
        m00 = other.m00;
        m01 = other.m01;
        m10 = other.m10;
        m11 = other.m11;
    }

    public final void invert() {
        long determinant = m00 * m11 - m01 * m10 >> 12;
        if (determinant == 0L) {
            return;
        }
        long a = m00;
        m00 = (m11 << 36) / determinant;
        m11 = (a << 36) / determinant;
        m01 = -(m01 << 36) / determinant;
        m10 = -(m10 << 36) / determinant;
    }

    /** out = this matrix times v. */
    public final void multiply(Impulse v, Impulse out) {
        long x = m00 * v.x + m01 * v.y >> 24;
        long y = m10 * v.x + m11 * v.y >> 24;
        out.x = (int) x;
        out.y = (int) y;
    }
}
