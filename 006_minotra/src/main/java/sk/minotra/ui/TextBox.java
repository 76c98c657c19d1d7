package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.font.Font;

/**
 * The keypad build's name for TextLabel2: a text drawn at an anchor point.
 */
public final class TextBox extends TextLabel2 {
    public TextBox(int x, int y) {
        super(x, y);
    }

    public final int getRight() {
        return getWidth();
    }

    /** Draws the text from its left side, centred on the point's height. */
    public final void drawTextCentered(Graphics g, Font font, String text) {
        paintTopLeft(g, font, text);
    }
}
