package sk.minotra.game;

import app.sim.Body;
import testkit.Phone;

/**
 * How the tests play the first hole, in either build: the tee is at 144,272, a wall crosses the
 * course at y 176 but for a gap on the right, the cup is at 48,80. From below the wall the ball
 * goes through the gap against the right side wall at full power; from above, at the cup with
 * power for the distance.
 */
public final class FirstHole {

    private FirstHole() {
    }

    /**
     * The angle (degrees) and the power (of 80) of the next shot from x, y. A shot at power p
     * starts at 128 (p / 80)^2 px/s and the rolling resistance takes 40 px/s^2.
     */
    public static int[] shot(int x, int y) {
        // Below the wall line, aim at 246,165, past the gap and towards the right side wall,
        // always at full power.
        if (y > 176) {
            return new int[]{angle(x, y, 246, 165), 80};
        }
        double distance = Math.sqrt((double) (48 - x) * (48 - x) + (double) (80 - y) * (80 - y)) * 1.4;
        // Stopping distance is v^2 / 80, so v = sqrt(80 d) and p = 80 sqrt(v / 128). For example,
        // d = 204.8 gives v = 128 and p = 80. A farther d is capped at 80.
        return new int[]{angle(x, y, 48, 80), Math.min(80, (int) (80 * Math.sqrt(Math.sqrt(80 * distance) / 128)))};
    }

    private static int angle(int x, int y, int tx, int ty) {
        // Screen y grows downwards, so positive angles turn clockwise from +x.
        return (int) Math.round(Math.toDegrees(Math.atan2(ty - y, tx - x)));
    }

    /** An angle in degrees brought to -179..180. */
    public static int norm(int angle) {
        // Java's % keeps the sign: -450 gives -90, 540 gives 180 and stays, and -180 becomes 180.
        angle %= 360;
        return angle > 180 ? angle - 360 : angle <= -180 ? angle + 360 : angle;
    }

    /** Waits for the ball to roll right and bounce back off the side wall. */
    public static void waitBounce(final Body ball) {
        Phone.waitFor("the ball rolling right", new Phone.Condition() {
            public boolean holds() {
                return ball.getVelocity().x > 0;
            }
        });
        Phone.waitFor("the ball bouncing back off the wall", new Phone.Condition() {
            public boolean holds() {
                return ball.getVelocity().x < 0;
            }
        });
    }
}
