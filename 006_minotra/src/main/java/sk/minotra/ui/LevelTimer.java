package sk.minotra.ui;

/**
 * The keypad build's name for Accumulator: the value that slides the menu picture in and out.
 */
public final class LevelTimer extends Accumulator {
    public LevelTimer(int value) {
        super(value);
    }

    public final void slide(int step) {
        move(step);
    }

    public final void stopSlide() {
        stop();
    }
}
