package sk.minotra.game;

import java.lang.reflect.Field;

import sk.minotra.GameMidlet;
import sk.minotra.MainCanvas;
import sk.minotra.screen.Piano;
import testkit.Phone;

/** Starts Piano Hero's 128x160 keypad build, takes it to its screens and reads their state for the tests. */
final class Keypad {
    static final String MIDLET = "sk.minotra.GameMidlet";
    /**
     * The path is relative to this build's folder and points at the 006 build's descriptor.
     */
    static final String JAD = "../006_minotra/006_minotra.jad";
    static final int FIRE = -5;
    static final int BACK = -7;
    /**
     * The index is the state number. State 2 has no screen field and is skipped in newCanvas.
     */
    private static final String[] SCREENS = { "splash", "languageMenu", null, "mainMenu", "songList",
            "optionsMenu", "settingsMenu", "gameplay", "helpScreen", "aboutScreen" };

    private Keypad() {
    }

    static void start() {
        newCanvas();
        Phone.start(MIDLET, JAD, 128, 160);
        waitForState(0);
    }

    /** Starts the build, which the phone pauses and starts again at once, before its first frame. */
    static void startAndPauseAtOnce() {
        newCanvas();
        Phone.start(MIDLET, JAD, 128, 160);
        // The pause and the new start come right after the start, before the first frame.
        Phone.pauseAndStart();
        waitForState(0);
    }

    static void restart() {
        newCanvas();
        Phone.restart(MIDLET, JAD, 128, 160);
        waitForState(0);
    }

    /**
     * The MIDlet keeps its canvas, and the game its screens, in static fields, which a phone loads
     * afresh at each start: a start in the same JVM clears them.
     */
    private static void newCanvas() {
        try {
            Piano.endLoop(MainCanvas.class, "loopThread");
            Field canvas = GameMidlet.class.getDeclaredField("canvas");
            canvas.setAccessible(true);
            canvas.set(null, null);
            set("state", new Integer(-1));
            for (int i = 0; i < SCREENS.length; i++) {
                if (SCREENS[i] != null) {
                    set(SCREENS[i], null);
                }
            }
            set("transitioning", Boolean.FALSE);
            // the resume/exit dialog, made as the language is chosen
            set("buttonOne", null);
            set("pointer", null);
        } catch (Exception e) {
            // Reflection failures become AssertionError, so the test fails at once.
            throw new AssertionError(e);
        }
    }

    static Object get(String name) {
        try {
            return field(name).get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value) {
        try {
            // The null receiver works because every field read here is static on GameScreen2.
            field(name).set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = GameScreen2.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static int state() {
        return ((Integer) get("state")).intValue();
    }

    /** Waits until the screen shows and is laid out. */
    static void waitForState(final int state) {
        Phone.waitFor("screen " + state, new Phone.Condition() {
            public boolean holds() throws Exception {
                if (state() != state) {
                    return false;
                }
                Object screen = get(SCREENS[state]);
                if (screen == null) {
                    return false;
                }
                // The flag names differ by screen: mainMenu uses loaded and enabled, songList uses
                // initialized and active, the others ready and active.
                String ready = state == 3 ? "loaded" : state == 4 ? "initialized" : "ready";
                return Piano.flag(screen, ready) && Piano.flag(screen, state == 3 ? "enabled" : "active");
            }
        });
    }

    /** From the splash through the language choice (English) to the main menu. */
    static void toMenu() {
        // FIRE ends the splash, and a second FIRE picks the selected language, English.
        Phone.key(FIRE);
        waitForState(1);
        Phone.key(FIRE);
        waitForState(3);
    }

    static GameScene game() {
        return (GameScene) get("gameplay");
    }

    /** From the main menu to the song list and into the game with the song of the row. */
    static GameScene playSong(final int row) {
        Phone.key(FIRE);
        waitForState(4);
        for (int i = 0; i < row; i++) {
            // 56 is the '8' key, which moves one row down.
            Phone.key(56);
        }
        final GameScreen list = (GameScreen) get("songList");
        Phone.waitFor("row " + row + " selected", new Phone.Condition() {
            public boolean holds() {
                // The wait for focus makes sure FIRE opens the song of this row and not an earlier
                // one.
                return list.rows[row].focused;
            }
        });
        Phone.key(FIRE);
        waitForState(7);
        return game();
    }

    /** Presses the lane key of the start tile and waits until the tiles fall. */
    static void begin(final GameScene game) {
        // the speed is worked out from the length of a frame: the first one has to have run
        Phone.waitFor("a frame of the game", new Phone.Condition() {
            public boolean holds() {
                return game.frameTime > 0;
            }
        });
        // 49 is the '1' key, and the lane adds to it. For example, x 70, offset 6 and width 32
        // give lane 2 and key 51, the '3' key.
        Phone.key(49 + (game.startButton.position.x - game.laneOffset) / game.laneWidth);
        Phone.waitFor("the tiles falling", new Phone.Condition() {
            public boolean holds() {
                return game.needsRedraw && Piano.onTile(game);
            }
        });
    }
}
