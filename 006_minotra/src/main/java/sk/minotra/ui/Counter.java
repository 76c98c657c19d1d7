package sk.minotra.ui;

/**
 * The keypad build's name for VersionNumber: a time shown as "seconds.milliseconds".
 */
public final class Counter extends VersionNumber {
    public Counter(int precision, int whole, float fraction) {
        super(precision, whole, fraction);
    }

    public final void set(Counter source) {
        copy(source);
    }
}
