package sk.minotra.game;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import app.sim.Body;
import sk.minotra.GameConfig;
import sk.minotra.GameMidlet;
import sk.minotra.GameScreenCanvas;
import sk.minotra.effects.ParticleSystem;
import testkit.Phone;

/** Starts the keypad build and plays it through its keys, as a player watching the screen would. */
final class Golf {
    /**
     * 50..56 are MIDP's KEY_NUM2, 4, 5, 6 and 8. The two soft keys have negative codes.
     */
    static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Golf() {
    }

    /** Starts the build with no saved progress. */
    static MIDlet start() {
        forgetCanvas();
        // Portrait 240x320. PauseTest starts at 320x240 to hold the phone sideways.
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
        // The stack is static and is null before the canvas has made it.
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
        Phone.waitFor("state " + state + " (in " + Fields.num(screen, "state") + ")", new Phone.Condition() {
            public boolean holds() {
                return Fields.num(screen, "state") == state;
            }
        });
    }

    /** From the start to the main menu, in English, sound off. */
    static LevelScreen toMainMenu() {
        // The tests assert soundEnabled false right after this, so the keys chosen here are what
        // leave the sound off.
        waitMenuStage(2);
        Phone.key(FIRE);
        waitMenuStage(3);
        Phone.key(RIGHT_SOFT);
        LevelScreen screen = waitLevelScreen();
        waitState(screen, 0);
        return screen;
    }

    /** From the main menu to the level select of a mode (open already). */
    static void toLevelSelect(final LevelScreen screen, int mode) {
        Phone.key(FIRE);
        // State 7 is the mode list, 1 the level select, and 4 a hole.
        waitState(screen, 7);
        for (int i = 0; i < mode; i++) {
            Phone.key(DOWN);
        }
        Phone.key(FIRE);
        waitState(screen, 1);
        waitSettled(screen);
    }

    /** The level select takes keys once its particles have been updated. */
    static void waitSettled(final LevelScreen screen) {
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
        Fields.waitFlag(screen, "loading", false);
    }

    /** From the main menu into the first hole of the first mode, past its tutorial and fly-over. */
    static LevelScreen toFirstHole(LevelScreen screen) {
        toLevelSelect(screen, 0);
        startSelected(screen);
        // The tutorial shows only the first time in a mode.
        if (Fields.flag(screen, "tutorialActive")) {
            Phone.key(FIRE);
            Fields.waitFlag(screen, "tutorialActive", false);
        }
        // FIRE cuts the fly-over short.
        Phone.key(FIRE);
        Fields.waitFlag(screen, "flyover", false);
        waitAtRest(screen);
        return screen;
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
                // The swinging mode aims by chooseDirection. The other two modes are ready once
                // charging is set.
                boolean aiming = Fields.num(screen, "worldType") == 2 ? Fields.flag(screen, "chooseDirection")
                        : Fields.flag(screen, "charging");
                return !Fields.flag(screen, "ballMoving") && !Fields.flag(screen, "sinking") && aiming;
            }
        });
    }

    /** Plays the first hole to the cup (see FirstHole). */
    static void playFirstHole(LevelScreen screen) throws InterruptedException {
        // Nine shots at most. A ball still out after that fails on the levelDone wait.
        for (int shot = 0; shot < 9 && !Fields.flag(screen, "ballHoled"); shot++) {
            waitAtRest(screen);
            if (Fields.flag(screen, "levelDone")) {
                break;
            }
            shootOn(screen);
            // Gives the shot time to set the ball moving. Otherwise the next waitAtRest could pass
            // on the rest state from before the shot.
            Thread.sleep(200);
        }
        Fields.waitFlag(screen, "levelDone", true);
    }

    /** Shoots once the way playFirstHole does. */
    static void shootOn(LevelScreen screen) throws InterruptedException {
        Body ball = ball(screen);
        int[] shot = FirstHole.shot(ball.getPosition().getX(), ball.getPosition().getY());
        shoot(screen, shot[0], shot[1]);
    }

    /** Aims and shoots by the keys of the mode played. */
    static void shoot(final LevelScreen screen, int angle, final int power) throws InterruptedException {
        int mode = Fields.num(screen, "worldType");
        if (mode == 2) {
            // +45 gives each key the 90° around its direction, and +360 undoes a negative
            // remainder. For example, -100 gives (-100 + 405) % 360 = 305, then 305 / 90 = 3,
            // which is UP.
            int side = ((angle % 360) + 360 + 45) % 360 / 90;
            Phone.key(new int[]{RIGHT, DOWN, LEFT, UP}[side]);
            Fields.waitFlag(screen, "aimSweep", true);
            // The aim is written near the key's direction, so it matches aimAngle: -100 becomes
            // 270 + norm(-370) = 260.
            final int target = side * 90 + FirstHole.norm(angle - side * 90);
            Phone.waitFor("the swing at the aim", new Phone.Condition() {
                public boolean holds() {
                    // The sweep keeps moving, so an exact match could be missed. Within 3° is
                    // taken.
                    return Math.abs(Fields.num(screen, "aimAngle") - target) <= 3;
                }
            });
            Phone.key(FIRE);
            Fields.waitFlag(screen, "aimSweep", false);
            waitPower(screen, power);
        } else {
            turn(screen, angle);
            // Mode 0 holds 2 or 8 to set the power. Mode 1 swings the power, and FIRE is timed to
            // it.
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

    /** Holds 4 or 6 till the aim points the given way. */
    static void turn(LevelScreen screen, int angle) throws InterruptedException {
        hold(screen, "aimAngle", angle, RIGHT, LEFT, true);
    }

    /** Holds 2 or 8 till the power is the given one. */
    static void setPower(LevelScreen screen, int power) throws InterruptedException {
        hold(screen, "power", power, UP, DOWN, false);
    }

    /** Holds the key that raises or the one that lowers a value till it comes within a few of the target. */
    private static void hold(LevelScreen screen, String name, int target, int raise, int lower, boolean angle)
            throws InterruptedException {
        for (int tries = 0; tries < 30; tries++) {
            // norm makes the angle turn the short way: a target of 170 from -170 gives -20, so
            // LEFT.
            int off = angle ? FirstHole.norm(target - Fields.num(screen, name)) : target - Fields.num(screen, name);
            if (Math.abs(off) <= 3) {
                return;
            }
            int key = off > 0 ? raise : lower;
            Phone.press(key);
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                int now = angle ? FirstHole.norm(target - Fields.num(screen, name)) : target - Fields.num(screen, name);
                // Release within 5, or once the value has overshot and the sign has flipped. The
                // next try refines it to 3.
                if (Math.abs(now) <= 5 || now > 0 != off > 0) {
                    break;
                }
                Thread.sleep(2);
            }
            Phone.release(key);
            // Lets the value come to rest before it is read again.
            Thread.sleep(80);
        }
    }

    /** Waits for the sound to be switched on or off. */
    static void waitSound(final boolean on) {
        Phone.waitFor("the sound " + (on ? "on" : "off"), new Phone.Condition() {
            public boolean holds() {
                return GameConfig.soundEnabled == on;
            }
        });
    }

    /** Waits for the level screen to take over from the first screen. */
    static LevelScreen waitLevelScreen() {
        Phone.waitFor("the level screen", new Phone.Condition() {
            public boolean holds() {
                return top() instanceof LevelScreen;
            }
        });
        return (LevelScreen) top();
    }
}
