package sk.minotra.widget;

import javax.microedition.lcdui.Graphics;

import sk.minotra.font.Font;

/** One line of text, centred on x, its top at y. */
public final class InputField
{
    private int x;
    public int y;
    /** The width of the text and a space. */
    public int width;
    private String text = "";

    public InputField(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final void setText(String text, Font font)
    {
        this.text = text;
        width = font.charsWidth(text.toCharArray()) + font.getSpacing();
    }

    public final void paint(Graphics g, Font font)
    {
        font.drawChars(g, text.toCharArray(), x, y, Graphics.TOP | Graphics.HCENTER);
    }
}
