package sk.minotra.screen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import sk.minotra.GameScreen;
import sk.minotra.MainMidlet;
import sk.minotra.game.GameScene;
import sk.minotra.score.ItemRow;
import sk.minotra.score.Tile;
import testkit.Phone;

/** Starts Piano Hero (240x298), takes it to its screens and reads their state for the tests. */
public final class Piano {
    /**
     * The negative codes are the phone's own keys. The digit keys are sent as their character
     * codes: 49 is 1, 50 is 2, 56 is 8.
     */
    static final String MIDLET = "sk.minotra.MainMidlet";
    static final String JAD = "004_minotra.jad";
    static final int FIRE = -5;
    static final int BACK = -7;

    private Piano() {
    }

    /** The settings record of `pianohero.conf` as the game wrote it; null while it is being written. */
    public static DataInputStream settingsRecord() {
        try {
            // The store is only opened, never made: when it does not exist yet, the exception
            // below gives null.
            RecordStore store = RecordStore.openRecordStore("pianohero.conf", false);
            // The stream reads the byte array that getRecord returned, so it can still be read
            // after the store is closed.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            return in;
        } catch (Exception e) {
            return null;
        }
    }

    /** Starts the build with empty record stores. */
    static void start() {
        // Cleared before the start, so the new build can't find the screens and the loop of an
        // earlier test in this JVM.
        newCanvas();
        Phone.start(MIDLET, JAD, 240, 298);
        // State 0 is the splash; the start is over only once it is ready and active.
        waitForState(0);
    }

    /** Starts the build, which the phone pauses and starts again at once, before its first frame. */
    static void startAndPauseAtOnce() {
        newCanvas();
        Phone.start(MIDLET, JAD, 240, 298);
        // The pause and the start come before any wait, so they land before the game's first
        // frame.
        Phone.pauseAndStart();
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
            // The old loop is ended first: a save it makes while running would meet the new
            // start's load.
            endLoop(GameScreen.class, "gameThread");
            Field canvas = MainMidlet.class.getDeclaredField("gameCanvas");
            canvas.setAccessible(true);
            canvas.set(null, null);
            set("currentState", new Integer(-1));
            for (int i = 0; i < SCREENS.length; i++) {
                // State 2 has no screen field to clear.
                if (SCREENS[i] != null) {
                    set(SCREENS[i], null);
                }
            }
            set("paused", Boolean.FALSE);
            // the pause menu, made as the language is chosen
            set("pauseMenu", null);
            set("resumeOption", null);
            // This is kept in a static field, so it would carry over from one test to the next.
            PianoGame.resultShown = false;
        } catch (Exception e) {
            // Any reflection failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** Ends an earlier start's game loop: its saving would meet this start's load. */
    public static void endLoop(Class canvas, String name) throws Exception {
        Field loop = canvas.getDeclaredField(name);
        loop.setAccessible(true);
        Thread old = (Thread) loop.get(null);
        // The field is cleared before the join. The join waits at most 10 seconds; after that the
        // thread is left as it is.
        loop.set(null, null);
        if (old != null) {
            old.join(10000);
        }
    }

    /**
     * All fields read and written here are static fields of PianoGame, hence the null target. A
     * wrong name fails the test.
     */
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

    /**
     * The index is the state number. State 2 has no entry, so waitForState(2) can't be used.
     */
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
                // Both flags are needed: the screen must be showing and laid out.
                return flag(screen, "ready") && flag(screen, "active");
            }
        });
    }

    public static boolean flag(Object screen, String name) throws Exception {
        // getDeclaredField looks only at the screen's own class, so a flag declared in a
        // superclass is not found.
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return ((Boolean) field.get(screen)).booleanValue();
    }

    /** From the splash through the language choice (English) to the main menu. */
    static void toMenu() {
        // The first fire leaves the splash for the language screen (1). The second takes the
        // language already chosen, English, to the menu (3).
        Phone.key(FIRE);
        waitForState(1);
        Phone.key(FIRE);
        waitForState(3);
    }

    static GameScene game() {
        return (GameScene) get("gameplayScreen");
    }

    /** From the main menu to the song list and into the game with the song of the row. */
    static GameScene playSong(final int row) {
        // Fire on the menu's first entry opens the song list (4).
        Phone.key(FIRE);
        waitForState(4);
        for (int i = 0; i < row; i++) {
            // Each 8 moves the selection one row down.
            Phone.key(56);
        }
        final SongMenu list = (SongMenu) get("songListScreen");
        // The presses are taken by the game on its own, so the wait is for the row drawn as
        // selected, not for the keys sent.
        Phone.waitFor("row " + row + " selected", new Phone.Condition() {
            public boolean holds() {
                return list.levels[row].selected;
            }
        });
        Phone.key(FIRE);
        waitForState(7);
        // the speed is worked out from the length of a frame: the first one has to have run
        final GameScene game = game();
        Phone.waitFor("a frame of the game", new Phone.Condition() {
            public boolean holds() {
                return game.frameTime > 0;
            }
        });
        return game;
    }

    /** Presses the lane key of the start tile and waits until the tiles fall. */
    static void begin(final GameScene game) {
        // The lane is worked out from the start tile's x, and keys 1 to 3 are lanes 0 to 2. With
        // laneOffset 0 and laneWidth 80, x 170 is lane 2 and key 51.
        Phone.key(49 + (game.startButton.position.x - game.laneOffset) / game.laneWidth);
        Phone.waitFor("the tiles falling", new Phone.Condition() {
            public boolean holds() {
                return game.needsRedraw && onTile(game);
            }
        });
    }

    /** Whether the marker is on a tile to hit. */
    public static boolean onTile(GameScene game) {
        Tile cell = cellAtCursor(game, lowestLane(game));
        // Kind 1 is a tap tile and kind 2 the start of a long tile. The marker's bottom must be
        // below the top of the screen.
        return cell != null && !cell.pressed && (cell.kind == 1 || cell.kind == 2)
                && game.playerPos.y + game.playerSprite.getHeight() > 0;
    }

    /** The lane (0 to 2) of the lowest tile to hit. */
    public static int lowestLane(GameScene game) {
        // The marker's middle decides the lane. With laneOffset 0, laneWidth 80, x 90 and a width
        // of 40, the middle is 110, which is lane 1.
        return (game.playerPos.x + (game.playerSprite.getWidth() >> 1) - game.laneOffset) / game.laneWidth;
    }

    /** Hits the tile to hit by key or touch, sent from the thread that paints the marker; taken on return. */
    public static void hitLowest(final GameScene game, final boolean touch) {
        // sent[0] keeps this to one press, though the condition queues a new runnable on every
        // poll. sent[1] is set only by a call queued behind the press.
        final boolean[] sent = new boolean[2];
        Phone.waitFor("a tile hit", new Phone.Condition() {
            public boolean holds() {
                Phone.display().callSerially(new Runnable() {
                    public void run() {
                        // The press is also sent when the tiles have stopped, so the wait can end
                        // after a miss.
                        if (!sent[0] && (onTile(game) || !game.needsRedraw)) {
                            sent[0] = true;
                            if (touch) {
                                Phone.tap(game.playerPos.x + (game.playerSprite.getWidth() >> 1),
                                        game.playerPos.y + (game.playerSprite.getHeight() >> 1));
                            } else {
                                Phone.key(49 + lowestLane(game));
                            }
                            Phone.display().callSerially(new Runnable() {
                                public void run() {
                                    sent[1] = true;
                                }
                            });
                        }
                    }
                });
                return sent[1];
            }
        });
    }

    /**
     * The phone pauses the build and starts it again, and a key is pressed and released at once, while
     * the thread that paints is held: the key comes before the next frames.
     */
    public static void keyOnResume(int keyCode) {
        // The keys go straight to the display here, not through Phone, so they can be sent while
        // the painting thread waits.
        DisplayAccess keys = MIDletBridge.getMIDletAccess().getDisplayAccess();
        final boolean[] held = new boolean[2];
        Phone.display().callSerially(new Runnable() {
            public void run() {
                // This blocks the painting thread until held[1] is set. An interrupt frees it
                // early.
                synchronized (held) {
                    held[0] = true;
                    while (!held[1]) {
                        try {
                            held.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        });
        // The pause must not come before the painting thread is blocked, or frames could run
        // before the key.
        Phone.waitFor("the thread that paints held", new Phone.Condition() {
            public boolean holds() {
                synchronized (held) {
                    return held[0];
                }
            }
        });
        // The pause, the start and the key all come before the painting thread is freed.
        Phone.pauseAndStart();
        keys.keyPressed(keyCode);
        keys.keyReleased(keyCode);
        synchronized (held) {
            held[1] = true;
            held.notifyAll();
        }
    }

    /** The cell of the lane (0 to 2) at the height of the tile to hit, or null. */
    public static Tile cellAtCursor(GameScene game, int lane) {
        // Any lane other than 0 and 1 reads lane C.
        ItemRow reel = lane == 0 ? game.laneA : lane == 1 ? game.laneB : game.laneC;
        for (int i = 0; i < reel.cellCount; i++) {
            // The cell is looked up 10 pixels in from the reel's left edge, at the marker's top.
            // The first cell found is returned.
            if (reel.cells[i].contains(reel.originX + 10, game.playerPos.y)) {
                return reel.cells[i];
            }
        }
        return null;
    }
}
