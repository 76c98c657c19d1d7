package sk.minotra.game;

import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.MIDletBridge;

import sk.minotra.GameFieldSave;
import sk.minotra.GameMidlet;
import sk.minotra.GameScreen;
import sk.minotra.SettingsLoader;
import sk.minotra.SoundSettings;
import sk.minotra.b.Rect;
import testkit.Phone;

/** Starts the tile puzzle in the emulator, walks it through its menu and plays it by keys and touch. */
final class Tiles {
    /**
     * 50, 52, 53, 54 and 56 are the character codes of keypad keys 2, 4, 5, 6 and 8.
     */
    static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Tiles() {
    }

    /** Starts with empty record stores, or again keeping them; what an earlier start left in the VM is dropped. */
    static void start(boolean keepRecords) {
        // The earlier screen is hidden only when that start is still the current MIDlet and its
        // game screen is shown.
        if (GameMidlet.instance != null && MIDletBridge.getCurrentMIDlet() == GameMidlet.instance
                && Phone.current() instanceof GameScreen) {
            // the earlier start is hidden while its screens are still there (the new start replaces them)
            Phone.hide();
        }
        set(GameMidlet.class, "canvas", null);
        // Static counters outlive a start in the same VM, so each is reset to 0 here.
        String[] progress = {"savedA", "savedB", "savedC", "savedD", "savedE", "savedF", "savedG", "savedH", "savedI"};
        for (int i = 0; i < progress.length; i++) {
            set(SettingsLoader.class, progress[i], Integer.valueOf(0));
        }
        GameFieldSave.hasField = false;
        SoundSettings.soundEnabled = false;
        if (keepRecords) {
            // restart keeps the record stores and start empties them. The screen is 176 x 220.
            Phone.restart("sk.minotra.GameMidlet", "012_minotra.jad", 176, 220);
        } else {
            Phone.start("sk.minotra.GameMidlet", "012_minotra.jad", 176, 220);
        }
        // Ready means a GameScreen is shown and it has at least one screen stacked.
        Phone.waitFor("the menu", () -> Phone.current() instanceof GameScreen && screens().size() > 0);
    }

    /** From the start through English, no sound and the logo to the main menu. */
    static void toMenu(boolean keepRecords) {
        start(keepRecords);
        awaitMenu(0);
        // FIRE on the first flag picks English, and the right soft key answers no to sound.
        key(FIRE);
        awaitMenu(1);
        key(RIGHT_SOFT);
        awaitMenu(2);
        key(FIRE);
        awaitMenu(4);
    }

    /** From the main menu into the game. */
    static PlayScreen play() {
        key(FIRE);
        Phone.waitFor("the game", () -> top() instanceof PlayScreen);
        return (PlayScreen) top();
    }

    static Vector screens() {
        return (Vector) get(GameScreen.class, "screens");
    }

    static GameListener top() {
        return (GameListener) screens().lastElement();
    }

    static int menuState() {
        return ((Integer) get(top(), "state")).intValue();
    }

    static void awaitMenu(final int state) {
        Phone.waitFor("menu state " + state, () -> top() instanceof MenuScreen && menuState() == state);
    }

    /** Presses and releases a key and waits until the phone has handled it. */
    static void key(int code) {
        Phone.key(code);
        sync();
    }

    /** Touches a point and lets go, and waits until the phone has handled it. */
    static void tap(int x, int y) {
        Phone.tap(x, y);
        sync();
    }

    static void tap(Rect rect) {
        tap(rect.getCenterX(), rect.getCenterY());
    }

    /** Waits until the phone has handled every event sent so far. */
    static void sync() {
        // callSerially runs after the events already queued, so once it has run, the key before it
        // has been handled.
        final boolean[] done = new boolean[1];
        Phone.display().callSerially(() -> done[0] = true);
        Phone.waitFor("the key handled", () -> done[0]);
    }

    /** Places a tile of a kind by keys: the cursor is walked to the square, fire places. */
    static void placeByKeys(PlayScreen game, int cell, int kind) {
        game.queue[0] = kind;
        // The cursor walks rows first, then columns. Each key must move it, or these loops never
        // end.
        while (game.cursor / PlayScreen.COLUMNS < cell / PlayScreen.COLUMNS) {
            key(DOWN);
        }
        while (game.cursor / PlayScreen.COLUMNS > cell / PlayScreen.COLUMNS) {
            key(UP);
        }
        while (game.cursor < cell) {
            key(RIGHT);
        }
        while (game.cursor > cell) {
            key(LEFT);
        }
        key(FIRE);
    }

    /** Places a tile of a kind by a tap on its square. */
    static void placeByTouch(PlayScreen game, int cell, int kind) {
        game.queue[0] = kind;
        int size = ((Integer) get(game, "cellSize")).intValue();
        // For example, with size 24, square 14 (row 2, column 2) is tapped at gridX + 48 + 12.
        int x = ((Integer) get(game, "gridX")).intValue() + cell % PlayScreen.COLUMNS * size + size / 2;
        int y = ((Integer) get(game, "gridY")).intValue() + cell / PlayScreen.COLUMNS * size + size / 2;
        tap(x, y);
    }

    /** Fills every free square with two kinds set like a chessboard's colours: nothing merges, the game ends. */
    static void fill(PlayScreen game, boolean byTouch) {
        for (int cell = 0; cell < game.cells.length; cell++) {
            if (game.cells[cell] == PlayScreen.EMPTY) {
                // The kind is 3 or 4 by the parity of row + column, so no two new tiles that share
                // a side are alike. Square 7 (row 1, column 1) gets 3.
                int kind = 3 + (cell / PlayScreen.COLUMNS + cell % PlayScreen.COLUMNS) % 2;
                if (byTouch) {
                    placeByTouch(game, cell, kind);
                } else {
                    placeByKeys(game, cell, kind);
                }
            }
        }
    }

    static Object get(Object owner, String name) {
        try {
            // A Class owner means a static field. Only fields declared on that exact class are
            // found, and any failure becomes an AssertionError.
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner instanceof Class ? null : owner, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
