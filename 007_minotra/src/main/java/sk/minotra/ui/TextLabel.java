/*
 * Stores a string and a point, and draws the text there in a bitmap font when one is given.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.graphics.Animation;

public final class TextLabel
{
    private Point position;
    private int lineHeight = 0;
    private String text;
    
    public TextLabel(int x, int y)
    {
        position = new Point(x, y);
        lineHeight = 20;
    }
    
    /**
     * Call this before draw, because draw reads the text. The given lineHeight is what draw passes
     * as the last argument to drawChars.
     */
    public final void setText(String text, int lineHeight)
    {
        this.text = text;
        this.text.toCharArray();
        this.lineHeight = lineHeight;
    }
    
    public final void draw(Graphics g, Animation font)
    {
        if(font != null)
        {
            font.drawChars(g, text.toCharArray(), position.x , position.y, lineHeight);
        }
    }
}
