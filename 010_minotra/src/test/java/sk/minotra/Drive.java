package sk.minotra;

import java.lang.reflect.Field;

import testkit.Phone;

/**
 * Drives Zombie Chase from its start to its screens with the phone's keys, and reads the screens'
 * private state.
 */
final class Drive {
    /**
     * The key codes handed to Phone.key. The tests name keys only through these constants.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Drive() {
    }

    /**
     * Starts the MIDlet on a 240 by 298 screen, then waits for screen 6, the language choice.
     */
    static void start() {
        Phone.start("sk.minotra.MainMidlet", "010_minotra.jad", 240, 298);
        screen(6);
    }

    /**
     * Keys are handled on the game's own thread, so every step waits until
     * GameMain.currentScreenId reaches the id rather than assuming it.
     */
    static void screen(final int id) {
        Phone.waitFor("screen " + id, new Phone.Condition() {
            public boolean holds() {
                return GameMain.currentScreenId == id;
            }
        });
    }

    // English, the logo, the title, then the main menu
    static void toMainMenu() {
        start();
        Phone.key(FIRE);
        screen(1);
        screen(0);
        Phone.key(FIRE);
        screen(3);
    }

    // from the main menu: Play, the world, then its level select
    static void toLevelSelect(int world) {
        Phone.key(FIRE);
        screen(7);
        if (world == 1) {
            Phone.key(RIGHT);
        }
        Phone.key(FIRE);
        screen(8);
    }

    // opens the stage (unlocked first) and plays it past its texts
    static WorldScreen play(int world, int stage) {
        // A stage at -1 is locked and fire does not start it. Setting 0 opens it with no stars,
        // and keeps any stars it already has.
        if (GameMain.saveData[world][stage] == -1) {
            GameMain.saveData[world][stage] = 0;
        }
        // The night can be chosen only with hasSave set. An earlier true is never cleared here.
        GameMain.hasSave = GameMain.hasSave || world == 1;
        toLevelSelect(world);
        // The level select starts on the first stage, and each right moves one stage on.
        for (int i = 0; i < stage; i++) {
            Phone.key(RIGHT);
        }
        Phone.key(FIRE);
        screen(4);
        WorldScreen game = WorldScreen.getInstance();
        // State 0 is play. The next left soft key is sent only once the state has changed, so a
        // key sent while a text is still opening is not lost.
        while (state(game) != 0) {
            final int before = state(game);
            Phone.key(LEFT_SOFT);
            Phone.waitFor("the stage's next text", new Phone.Condition() {
                public boolean holds() {
                    return state(WorldScreen.getInstance()) != before;
                }
            });
        }
        return game;
    }

    // pauses the stage and opens the quit question, where no job or tick of the stage runs
    static void hold(WorldScreen game) {
        // Each key waits for its state (1 the pause, 6 its quit question), so the second key is
        // not taken by play.
        Phone.key(RIGHT_SOFT);
        state(game, 1);
        Phone.key(RIGHT_SOFT);
        state(game, 6);
    }

    static int state(WorldScreen game) {
        return ((Integer) get(game, "screenState")).intValue();
    }

    static void state(final WorldScreen game, final int state) {
        Phone.waitFor("game state " + state, new Phone.Condition() {
            public boolean holds() {
                return state(game) == state;
            }
        });
    }

    // the result of a stage, once its stars have been shown and the keys work again
    static void result(final WorldScreen game) {
        // Keys sent before counter1 reaches 100 and inAnim ends would not act on the result.
        state(game, 2);
        Phone.waitFor("the stars shown", () -> ((Integer) get(game, "counter1")).intValue() == 100
                && !((Boolean) get(game, "inAnim")).booleanValue());
    }

    /**
     * Reads a private field. Any failure, such as a wrong name, becomes an AssertionError, so the
     * test fails at that point.
     */
    static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared by the owner's own class, not those of its
        // superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
