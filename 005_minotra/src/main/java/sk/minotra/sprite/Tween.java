package sk.minotra.sprite;

/** Moves a point from a start to an end in a fixed number of equal steps, one step a call of update(). */
public final class Tween {
    public float currentX;
    public float currentY;
    /** What the tween carries (a chip's frame). */
    public int type;
    public boolean running;
    /** Set when the end is reached. */
    public boolean finished;
    private float targetX;
    private float targetY;
    private float stepX;
    private float stepY;
    private int steps;
    private int done;

    public Tween(float startX, float startY, float endX, float endY, int steps, int type) {
        currentX = startX;
        currentY = startY;
        targetX = endX;
        targetY = endY;
        this.steps = steps;
        stepX = (endX - startX) / steps;
        stepY = (endY - startY) / steps;
        this.type = type;
    }

    public final void update() {
        if (running) {
            currentX += stepX;
            currentY += stepY;
            if (++done >= steps) {
                currentX = targetX;
                currentY = targetY;
                running = false;
                finished = true;
            }
        }
    }
}
