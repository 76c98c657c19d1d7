package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The keypad build's name for ParticleEmitter: the coins that burst from a song row bought.
 */
public final class Trail extends ParticleEmitter {
    public Trail(Image image) {
        super(image);
    }

    public final void clear() {
        setSpread();
    }

    public final void emit(int x, int y, int count, double factor) {
        spawn(x, y, count, factor);
    }

    public final void draw(Graphics g) {
        paint(g);
    }
}
