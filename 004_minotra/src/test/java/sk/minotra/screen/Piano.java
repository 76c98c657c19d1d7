package sk.minotra.screen;

import java.lang.reflect.Field;

import sk.minotra.MainMidlet;
import sk.minotra.game.Note;
import sk.minotra.game.SlotReel;
import testkit.Phone;

/** Starts Piano Hero (240x298), takes it to its screens and reads their state for the tests. */
final class Piano {
    static final String MIDLET = "sk.minotra.MainMidlet";
    static final String JAD = "004_minotra.jad";
    static final int FIRE = -5;
    static final int BACK = -7;

    private Piano() {
    }

    /** Starts the build with empty record stores. */
    static void start() {
        newCanvas();
        Phone.start(MIDLET, JAD, 240, 298);
        waitForState(0);
    }

    /** Starts the build again, as at the phone's next start: the saved data is read back. */
    static void restart() {
        newCanvas();
        Phone.restart(MIDLET, JAD, 240, 298);
        waitForState(0);
    }

    /**
     * The MIDlet keeps its canvas, and the game its screen, in static fields, which a phone loads
     * afresh at each start: a start in the same JVM clears them.
     */
    private static void newCanvas() {
        try {
            Field canvas = MainMidlet.class.getDeclaredField("gameCanvas");
            canvas.setAccessible(true);
            canvas.set(null, null);
            set("currentState", new Integer(-1));
            for (int i = 0; i < SCREENS.length; i++) {
                if (SCREENS[i] != null) {
                    set(SCREENS[i], null);
                }
            }
            set("paused", Boolean.FALSE);
            PianoGame.resultShown = false;
        } catch (Exception e) {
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
            field(name).set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = PianoGame.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static int state() {
        return ((Integer) get("currentState")).intValue();
    }

    private static final String[] SCREENS = { "splashScreen", "languageScreen", null, "optionsScreen",
            "songListScreen", "aboutScreen", "settingsScreen", "gameplayScreen", "helpScreen", "creditsScreen" };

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
                return flag(screen, "ready") && flag(screen, state == 7 ? "running" : "active");
            }
        });
    }

    private static boolean flag(Object screen, String name) throws Exception {
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return ((Boolean) field.get(screen)).booleanValue();
    }

    /** From the splash through the language choice (English) to the main menu. */
    static void toMenu() {
        Phone.key(FIRE);
        waitForState(1);
        Phone.key(FIRE);
        waitForState(3);
    }

    static Gameplay game() {
        return (Gameplay) get("gameplayScreen");
    }

    /** From the main menu to the song list and into the game with the song of the row. */
    static Gameplay playSong(final int row) {
        Phone.key(FIRE);
        waitForState(4);
        for (int i = 0; i < row; i++) {
            Phone.key(56);
        }
        final SongMenu list = (SongMenu) get("songListScreen");
        Phone.waitFor("row " + row + " selected", new Phone.Condition() {
            public boolean holds() {
                return list.levels[row].selected;
            }
        });
        Phone.key(FIRE);
        waitForState(7);
        return game();
    }

    /** Presses the lane key of the start tile and waits until the tiles fall. */
    static void begin(final Gameplay game) {
        Phone.key(49 + (game.scoreBox.position.x - game.laneOffset) / game.laneWidth);
        Phone.waitFor("the tiles falling", new Phone.Condition() {
            public boolean holds() {
                return game.playing && onTile(game);
            }
        });
    }

    /** Whether the marker is on a tile to hit. */
    static boolean onTile(Gameplay game) {
        Note cell = cellAtCursor(game, lowestLane(game));
        return cell != null && !cell.active && (cell.type == 1 || cell.type == 2)
                && game.cursorPos.y + game.cursorSprite.getHeight() > 0;
    }

    static SlotReel reel(Gameplay game, int lane) {
        return lane == 0 ? game.leftReel : lane == 1 ? game.midReel : game.rightReel;
    }

    /** The lane (0 to 2) of the lowest tile to hit. */
    static int lowestLane(Gameplay game) {
        return (game.cursorPos.x + (game.cursorSprite.getWidth() >> 1) - game.laneOffset) / game.laneWidth;
    }

    /** Waits until a tile is to be hit and presses the key of its lane. */
    static void hitLowest(final Gameplay game) {
        Phone.waitFor("a tile to hit", new Phone.Condition() {
            public boolean holds() {
                return onTile(game) || !game.playing;
            }
        });
        int key = 49 + lowestLane(game);
        Phone.press(key);
        Phone.release(key);
    }

    /** The cell of the lane (0 to 2) at the height of the tile to hit, or null. */
    static Note cellAtCursor(Gameplay game, int lane) {
        SlotReel reel = reel(game, lane);
        for (int i = 0; i < reel.cellCount; i++) {
            if (reel.cells[i].contains(reel.originY + 10, game.cursorPos.y)) {
                return reel.cells[i];
            }
        }
        return null;
    }

    /** Taps the tile to hit. */
    static void tapLowest(final Gameplay game) {
        Phone.waitFor("a tile to hit", new Phone.Condition() {
            public boolean holds() {
                return onTile(game) || !game.playing;
            }
        });
        Phone.tap(game.cursorPos.x + (game.cursorSprite.getWidth() >> 1),
                game.cursorPos.y + (game.cursorSprite.getHeight() >> 1));
    }
}
