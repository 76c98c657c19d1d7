package sk.minotra.scene;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import sk.minotra.GameCanvas;
import sk.minotra.puzzle.Scene;
import testkit.Phone;

/** Starts the solitaire build and walks it through its screens with the phone's keys. */
public final class Play {
    private static final String START = "sk.minotra.AppContext", JAD = "007_minotra.jad";
    /**
     * The digit keys use their character codes ('2' is 50, '5' is 53), and the soft keys are -6
     * and -7.
     */
    public static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Play() {
    }

    /** Starts the build; restart keeps the record stores. */
    public static MIDlet start() {
        return start(false);
    }

    public static MIDlet start(boolean restart) {
        // a phone starts the game in a fresh VM: forget the screens of an earlier start in this JVM
        String[] screens = {"startScreen", "languageScreen", "gameScreen", "variantScreen", "playScreen", "menuScreen",
            "exitScreen", "helpScreen"};
        // Static fields outlive a MIDlet in one JVM, so every test resets the screens first.
        for (int i = 0; i < screens.length; i++) {
            set(GameStateManager.class, screens[i], null);
        }
        set(GameStateManager.class, "currentScreen", Integer.valueOf(-1));
        set(GameStateManager.class, "selectedVariant", Integer.valueOf(0));
        // Both ways start on a 240x320 screen.
        MIDlet midlet = restart ? Phone.restart(START, JAD, 240, 320) : Phone.start(START, JAD, 240, 320);
        Phone.waitFor("the game's canvas shown", () -> Phone.current() instanceof GameCanvas && Phone.current().isShown());
        return midlet;
    }

    /** Waits until the phone has handled every key sent so far. */
    public static void sync() {
        final boolean[] done = new boolean[1];
        // done becomes true only once the display's event thread has run this task.
        Phone.display().callSerially(() -> done[0] = true);
        Phone.waitFor("the keys handled", () -> done[0]);
    }

    public static void key(int code) {
        Phone.key(code);
        sync();
    }

    public static Object get(Object owner, String name) {
        try {
            // A Class as owner reads a static field. getDeclaredField finds only fields declared
            // on that exact class, not inherited ones.
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (Exception e) {
            // Any reflection failure fails the test.
            throw new AssertionError(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner instanceof Class ? null : owner, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A static field of the screen manager. */
    public static Object state(String name) {
        return get(GameStateManager.class, name);
    }

    public static int screen() {
        return ((Integer) state("currentScreen")).intValue();
    }

    public static void waitScreen(final int screen) {
        Phone.waitFor("screen " + screen, () -> screen() == screen);
    }

    /** From the start: skips the splash, takes English and answers the sound prompt. */
    public static void toVariantMenu(boolean sound) {
        waitScreen(0);
        key(FIRE);
        waitScreen(1);
        key(FIRE);
        waitScreen(2);
        if (!sound) {
            // DOWN selects the second answer of the sound prompt.
            key(DOWN);
        }
        key(FIRE);
        waitScreen(3);
    }

    public static GameScene game() {
        return (GameScene) state("playScreen");
    }

    /** From the variant menu: picks the variant and starts a deal; returns the variant. */
    public static Scene play(int variant) {
        // At most 8 RIGHT presses, one per variant, starting from the variant that start resets to
        // 0.
        for (int i = 0; i < 8 && ((Integer) state("selectedVariant")).intValue() != variant; i++) {
            key(RIGHT);
        }
        key(DOWN);
        key(FIRE);
        waitScreen(4);
        return game().hud;
    }

    /** The game shows the dialog of a won deal. */
    public static void waitWinDialog() {
        // The dialog is up once the game is dirty and its options exist and are active.
        Phone.waitFor("the dialog of a won deal", () -> game().dirty && game().options != null && game().options.active);
    }

    /** From a game: the in-game menu, then back to the variant menu. */
    public static void leaveGame() {
        key(RIGHT_SOFT);
        key(LEFT_SOFT);
        waitScreen(3);
    }
}
