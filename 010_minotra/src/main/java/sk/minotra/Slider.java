/*
 * Abstract base that hands itself to a ControlledAnim as its AnimSource, answering getX, getY and
 * getFlip with computeCurrent, computeTotal and the stored state byte. Subclasses supply those
 * computations plus applyStep and applyCurrent; advance reapplies the stored position through
 * applyStep, and update and paint delegate to the renderer.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.anim.AnimPlayer;
import sk.minotra.anim.AnimSource;
import sk.minotra.anim.ControlledAnim;
import sk.minotra.anim.AnimData;

public abstract class Slider implements AnimSource {
    private AnimPlayer renderer;
    public int position = 0;
    private byte state;

    public Slider(AnimData data) {
        this.renderer = new ControlledAnim(data, this);
        this.state = 0;
    }

    public final int getX() {
        return this.computeCurrent();
    }

    public final int getY() {
        return this.computeTotal();
    }

    public final byte getFlip() {
        return this.state;
    }

    public final void advance() {
        this.applyStep(this.position);
    }

    /**
     * applyCurrent runs before position is overwritten, so a subclass still sees the previous
     * value in position during that call.
     */
    public final void setCurrent(int value) {
        this.applyCurrent(value, this.renderer);
        this.position = value;
    }

    public final void update() {
        this.renderer.advance();
    }

    public final void paint(Graphics graphics) {
        this.renderer.paint(graphics);
    }

    protected final AnimPlayer getRenderer() {
        return this.renderer;
    }

    public final void setState(byte state1) {
        this.state = state1;
    }

    public abstract int computeCurrent();

    public abstract int computeTotal();

    public abstract void applyStep(int i);

    public abstract void applyCurrent(int i, AnimPlayer animplayer);
}
