package sk.minotra;

import java.lang.reflect.Field;
import java.util.Vector;

import sk.minotra.game.Board;
import sk.minotra.game2.GameScene;
import sk.minotra.util.Rect;
import testkit.Phone;

/**
 * Starts the tree-chopping game in the emulator and brings it to a screen; reads and sets the state
 * fields of its scene and board.
 */
public final class GameDriver {
    /**
     * These are the key codes the tests pass to Phone.key, press and release.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** The canvas of the latest start. */
    private static MainCanvas canvas;

    private GameDriver() {
    }

    public static final String JAD = "003_minotra.jad";

    /** Starts with empty record stores (a canvas of an earlier start in this VM is dropped). */
    public static void start(String jad) {
        set(GameMidlet.class, "canvas", null);
        // The screen is 240 by 298, and the tap coordinates in the tests assume that size.
        Phone.start("sk.minotra.GameMidlet", jad, 240, 298);
        awaitScene();
    }

    /** Starts again keeping the record stores, as a new run of the phone's VM would (the old canvas is dropped). */
    public static void restart() {
        set(GameMidlet.class, "canvas", null);
        Phone.restart("sk.minotra.GameMidlet", JAD, 240, 298);
        awaitScene();
    }

    private static void awaitScene() {
        Phone.waitFor("the game scene", new Phone.Condition() {
            public boolean holds() {
                // The scene counts as ready once the canvas holds at least one screen; scene()
                // always reads element 0.
                return Phone.current() instanceof MainCanvas && ((Vector) get(Phone.current(), "screens")).size() > 0;
            }
        });
        // scene() and board() read through this field, so after a start or restart they see the
        // new canvas only once it is set here.
        canvas = (MainCanvas) Phone.current();
    }

    public static GameScene scene() {
        return (GameScene) ((Vector) get(canvas, "screens")).elementAt(0);
    }

    public static Board board() {
        return (Board) get(scene(), "board");
    }

    public static int mode() {
        return ((Integer) get(scene(), "mode")).intValue();
    }

    public static void await(final int mode, final int screen) {
        Phone.waitFor("screen (" + mode + "," + screen + ")", new Phone.Condition() {
            public boolean holds() {
                // Both must match, because the same screen number recurs in different modes.
                return mode() == mode && scene().screen == screen;
            }
        });
    }

    /** From the start through the logo, English and sound on to the main menu. */
    public static void toMenu(String jad) {
        start(jad);
        Phone.waitFor("the logo or the languages", new Phone.Condition() {
            public boolean holds() {
                // The wait accepts screen 2 or later, because the logo may already have passed by
                // the first poll.
                return mode() == 0 && scene().screen >= 2;
            }
        });
        // This tap ends the logo. FIRE then picks the selected flag (English), LEFT_SOFT answers
        // yes to sound, and the last tap leads to the main menu.
        Phone.tap(120, 150);
        await(0, 3);
        Phone.key(FIRE);
        await(0, 4);
        Phone.key(LEFT_SOFT);
        await(0, 5);
        Phone.tap(120, 150);
        await(1, 0);
    }

    /** From the main menu through the first hero to the ready screen. */
    public static void toGame() {
        toMenu(JAD);
        // FIRE on the first menu item leads to the heroes (1,5); FIRE again starts the first hero
        // on the ready screen (2,0).
        Phone.key(FIRE);
        await(1, 5);
        Phone.key(FIRE);
        await(2, 0);
    }

    /** The bottom pieces of the trunk: 0 a branch on the left, 1 on the right, 2 none. */
    public static int[] types() {
        return (int[]) get(board(), "types");
    }

    /** Waits until the board takes a chop (no piece moving, no chop animation). */
    public static void awaitChopReady() {
        Phone.waitFor("the board ready for a chop", new Phone.Condition() {
            public boolean holds() {
                return !((Boolean) get(board(), "busy")).booleanValue() && !((Boolean) get(board(), "blinking")).booleanValue();
            }
        });
    }

    /** Taps the left (0) or right (1) half of the screen. */
    public static void chop(int side) {
        // x 30 and x 210 fall in the left and right halves of the 240-pixel width.
        Phone.tap(side == 0 ? 30 : 210, 150);
    }

    /** Ends the round at the score given: a branch is put on the left and the hero chops there. */
    public static void dieWithScore(int score) {
        // The board must be idle first; otherwise the score and the branch set below could be
        // overwritten or the chop ignored.
        awaitChopReady();
        set(board(), "score", new Integer(score));
        // A branch on the bottom left piece, chopped from the left, ends the round at the score
        // already set.
        types()[0] = 0;
        chop(0);
        Phone.waitFor("the round over", new Phone.Condition() {
            public boolean holds() {
                return board().isFinished();
            }
        });
    }

    /** Waits for a text of the scene: a String field, or an element of a String[] field. */
    public static void awaitText(final String field, final int index, final String expected) {
        Phone.waitFor(field + " " + expected, new Phone.Condition() {
            public boolean holds() {
                Object value = get(scene(), field);
                // A negative index means the field is a plain String.
                return expected.equals(index < 0 ? value : ((String[]) value)[index]);
            }
        });
    }

    public static void awaitSoundOff() {
        Phone.waitFor("the sound off", new Phone.Condition() {
            public boolean holds() {
                return !Settings.musicEnabled;
            }
        });
    }

    /** Waits for the results to finish counting. */
    public static void awaitResults() {
        await(2, 2);
        Phone.waitFor("the results counted", new Phone.Condition() {
            public boolean holds() {
                return scene().stage > 2;
            }
        });
    }

    /** Taps the middle of a rectangle of the scene. */
    public static void tap(Rect rect) {
        Phone.tap(rect.centerX(), rect.centerY());
    }

    public static int getInt(Object owner, String name) {
        return ((Number) get(owner, name)).intValue();
    }

    public static Object get(Object owner, String name) {
        try {
            // When the owner is a Class the field is static, and null is passed as the receiver.
            return field(owner, name).get(owner instanceof Class ? null : owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        try {
            // getDeclaredField finds only fields declared on that exact class, not inherited ones.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            // Reflection failures become AssertionError, so the test fails without needing throws
            // clauses.
            throw new AssertionError(e);
        }
    }
}
