/*
 * Wraps a string to a width with a TextWrapper, keeps only its non-empty lines and draws them as a
 * block with each line centered horizontally. The point holds the block's top-left corner, and
 * each layout call moves it so the block stays centered on the same spot. draw uses the lines,
 * width and corner left by the last layout call.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.graphics.Animation;
import sk.minotra.text.TextWrapper;

public final class MultiLineText
{
    /**
     * After layout this is the block's top-left corner, not its center.
     */
    private Point   center;
    private int     lineCount   = 0;
    public int      height      = 0;
    private int     maxWidth    = 0;

    private String[] lines;

    public MultiLineText()
    {
        this.center = new Point(0, 0);
    }
    
    public MultiLineText(int x, int y)
    {
        this.center = new Point(x, y);
    }

    public final void layout(TextWrapper layout, String data, Animation font, int width)
    {
        layout.setText(data, width);

        // Turns the corner back into the center using the previous size, before that size is
        // reset.
        center.x = center.x + (maxWidth >> 1);
        center.y = center.y + (height >> 1);
        maxWidth = 0;

        // Line count is the wrapper's pixel height divided by the font's line height.
        lineCount = layout.getHeight() / font.getHeight();

        // empty lines are not kept; the non-empty lines are used in order
        int actuallineCount = lineCount;
        for(int i = 0; i < lineCount; i++)
        {
            if(layout.getLine(i).length() < 1)
            {
                actuallineCount -- ;
            }
        }

        lines = new String[actuallineCount];

        int src = 0;
        for (int i = 0; i < actuallineCount; i++)
        {
            while (layout.getLine(src).length() < 1)
            {
                src++;
            }
            lines[i] = layout.getLine(src++);

            int lineWidth = font.charsWidth(lines[i].toCharArray());

            if (maxWidth < lineWidth)
            {
                maxWidth = lineWidth;
            }
        }
        
        lineCount = actuallineCount;
        height = actuallineCount * font.getHeight();
        maxWidth = maxWidth + font.getSpacing();

        // Example: center (120,60) with new width 60 and height 30 gives corner (90,45).
        center.x = center.x - (maxWidth >> 1);
        center.y = center.y - (height >> 1);
    }

    /**
     * Draws nothing before the first layout call, since lineCount starts at 0.
     */
    public final void draw(Graphics g, Animation font, int color)
    {
        if(font != null)
        {
            for (int i = 0; i < lineCount; i++)
            {
                int y = center.y + i * font.getHeight();

                // Anchor 17 is HCENTER|TOP, so each line is centered on the block's middle.
                font.drawChars(g, lines[i].toCharArray(), center.x + (maxWidth >> 1), y, 17);
            }
        }
    }
}
