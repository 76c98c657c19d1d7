package sk.minotra;

/**
 * A timer on the system clock. It runs for a duration once started; a listener, when it has one,
 * is called back with the timer's id on the first tick after the time is up. A paused timer does
 * not count the time until it is resumed.
 */
public final class Countdown {
    private int duration;
    private ExitListener listener;
    private int id;
    // true: the seconds shown are the ones left, false: the ones gone
    private boolean countDown;
    private long startTime;
    private long pausedAt;
    private boolean started = false;
    private boolean paused = false;
    private boolean done = false;

    public Countdown(int duration) {
        this(duration, null, 0, false);
    }

    public Countdown(ExitListener listener) {
        this(2000, listener, 0, false);
    }

    public Countdown(int duration, ExitListener listener, int id) {
        this(duration, listener, id, false);
    }

    public Countdown(int duration, ExitListener listener, int id, boolean countDown) {
        this.duration = duration;
        this.listener = listener;
        this.id = id;
        this.countDown = countDown;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        started = true;
        paused = false;
        done = false;
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = System.currentTimeMillis();
        }
    }

    public void resume() {
        if (paused) {
            startTime += System.currentTimeMillis() - pausedAt;
            paused = false;
        }
    }

    private long elapsed() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : System.currentTimeMillis()) - startTime;
    }

    public boolean isRunning() {
        return started && elapsed() < duration;
    }

    // calls the listener back once the time is up
    public void tick() {
        if (started && !done && !paused && elapsed() >= duration) {
            done = true;
            if (listener != null) {
                listener.onDialogEvent(id);
            }
        }
    }

    // the whole seconds left (counting down, rounded up) or gone
    public int getSeconds() {
        if (countDown) {
            long left = duration - elapsed();
            return left <= 0 ? 0 : (int) ((left + 999) / 1000);
        }
        return (int) (elapsed() / 1000);
    }

    public int getMinutes() {
        return getSeconds() / 60;
    }
}
