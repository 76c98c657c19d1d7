package sk.minotra.widget;

/**
 * A ramp: a value that goes from a start to an end by a fixed step, one step a call of next().
 * Its static methods keep small sets of ints in arrays, -9999999 marking an empty slot.
 */
public final class IntArrayUtil
{
    private static final int EMPTY = -9999999;

    /** True until the value reaches the end. */
    public boolean running;
    private int value;
    private int end;
    private int step;

    /** @param step the change a call, negative when the end is below the start */
    public IntArrayUtil(int start, int end, int step)
    {
        value = start;
        this.end = end;
        this.step = step;
        running = true;
    }

    /** Steps the value on, stopping at the end, and returns it. */
    public final int next()
    {
        if (running) {
            value += step;
            if (step < 0 ? value <= end : value >= end) {
                value = end;
                running = false;
            }
        }
        return value;
    }

    /** Empties every slot. */
    public static void clear(int[] slots)
    {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = EMPTY;
        }
    }

    /** Puts the value in the first empty slot, if there is one. */
    public static void push(int[] slots, int value)
    {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == EMPTY) {
                slots[i] = value;
                return;
            }
        }
    }

    /** Puts the value in the first empty slot unless a slot holds it already. */
    public static void add(int[] slots, int value)
    {
        if (!contains(slots, value)) {
            push(slots, value);
        }
    }

    public static boolean contains(int[] slots, int value)
    {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == value) {
                return true;
            }
        }
        return false;
    }
}
