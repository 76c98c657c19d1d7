package sk.minotra.game;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import app.sim.Body;
import sk.minotra.GameMidlet;
import sk.minotra.GameScreenCanvas;
import sk.minotra.effects.ParticleSystem;
import testkit.Phone;

/** Starts the keypad build and plays it through its keys, as a player watching the screen would. */
final class Golf {
    static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Golf() {
    }

    /** Starts the build with no saved progress. */
    static MIDlet start() {
        forgetCanvas();
        return Phone.start("sk.minotra.GameMidlet", "002_sk.jad", 240, 320);
    }

    /** Starts the build again, keeping what it saved. */
    static MIDlet restart() {
        forgetCanvas();
        return Phone.restart("sk.minotra.GameMidlet", "002_sk.jad", 240, 320);
    }

    /** A phone starts the MIDlet in a fresh VM; in this one its static canvas must be let go. */
    private static void forgetCanvas() {
        Fields.set(GameMidlet.class, "gameCanvas", null);
    }

    /** The screen on top of the canvas's stack. */
    static Object top() {
        Vector stack = (Vector) Fields.get(GameScreenCanvas.class, "screenStack");
        return stack == null || stack.isEmpty() ? null : stack.lastElement();
    }

    static void waitMenuStage(final int stage) {
        Phone.waitFor("the first screen at stage " + stage, new Phone.Condition() {
            public boolean holds() {
                return top() instanceof MenuScreen && Fields.num(top(), "state") == stage;
            }
        });
    }

    static void waitState(final LevelScreen screen, final int state) {
        Phone.waitFor("state " + state, new Phone.Condition() {
            public boolean holds() {
                return Fields.num(screen, "state") == state;
            }
        });
    }

    static void waitNum(final Object owner, final String name, final int value) {
        Phone.waitFor(name + " " + value, new Phone.Condition() {
            public boolean holds() {
                return Fields.num(owner, name) == value;
            }
        });
    }

    static void waitFlag(final Object owner, final String name, final boolean value) {
        Phone.waitFor(name + " " + value, new Phone.Condition() {
            public boolean holds() {
                return Fields.flag(owner, name) == value;
            }
        });
    }

    /** From the start to the main menu, in English, sound off. */
    static LevelScreen toMainMenu() {
        waitMenuStage(2);
        Phone.key(FIRE);
        waitMenuStage(3);
        Phone.key(RIGHT_SOFT);
        Phone.waitFor("the main menu", new Phone.Condition() {
            public boolean holds() {
                return top() instanceof LevelScreen;
            }
        });
        LevelScreen screen = (LevelScreen) top();
        waitState(screen, 0);
        return screen;
    }

    /** From the main menu to the level select of a mode (open already). */
    static void toLevelSelect(final LevelScreen screen, int mode) {
        Phone.key(FIRE);
        waitState(screen, 7);
        for (int i = 0; i < mode; i++) {
            Phone.key(DOWN);
        }
        Phone.key(FIRE);
        waitState(screen, 1);
        Phone.waitFor("the level select settled", new Phone.Condition() {
            public boolean holds() {
                return ((ParticleSystem) Fields.get(screen, "particles")).countActive() == 0;
            }
        });
    }

    /** Starts the selected level: 5 on the selected cell shows "loading" and starts it. */
    static void startSelected(LevelScreen screen) {
        Phone.key(FIRE);
        waitState(screen, 4);
        waitFlag(screen, "loading", false);
    }

    static Body ball(LevelScreen screen) {
        return (Body) Fields.get(screen, "ballBody");
    }

    /** Waits till the ball lies still and the next shot can be aimed, or the hole is over. */
    static void waitAtRest(final LevelScreen screen) {
        Phone.waitFor("the ball at rest", new Phone.Condition() {
            public boolean holds() {
                if (Fields.flag(screen, "levelDone")) {
                    return true;
                }
                boolean aiming = Fields.num(screen, "worldType") == 2 ? Fields.flag(screen, "chooseDirection")
                        : Fields.flag(screen, "charging");
                return !Fields.flag(screen, "ballMoving") && !Fields.flag(screen, "sinking") && aiming;
            }
        });
    }

    /** Plays the first hole (tee at 48,272, a wall across the middle open on the right, cup at 48,80) to the cup. */
    static void playFirstHole(LevelScreen screen) throws InterruptedException {
        for (int shot = 0; shot < 9 && !Fields.flag(screen, "levelDone") && !Fields.flag(screen, "ballHoled"); shot++) {
            waitAtRest(screen);
            if (Fields.flag(screen, "levelDone")) {
                break;
            }
            Body ball = ball(screen);
            int x = ball.getPosition().getX();
            int y = ball.getPosition().getY();
            int tx = 48;
            int ty = 80;
            if (y > 176) {
                tx = 216;
                ty = 120;
            }
            double distance = Math.sqrt((double) (tx - x) * (tx - x) + (double) (ty - y) * (ty - y)) * 1.4;
            int power = Math.min(120, (int) (10 * Math.sqrt(Math.sqrt(80 * distance))));
            shoot(screen, (int) Math.round(Math.toDegrees(Math.atan2(ty - y, tx - x))), power);
            Thread.sleep(200);
        }
        waitFlag(screen, "levelDone", true);
    }

    /** Aims and shoots by the keys of the mode played. */
    static void shoot(final LevelScreen screen, int angle, final int power) throws InterruptedException {
        int mode = Fields.num(screen, "worldType");
        if (mode == 2) {
            int side = ((angle % 360) + 360 + 45) % 360 / 90;
            Phone.key(new int[]{RIGHT, DOWN, LEFT, UP}[side]);
            waitFlag(screen, "aimSweep", true);
            final int target = side * 90 + norm(angle - side * 90);
            Phone.waitFor("the swing at the aim", new Phone.Condition() {
                public boolean holds() {
                    return Math.abs(Fields.num(screen, "aimAngle") - target) <= 3;
                }
            });
            Phone.key(FIRE);
            waitFlag(screen, "aimSweep", false);
            waitPower(screen, power);
        } else {
            turn(screen, angle);
            if (mode == 0) {
                setPower(screen, power);
            } else {
                waitPower(screen, power);
            }
        }
        Phone.key(FIRE);
    }

    private static void waitPower(final LevelScreen screen, final int power) {
        Phone.waitFor("the swinging power at " + power, new Phone.Condition() {
            public boolean holds() {
                return Math.abs(Fields.num(screen, "power") - power) <= 3;
            }
        });
    }

    static int norm(int angle) {
        angle %= 360;
        return angle > 180 ? angle - 360 : angle <= -180 ? angle + 360 : angle;
    }

    /** Holds 4 or 6 till the aim points the given way. */
    static void turn(LevelScreen screen, int angle) throws InterruptedException {
        for (int tries = 0; tries < 30; tries++) {
            int off = norm(angle - Fields.num(screen, "aimAngle"));
            if (Math.abs(off) <= 3) {
                return;
            }
            int key = off > 0 ? RIGHT : LEFT;
            Phone.press(key);
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                int now = norm(angle - Fields.num(screen, "aimAngle"));
                if (Math.abs(now) <= 5 || now > 0 != off > 0) {
                    break;
                }
                Thread.sleep(2);
            }
            Phone.release(key);
            Thread.sleep(80);
        }
    }

    /** Holds 2 or 8 till the power is the given one. */
    static void setPower(LevelScreen screen, int power) throws InterruptedException {
        for (int tries = 0; tries < 30; tries++) {
            int off = power - Fields.num(screen, "power");
            if (Math.abs(off) <= 3) {
                return;
            }
            int key = off > 0 ? UP : DOWN;
            Phone.press(key);
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                int now = power - Fields.num(screen, "power");
                if (Math.abs(now) <= 4 || now > 0 != off > 0) {
                    break;
                }
                Thread.sleep(2);
            }
            Phone.release(key);
            Thread.sleep(80);
        }
    }
}
