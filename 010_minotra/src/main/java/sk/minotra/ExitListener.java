package sk.minotra;

/**
 * Is called back by a {@link Countdown} when its time is up, with the countdown's id.
 */
public interface ExitListener {
    public void onDialogEvent(int id);
}
