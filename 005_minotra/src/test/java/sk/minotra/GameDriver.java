package sk.minotra;

import java.lang.reflect.Field;

import sk.minotra.game.GameScreen;
import sk.minotra.sprite.Board;
import sk.minotra.sprite.Card;
import testkit.Phone;

/** Starts the keypad Blackjack in the emulator, brings it to a screen and reads or sets its state fields. */
public final class GameDriver {
    /**
     * Key codes as the canvas receives them; the negative ones are the navigation keys and FIRE.
     */
    public static final int MENU = 4098, BACK = 27, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final String JAD = "005_minotra.jad";

    /**
     * Set by awaitScreen after each start or restart.
     */
    private static GameCanvas canvas;

    private GameDriver() {
    }

    /** Starts with empty record stores and the settings a new run of the phone's VM has. */
    public static void start() {
        newVm();
        Phone.start("sk.minotra.App", JAD, 240, 320);
        awaitScreen();
    }

    /** Starts again keeping the record stores, as a new run of the phone's VM would. */
    public static void restart() {
        newVm();
        Phone.restart("sk.minotra.App", JAD, 240, 320);
        awaitScreen();
    }

    /** The statics as a new run of the VM has them; the canvas of an earlier start is dropped. */
    private static void newVm() {
        // Statics outlive an emulator start in this JVM, so they are reset here; otherwise one
        // test's sound or bank would carry into the next.
        GameSettings.soundOn = true;
        GameSettings.savedBank = 0;
        set(App.class, "canvas", null);
    }

    private static void awaitScreen() {
        Phone.waitFor("the game screen", new Phone.Condition() {
            public boolean holds() {
                // The canvas alone is not enough: its screen field may still be null, and every
                // later read goes through it.
                return Phone.current() instanceof GameCanvas && get(Phone.current(), "screen") != null;
            }
        });
        canvas = (GameCanvas) Phone.current();
    }

    public static GameCanvas canvas() {
        return canvas;
    }

    public static GameScreen screen() {
        return (GameScreen) get(canvas, "screen");
    }

    public static Board board() {
        return (Board) get(screen(), "board");
    }

    public static int getInt(String field) {
        // A null field gives a NullPointerException; a field of another type gives a
        // ClassCastException.
        return ((Integer) get(screen(), field)).intValue();
    }

    public static boolean is(String field) {
        return ((Boolean) get(screen(), field)).booleanValue();
    }

    /**
     * As the tests use it: (0,x) the intro, (1,x) the main menu, (2,x) the table; (2,0) betting,
     * (2,2) dealing, (2,3) the result, (2,4) the in-game menu.
     */
    public static void await(final int state, final int subState) {
        Phone.waitFor("state (" + state + "," + subState + ")", new Phone.Condition() {
            public boolean holds() {
                return getInt("state") == state && getInt("subState") == subState;
            }
        });
    }

    public static void awaitTrue(final String field) {
        Phone.waitFor(field, new Phone.Condition() {
            public boolean holds() {
                return is(field);
            }
        });
    }

    public static void awaitInt(final String field, final int value) {
        Phone.waitFor(field + " " + value, new Phone.Condition() {
            public boolean holds() {
                return getInt(field) == value;
            }
        });
    }

    /** Waits for a screen part's text (its field, or the field's first line). */
    public static void awaitText(final String part, final String field, final String text) {
        Phone.waitFor(part + " " + text, new Phone.Condition() {
            public boolean holds() {
                Object shown = get(screen(), part);
                Object value = shown == null ? null : get(shown, field);
                // A String[] matches by its first line, any other value by equals; a null part or
                // field never matches.
                return text.equals(value instanceof String[] ? ((String[]) value)[0] : value);
            }
        });
    }

    /** From the start through the splash, English and the sound question (sound on) to the main menu. */
    public static void toMenu() {
        start();
        // (0,3) is the language grid; FIRE takes the focused language. At the sound question (0,4)
        // MENU answers yes.
        await(0, 3);
        Phone.key(FIRE);
        await(0, 4);
        Phone.key(MENU);
        await(1, 0);
    }

    /** From the main menu to the betting (Play is the first item). */
    public static void play() {
        Phone.key(FIRE);
        await(2, 0);
    }

    /** Presses and releases keys one after another. */
    public static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            Phone.key(codes[i]);
        }
    }

    public static void awaitSoundOff() {
        Phone.waitFor("the sound off", new Phone.Condition() {
            public boolean holds() {
                return !GameSettings.soundOn;
            }
        });
    }

    /** From the betting: a wager of 10 (two chips of 5), then Deal on a deck of 52 cards of one value. */
    public static void betAndDeal(int value) {
        // the chip row in place: a deal while it still slides in leaves it on the table
        Phone.waitFor("the chips in place", new Phone.Condition() {
            public boolean holds() {
                return getInt("cellCursor") == 0 && !is("spinnerStarted");
            }
        });
        // With 500 the first chip is 5; with 495 the row becomes 1 to 100, so RIGHT then FIRE adds
        // another 5, for 10 in all.
        Phone.key(FIRE);
        awaitInt("wager", 5);
        Phone.key(RIGHT);
        Phone.key(FIRE);
        awaitInt("wager", 10);
        // UP from the chip row focuses Deal (winCursor 0).
        Phone.key(UP);
        awaitInt("winCursor", 0);
        deal(value);
    }

    /** Presses Deal (focused) and stacks the deck before the first card is drawn, after earlier keys. */
    public static void deal(final int value) {
        // callSerially runs after events already queued, so earlier keys are handled first; the
        // canvas lock is held from the press through the stacking, so a game step that takes the
        // same lock sees the stacked deck.
        Phone.display().callSerially(new Runnable() {
            public void run() {
                synchronized (canvas) {
                    canvas.keyPressed(FIRE);
                    canvas.keyReleased(FIRE);
                    stack(value);
                }
            }
        });
        await(2, 2);
    }

    /** Fills the deck with 52 cards of one value (an ace is 11). */
    public static void stack(int value) {
        Card[] deck = new Card[52];
        for (int i = 0; i < 52; i++) {
            // An ace is Card(11, 0); any other value v is Card(v, v - 1), e.g. 10 gives Card(10,
            // 9).
            deck[i] = new Card(value, value == 11 ? 0 : value - 1);
        }
        set(board(), "deck", deck);
    }

    /** A hand's card, set while the game waits for a key. */
    public static void setCard(String hand, int index, int value) {
        // Under the canvas lock, so the card is swapped between game steps that hold the same
        // lock.
        synchronized (canvas) {
            ((Card[]) get(board(), hand))[index] = new Card(value, value == 11 ? 0 : value - 1);
        }
    }

    public static Object get(Object target, String name) {
        try {
            // A Class target reads a static field. getDeclaredField finds only fields declared on
            // that exact class, not inherited ones.
            Field field = field(target instanceof Class ? (Class) target : target.getClass(), name);
            return field.get(target instanceof Class ? null : target);
        } catch (Exception e) {
            // Any reflection failure fails the test, and call sites need no checked exceptions.
            throw new AssertionError(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field field = field(target instanceof Class ? (Class) target : target.getClass(), name);
            field.set(target instanceof Class ? null : target, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // Lets the tests reach private fields.
        field.setAccessible(true);
        return field;
    }
}
