package sk.minotra.screen;

import javax.microedition.midlet.MIDlet;

import app.sim.Body;
import sk.minotra.AppLauncher;
import sk.minotra.GameCanvas;
import sk.minotra.effects.ParticleSystem;
import sk.minotra.effects.Rect;
import sk.minotra.game.Fields;
import sk.minotra.game.FirstHole;
import testkit.Phone;

/** Starts the touch build and plays it by touching the screen, as a player watching it would. */
final class Touch {

    private Touch() {
    }

    /** Starts the build with no saved progress. */
    static MIDlet start() {
        // The launcher keeps its canvas in a static field, which outlives the previous test in
        // this VM. Clearing it makes this start build a new one.
        Fields.set(AppLauncher.class, "gameCanvas", null);
        // The screen is 240 by 320, so the taps at 120, 160 hit its centre.
        return Phone.start("sk.minotra.AppLauncher", "../001_sk/001_sk.jad", 240, 320);
    }

    /** Starts the build again, keeping what it saved (a phone would start it in a fresh VM). */
    static MIDlet restart() {
        Fields.set(AppLauncher.class, "gameCanvas", null);
        return Phone.restart("sk.minotra.AppLauncher", "../001_sk/001_sk.jad", 240, 320);
    }

    static Screen screen() {
        // This is null while anything but the game canvas is shown.
        return Phone.current() instanceof GameCanvas ? (Screen) Fields.get(Phone.current(), "screen") : null;
    }

    static Rect rect(Object screen, String name) {
        return (Rect) Fields.get(screen, name);
    }

    static Rect rect(Object screen, String name, int index) {
        return ((Rect[]) Fields.get(screen, name))[index];
    }

    static void tap(Rect r) {
        Phone.tap(r.centerX(), r.centerY());
    }

    static void tap(Object screen, String name) {
        tap(rect(screen, name));
    }

    static void tap(Object screen, String name, int index) {
        tap(rect(screen, name, index));
    }

    static void waitStage(final int stage) {
        Phone.waitFor("the splash at stage " + stage, new Phone.Condition() {
            public boolean holds() {
                return screen() instanceof SplashScreen && Fields.num(screen(), "stage") == stage;
            }
        });
    }

    static void waitState(final GameScreen screen, final int state) {
        Phone.waitFor("state " + state + " (in " + Fields.num(screen, "state") + ")", new Phone.Condition() {
            public boolean holds() {
                return Fields.num(screen, "state") == state;
            }
        });
    }

    static GameScreen waitGameScreen() {
        Phone.waitFor("the game screen", new Phone.Condition() {
            public boolean holds() {
                return screen() instanceof GameScreen;
            }
        });
        return (GameScreen) screen();
    }

    /** From the start to the main menu, in English, sound off. */
    static GameScreen toMainMenu() {
        waitStage(2);
        // Button 0 is the first flag, English.
        tap(screen(), "buttonBounds", 0);
        waitStage(3);
        // Cancel answers no to the sound question, so every test starts with the sound off.
        tap(screen(), "cancelBounds");
        GameScreen screen = waitGameScreen();
        waitState(screen, 0);
        return screen;
    }

    /** The level select takes touches once its particles have been updated. */
    static void waitSettled(final GameScreen screen) {
        Phone.waitFor("the level select settled", new Phone.Condition() {
            public boolean holds() {
                return ((ParticleSystem) Fields.get(screen, "particles")).countActive() == 0;
            }
        });
    }

    /** From the main menu to the level select of a mode (open already). */
    static void toLevelSelect(GameScreen screen, int mode) {
        tap(screen, "mainMenuRects", 0);
        waitState(screen, 7);
        tap(screen, "selectRects", mode);
        waitState(screen, 1);
        waitSettled(screen);
    }

    /** Starts the selected level: touching the selected hole shows "loading" and starts it. */
    static void startSelected(GameScreen screen) {
        // The slots are per page of fifteen: selected level 16 is slot 1.
        tap(screen, "levelSlots", Fields.num(screen, "selectedLevel") % 15);
        waitState(screen, 4);
        Fields.waitFlag(screen, "paused", false);
    }

    /** From the main menu into the first hole of the first mode, past its tutorial and fly-over. */
    static GameScreen toFirstHole(GameScreen screen) {
        toLevelSelect(screen, 0);
        startSelected(screen);
        // The tutorial comes only on a mode's first hole, and a tap ends it.
        if (Fields.flag(screen, "tutorialActive")) {
            Phone.tap(120, 160);
            Fields.waitFlag(screen, "tutorialActive", false);
        }
        // This tap ends the fly-over.
        Phone.tap(120, 160);
        Fields.waitFlag(screen, "cameraPanning", false);
        waitAtRest(screen);
        return screen;
    }

    static Body ball(GameScreen screen) {
        return (Body) Fields.get(screen, "ballBody");
    }

    /** Waits till the ball lies still and can be shot again, or the hole is over. */
    static void waitAtRest(final GameScreen screen) {
        Phone.waitFor("the ball at rest", new Phone.Condition() {
            public boolean holds() {
                if (Fields.flag(screen, "levelDone")) {
                    return true;
                }
                // The four-direction mode (2) also has to allow the next shot.
                boolean ready = Fields.num(screen, "difficulty") != 2 || Fields.flag(screen, "shootEnabled");
                // a shot's speed is seen as settling only at the next frame; the press on the ball asks it too
                Body ball = ball(screen);
                // Below 1000 per axis counts as lying still.
                boolean still = Math.abs(ball.getVelocity().x) < 1000 && Math.abs(ball.getVelocity().y) < 1000;
                return !Fields.flag(screen, "settling") && !Fields.flag(screen, "slowMotion") && ready && still;
            }
        });
    }

    /** Plays the first hole to the cup (see FirstHole). */
    static void playFirstHole(GameScreen screen) throws InterruptedException {
        // There are at most nine shots. The loop also stops once ballMoving is set, which the
        // touch play test expects after the cup.
        for (int shot = 0; shot < 9 && !Fields.flag(screen, "ballMoving"); shot++) {
            waitAtRest(screen);
            if (Fields.flag(screen, "levelDone")) {
                break;
            }
            shootOn(screen);
            // The pause gives the shot time to get going, so that the next wait doesn't pass on
            // the ball still lying where it was shot from.
            Thread.sleep(200);
        }
        Fields.waitFlag(screen, "levelDone", true);
    }

    /** Shoots once the way playFirstHole does. */
    static void shootOn(GameScreen screen) throws InterruptedException {
        Body ball = ball(screen);
        int[] shot = FirstHole.shot(ball.getPosition().getX(), ball.getPosition().getY());
        shoot(screen, shot[0], shot[1]);
    }

    /** Aims and shoots by touch, the way of the mode played. */
    static void shoot(final GameScreen screen, int angle, final int power) throws InterruptedException {
        int mode = Fields.num(screen, "difficulty");
        Rect around = rect(screen, "aimRegion");
        int bx = around.centerX();
        int by = around.centerY();
        if (mode == 2) {
            // The angle is brought into 0 to 359 and turned by 45 so that each side covers 90
            // degrees around 0, 90, 180 or 270. For example, -30 gives 15 and side 0, while 100
            // gives 145 and side 1.
            int side = ((angle % 360) + 360 + 45) % 360 / 90;
            // Side 0 uses arrow 1, side 1 arrow 2, side 2 arrow 3 and side 3 arrow 0.
            tap(screen, "aimArrowRects", new int[]{1, 2, 3, 0}[side]);
            Fields.waitFlag(screen, "aimLocked", true);
            // The angle swings from the side's base, and the tap comes when it is within 3 degrees
            // of the target.
            final int target = side * 90 + FirstHole.norm(angle - side * 90);
            Phone.waitFor("the swing at the aim", new Phone.Condition() {
                public boolean holds() {
                    return Math.abs(Fields.num(screen, "aimAngle") - target) <= 3;
                }
            });
            // The first tap fixes the angle, and the second tap after it fixes the power.
            Phone.tap(120, 160);
            Fields.waitFlag(screen, "aimLocked", false);
            waitPower(screen, power);
            Phone.tap(120, 160);
            return;
        }
        // press on the ball, pull back from where it stands the opposite way to the shot
        Phone.touch(bx, by);
        Fields.waitFlag(screen, "aiming", true);
        double away = Math.toRadians(angle + 180);
        // In mode 0 the pull length sets the power: power 50 pulls 49. In mode 1 the pull is
        // always 60, and the lift is timed to the pulsing power.
        int pull = mode == 0 ? power - 1 : 60;
        // The pull starts from where the press was taken, not from the ball's centre.
        int x = Fields.num(screen, "aimStartX") + (int) Math.round(Math.cos(away) * pull);
        int y = Fields.num(screen, "aimStartY") + (int) Math.round(Math.sin(away) * pull);
        Phone.drag(x, y);
        waitPower(screen, power);
        Phone.lift(x, y);
        Fields.waitFlag(screen, "aiming", false);
    }

    private static void waitPower(final GameScreen screen, final int power) {
        Phone.waitFor("the swinging power at " + power, new Phone.Condition() {
            public boolean holds() {
                return Math.abs(Fields.num(screen, "power") - power) <= 3;
            }
        });
    }
}
