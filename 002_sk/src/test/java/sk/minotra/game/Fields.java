/*
 * Reflection helpers through which the tests read and set the private fields of game objects, and
 * poll them with Phone.waitFor until they reach a value. The lookup walks from the owner's class
 * up through its superclasses. An owner passed as a Class is searched as that class, which is how
 * static fields such as the canvas's stack are reached. Access failures are rethrown as
 * AssertionError, so they fail the test like a broken check.
 */
package sk.minotra.game;

import java.lang.reflect.Field;

import testkit.Phone;

/** Reads, sets and waits for the private state of a screen, for the tests. */
public final class Fields {

    private Fields() {
    }

    public static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads through Number, so int, short, byte or long fields all come back the same way.
     */
    public static int num(Object owner, String name) {
        return ((Number) get(owner, name)).intValue();
    }

    public static boolean flag(Object owner, String name) {
        return ((Boolean) get(owner, name)).booleanValue();
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitNum(final Object owner, final String name, final int value) {
        // The condition rereads the field on every poll, so it sees each change the running game
        // makes.
        Phone.waitFor(name + " " + value, new Phone.Condition() {
            public boolean holds() {
                return num(owner, name) == value;
            }
        });
    }

    public static void waitFlag(final Object owner, final String name, final boolean value) {
        Phone.waitFor(name + " " + value, new Phone.Condition() {
            public boolean holds() {
                return flag(owner, name) == value;
            }
        });
    }

    /** Waits, up to thirty seconds, for a number to come to a value or past it: the tutorials take their time. */
    public static void waitAtLeast(final Object owner, final String name, final int value) {
        for (int tries = 1;; tries++) {
            try {
                Phone.waitFor(name + " " + value + " or more", new Phone.Condition() {
                    public boolean holds() {
                        return num(owner, name) >= value;
                    }
                });
                return;
            } catch (AssertionError e) {
                // Each failed wait throws AssertionError. The first two are swallowed and the wait
                // starts over; the third is rethrown.
                if (tries == 3) {
                    throw e;
                }
            }
        }
    }

    private static Field field(Object owner, String name) {
        for (Class type = owner instanceof Class ? (Class) owner : owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }
}
