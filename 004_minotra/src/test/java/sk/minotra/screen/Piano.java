package sk.minotra.screen;

import java.lang.reflect.Field;

import testkit.Phone;

/** Reads the state of the running Piano Hero screen for the tests. */
final class Piano {
    static final String JAD = "004_minotra.jad";

    private Piano() {
    }

    static Object get(String name) {
        try {
            Field field = PianoGame.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int state() {
        return ((Integer) get("currentState")).intValue();
    }

    static void waitForState(final int state) {
        Phone.waitFor("screen " + state, new Phone.Condition() {
            public boolean holds() {
                return state() == state;
            }
        });
    }
}
