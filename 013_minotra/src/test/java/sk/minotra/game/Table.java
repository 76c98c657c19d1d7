package sk.minotra.game;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import sk.minotra.MainCanvas;
import sk.minotra.blackjack.AnimatedSprite;
import sk.minotra.layout.Button;
import sk.minotra.util.RandomUtil;
import testkit.Phone;

/**
 * Drives the Blackjack build for the tests: starts it, reads the screen's private state, taps
 * buttons once they have slid into place and fixes the cards the next draws take.
 */
final class Table {

    /**
     * The MIDlet class the emulator starts.
     */
    static final String START = "sk.minotra.X";
    static final String JAD = "013_minotra.jad";

    /** The card's index in the deck: rank 1 ace, 2..10, 11 jack, 12 queen, 13 king; suit 0..3. */
    static int card(int rank, int suit) {
        // For example, card(1, 0) = 0 and card(13, 3) = 51.
        return suit * 13 + rank - 1;
    }

    /** Returns queued values first, then random ones; the deck draws with nextInt() % 52. */
    static final class Cards extends Random {
        private final Vector queue = new Vector();

        public int nextInt() {
            if (queue.isEmpty()) {
                // The mask keeps the value non-negative, so % 52 gives 0..51. Queued values are
                // returned as given and should be card() indexes.
                return super.nextInt() & 0x7fffffff;
            }
            int next = ((Integer) queue.elementAt(0)).intValue();
            queue.removeElementAt(0);
            return next;
        }
    }

    static Cards cards;

    /** The next cards drawn, in order. */
    static void deal(int[] deck) {
        for (int i = 0; i < deck.length; i++) {
            cards.queue.addElement(new Integer(deck[i]));
        }
    }

    static MIDlet start() {
        MIDlet midlet = Phone.start(START, JAD, 240, 400);
        // The deck's random source is replaced after each start, so every start needs this.
        useCards();
        return midlet;
    }

    static void useCards() {
        cards = new Cards();
        set(RandomUtil.class, null, "random", cards);
    }

    /**
     * Returns null when no MainCanvas is shown or no screen is stacked. The waits rely on that.
     */
    static GameScreen screen() {
        Object canvas = Phone.current();
        if (!(canvas instanceof MainCanvas)) {
            return null;
        }
        Vector screens = (Vector) get(canvas, "screens");
        return screens.isEmpty() ? null : (GameScreen) screens.lastElement();
    }

    static Object get(Object target, String name) {
        return get(target.getClass(), target, name);
    }

    static int number(Object target, String name) {
        return ((Integer) get(target, name)).intValue();
    }

    static boolean flag(Object target, String name) {
        return ((Boolean) get(target, name)).booleanValue();
    }

    static Object get(Class type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Class type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void waitState(final int state, final int subState) {
        Phone.waitFor("screen state " + state + "," + subState, new Phone.Condition() {
            public boolean holds() {
                GameScreen screen = screen();
                return screen != null && number(screen, "state") == state && number(screen, "subState") == subState;
            }
        });
    }

    /** Taps the middle of the screen's button once it has come to rest. */
    static void tap(String buttonName) {
        Button button = rest(buttonName);
        tapInside(button.x, button.y, button.width, button.height);
    }

    /** Waits until the screen's button has stopped sliding. */
    static Button rest(String buttonName) {
        final Button button = (Button) get(screen(), buttonName);
        Phone.waitFor(buttonName + " in place", new Phone.Condition() {
            public boolean holds() {
                Object ramp = get(button, "moveX");
                // A button with no slide, or a finished one, counts as at rest.
                return ramp == null || !flag(ramp, "running");
            }
        });
        return button;
    }

    /** Taps the middle of the part of a box that is on the screen. */
    static void tapInside(int x, int y, int width, int height) {
        int left = Math.max(x, 0);
        // The box is clamped to the 240 x 400 screen. For example, x = -20 and width 100 give a
        // tap at 40.
        int right = Math.min(x + width, 239);
        int top = Math.max(y, 0);
        int bottom = Math.min(y + height, 399);
        Phone.tap((left + right) / 2, (top + bottom) / 2);
        settle();
    }

    /** Waits until the events sent so far have been handled. */
    static void settle() {
        final boolean[] handled = {false};
        Phone.display().callSerially(new Runnable() {
            public void run() {
                handled[0] = true;
            }
        });
        Phone.waitFor("the events handled", new Phone.Condition() {
            public boolean holds() {
                return handled[0];
            }
        });
    }

    /** Taps a menu button (A play, B help, C about) once its slide has ended. */
    static void tapMenu(final String letter) {
        Phone.waitFor("menu button " + letter + " in place", new Phone.Condition() {
            public boolean holds() {
                return !flag(get(screen(), "menuTween" + letter), "running");
            }
        });
        tap("menuButton" + letter);
    }

    /** Whether the button has slid onto the screen (or is sliding there). */
    static boolean shown(String buttonName) {
        Button button = (Button) get(screen(), buttonName);
        // pressed is the field that marks a button as shown.
        return button != null && button.pressed;
    }

    /**
     * Indexes match the letterTiles. A value not listed runs off the end of the array.
     */
    static final int[] CHIPS = {1, 5, 10, 50, 100, 500, 1000, 2000, 5000, 10000, 25000, 50000};

    /** The values of the chips offered. */
    static String chips() {
        GameScreen screen = screen();
        AnimatedSprite[] tiles = (AnimatedSprite[]) get(screen, "letterTiles");
        StringBuffer values = new StringBuffer();
        for (int i = number(screen, "firstVisible"); i <= number(screen, "lastVisible"); i++) {
            // Each tile's depth holds its chip value.
            values.append(values.length() == 0 ? "" : " ").append(tiles[i].depth);
        }
        return values.toString();
    }

    /** Taps the chip of the value. */
    static void bet(int value) {
        int index = 0;
        while (CHIPS[index] != value) {
            index++;
        }
        GameScreen screen = screen();
        int pots = screen.pots;
        AnimatedSprite tile = ((AnimatedSprite[]) get(screen, "letterTiles"))[index];
        tapInside(tile.x, tile.y, tile.width, tile.height);
        // The bet counts only if pots changed.
        if (screen.pots == pots) {
            throw new AssertionError("the chip of " + value + " was not bet");
        }
    }

    /**
     * Bets the chip, deals the cards given (player, dealer, player, dealer) and waits for the player's
     * choice (the action buttons or the insurance question) or the result.
     */
    static GameScreen round(int chip, int[] cards) {
        bet(chip);
        // The cards are queued before the deal button is tapped, so the deal draws them in this
        // order.
        deal(cards);
        tap("doubleButtonA");
        Phone.waitFor("the deal over", new Phone.Condition() {
            public boolean holds() {
                GameScreen screen = screen();
                // Deal ends at subState 3, an insurance question, or a shown finish button.
                return number(screen, "subState") == 3 || flag(screen, "insuranceOpen") || shown("finishButton");
            }
        });
        return screen();
    }

    /** Taps an action button (hitButton, standButton, ...) with the next cards drawn set. */
    static void act(String buttonName, int[] next) {
        deal(next);
        tap(buttonName);
    }

    /** Waits for the round's result; returns the bankroll then. */
    static int result() {
        waitState(2, 3);
        return screen().score;
    }

    /** After a result: waits for the next betting round. */
    static void nextRound() {
        waitState(2, 0);
        final GameScreen screen = screen();
        Phone.waitFor("the chips up", new Phone.Condition() {
            public boolean holds() {
                // The wait is for the chip panel to be fully opened, not still opening.
                return flag(screen, "scrollPanelOpen") && !flag(screen, "scrollOpening");
            }
        });
    }

    /** From a fresh start: the English flag, then Play; waits for the chips. */
    static GameScreen toTable() {
        waitState(0, 3);
        // The English flag.
        Phone.tap(80, 160);
        waitState(1, 0);
        tapMenu("A");
        nextRound();
        return screen();
    }
}
