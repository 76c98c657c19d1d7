/*
 * Shows wrapped text in a fixed box with a vertical rounded slider on its right edge. init must
 * run before setText, because setText reads and moves the slider bounds that init creates. setText
 * wraps the text with TextStyle and derives the scroll range and the slider size. draw paints the
 * visible lines clipped to the box, then the slider. scrollUp and scrollDown move scrollPos by one
 * line height and recompute the slider offset.
 */
package sk.minotra.widget;

import javax.microedition.lcdui.Graphics;

import sk.minotra.GameCanvas;
import sk.minotra.text.TextStyle;
import sk.minotra.font.Font;
import sk.minotra.input.Bounds;

public final class ScrollText
{
    private int originX = 0;
    private int originY = 0;

    private int width = 0;
    private int height = 0;

    private Bounds frame;
    private int scrollOffset = 0;
    private int scrollStep = 4;
    private int cornerRadius;

    private float unitsPerLine = 0.0F;

    private TextStyle textLines;
    private int lineCount;
    private int scrollPos = 0;
    private int maxScroll = 0;

    public ScrollText()
    {
    }

    public ScrollText(int x, int y, int w, int h)
    {
        this.originX = x - (w >> 1);
        this.originY = y - (h >> 1);

        this.width = w;
        this.height = h;
    }

    public final void setText(String text, Font font, int maxWidth)
    {
        // The wrap width is always the box width minus the slider width and a 10 px margin; the
        // value of the maxWidth argument is overwritten.
        maxWidth = this.width - this.frame.width - 10;

        this.textLines = new TextStyle(font);
        this.textLines.wrap(text, maxWidth);
        this.lineCount = (this.textLines.getHeight() / font.getHeight());

        this.scrollPos = 0;

        this.frame.x = this.originX + this.width - this.frame.width;
        this.frame.y = this.originY;

        float contentHeight = (float)(this.lineCount * font.getHeight());
        // range is the content height divided by the box height. Example: a 100 px box holding 10
        // lines of 20 px gives range 2.0, a slider 50 px tall and maxScroll 100. When the content
        // is shorter than the box, maxScroll is negative and scrollDown never moves.
        float range = contentHeight / this.height;
        this.frame.height = (int)(this.height / range);
        this.maxScroll = ((int)contentHeight - this.height);

        this.unitsPerLine = range;
        this.scrollStep = font.getHeight();
    }

    public final void init()
    {
        this.frame = new Bounds(0, 0, 2, 20);
        this.cornerRadius = 15;
    }

    public final void draw(Graphics g, Font font)
    {
        int y0 = this.originY;

        g.setClip(this.originX, y0, width, height);

        // center text horizontaly
        for (int i = 0; i < this.lineCount; i++)
        {
            // Every line is drawn, and the clip set above hides the lines scrolled outside the
            // box.
            int y = y0 + (i * font.getHeight()) - this.scrollPos;

            font.drawChars(g, this.textLines.getLine(i).toCharArray(), this.originX + this.width / 2, y, Graphics.HCENTER|Graphics.TOP);
        }

        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // draw slider
        g.setColor(255, 255, 255);
        g.fillRoundRect(this.frame.x, this.frame.y + this.scrollOffset, this.frame.width, this.frame.height,
            this.cornerRadius, this.cornerRadius);
    }

    public final void scrollUp()
    {
        if (this.scrollPos > 0)
        {
            this.scrollPos -= this.scrollStep;

            if (this.scrollPos < 0)
            {
                this.scrollPos = 0;
            }

            if (this.unitsPerLine > 0.0F)
            {
                // Maps the scroll position to slider travel: with range 2.0, scrollPos 100 gives
                // offset 50, which puts the bottom of the slider at the bottom of the box. The
                // guard skips this when range is zero, as it is for empty text.
                this.scrollOffset = ((int)((float)this.scrollPos / this.unitsPerLine));
            }
        }
    }

    public final void scrollDown()
    {
        if (this.scrollPos < this.maxScroll)
        {
            this.scrollPos += this.scrollStep;

            if (this.scrollPos > this.maxScroll)
            {
                this.scrollPos = this.maxScroll;
            }

            if (this.unitsPerLine > 0.0F)
            {
                this.scrollOffset = ((int)((float)this.scrollPos / this.unitsPerLine));
            }
        }
    }
}
