package sk.minotra.widget;

/**
 * A value that moves by a fixed step, one step a call of step(): one way from a start to an end
 * (slide), or back and forth between a start and start + delta (swing).
 */
public final class Motion
{
    /** The current value. */
    public int position;
    /** True once a one-way motion that does not loop has reached its end. */
    public boolean done;

    private int start;
    private int end;
    private int speed;
    /** One way (true) or back and forth. */
    private boolean oneWay;
    /** The end lies below the start. */
    private boolean reversed;
    /** A swing is on its way to the end (true) or back to the start. */
    private boolean forward;
    private boolean looping;
    private boolean running;

    public Motion()
    {
    }

    /** A one-way motion from start to end, running at once. */
    public Motion(int start, int end, int step)
    {
        slide(start, end, step);
        setLooping(false);
    }

    /** Sets a one-way motion from start to end by step (negative when the end is below the start). */
    public final void slide(int start, int end, int step)
    {
        oneWay = true;
        this.start = start;
        this.end = end;
        speed = step;
        reversed = end < start;
        position = start;
        done = false;
    }

    /** Sets a motion back and forth between start and start + delta by step. */
    public final void swing(int start, int delta, int step)
    {
        oneWay = false;
        forward = true;
        this.start = start;
        end = start + delta;
        speed = step;
        reversed = end < start;
        position = start;
        done = false;
    }

    /** Starts the motion; a looping one-way motion keeps running at its end. */
    public final void setLooping(boolean looping)
    {
        this.looping = looping;
        running = true;
    }

    /** Stops the motion and puts it back at its start. */
    public final void reset()
    {
        looping = false;
        running = false;
        position = start;
        forward = true;
    }

    /** Moves one step and returns the new value. */
    public final int step()
    {
        if (!running) {
            return position;
        }
        if (oneWay) {
            position += speed;
            if (reversed ? position <= end : position >= end) {
                position = end;
                if (!looping) {
                    running = false;
                    done = true;
                }
            }
        } else if (forward) {
            position += speed;
            if (reversed ? position <= end : position >= end) {
                position = end;
                forward = false;
            }
        } else {
            position -= speed;
            if (reversed ? position >= start : position <= start) {
                position = start;
                forward = true;
            }
        }
        return position;
    }
}
