/*
 * Draws a speech-bubble style box with wrapped, centered text, built from a nine-frame tiled
 * sprite. The intended call order is wrapText, then layout, then paint. wrapText fills the line
 * array and the text measurements. layout turns those measurements into the box size and centre,
 * and sets the flag that lets paint draw the frame. paint tiles corners, edges and fill around the
 * centre, then draws the text lines centred on the origin.
 */
package sk.minotra.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameCanvas;
import sk.minotra.text.TextStyle;
import sk.minotra.font.Font;

public final class BubbleBox
{
    private int originX = 0;
    private int originY = 0;

    private int minWidth = 0;
    private int textHeight = 0;

    private int centerX = 0;
    public int centerY = 0;

    private int width = 0;
    private int height = 0;

    private int maxLineWidth = 0;

    /**
     * Half the total text block height, subtracted in paint so the lines are vertically centred on
     * originY.
     */
    private int halfTextOffset = 0;

    private int lineCount = 0;

    private String[] lines;
    private boolean laidOut = false;

    public BubbleBox(int _x, int _y, int _w)
    {
        this.originX = _x;
        this.originY = _y;
        this.minWidth = _w;
    }

    public final int getRight()
    {
        return this.centerX + (this.width >> 1);
    }

    public final int getLeft()
    {
        return this.centerX - (this.width >> 1);
    }

    public final int getBottom()
    {
        return this.centerY + (this.height >> 1);
    }

    /**
     * Wraps the text to minWidth, keeps only the non-empty wrapped lines, and records the widest
     * line's pixel width.
     */
    public final void wrapText(TextStyle _sgt, String _t, Font _f)
    {
        _sgt.wrap(_t, this.minWidth);

        // The line count comes from the wrapped block height divided by the font height; for
        // example, 48 px of text in a 12 px font gives 4 lines.
        this.lineCount = (_sgt.getHeight() / _f.getHeight());

        int len2 = this.lineCount;

        // This first pass only counts the non-empty lines, so the array below can be sized
        // exactly.
        for (int i = 0; i < this.lineCount; i++)
        {
            if (_sgt.getLine(i).length() < 1)
            {
                len2--;
            }
        }

        this.lines = new String[len2];
        int k = 0;

        for (int i = 0; i < len2; i++)
        {
            // k walks the wrapped lines separately from i and skips the empty ones, so lines[]
            // holds the non-empty lines in their original order.
            while (_sgt.getLine(k).length() < 1)
            {
                k++;
            }
            this.lines[i] = _sgt.getLine(k++);

            int tw = _f.charsWidth(this.lines[i].toCharArray());

            if (this.maxLineWidth < tw)
            {
                this.maxLineWidth = tw;
            }
        }

        this.lineCount = len2;
        this.halfTextOffset = this.lineCount * _f.getHeight() / 2;

        this.textHeight = this.lineCount * _f.getHeight();
        this.maxLineWidth += _f.getSpacing();
    }

    public final void layout(int _extraV)
    {
        this.laidOut = true;

        // The box is never narrower than the width given to the constructor; it widens only when
        // the widest line exceeds it.
        if (this.maxLineWidth > this.minWidth)
        {
            this.width = this.maxLineWidth;
        }
        else
        {
            this.width = this.minWidth;
        }

        // _extraV is vertical padding added on top of the text height.
        this.height = this.textHeight + _extraV;

        this.centerX = this.originX;
        this.centerY = this.originY;
    }

    public final void paint(Graphics _g, Sprite _s, Font _f)
    {
        if (this.laidOut)
        {
            int x = this.centerX;
            int y = this.centerY;
            int w = this.width;
            int h = this.height;

            // Forces at least two tile heights, so the top and bottom corners always fit.
            if (h < (_s.getHeight() << 1))
            {
                h = _s.getHeight() << 1;
            }

            int x0 = x - (w >> 1);
            int y0 = y - (h >> 1);

            // Tile counts round up past the middle span. For example, w=50 with 8 px tiles gives
            // (50-16)/8+1 = 5 tiles, covering 40 px of a 34 px middle; the clips below trim the
            // overrun.
            int nc = (w - (_s.getWidth() << 1)) / _s.getWidth() + 1;
            int nr = (h - (_s.getHeight() << 1)) / _s.getHeight() + 1;

            int midHeight = h - (_s.getHeight() << 1);
            int midWidth = w - (_s.getWidth() << 1);

            int x_pos = x0;
            int y_pos = y0;

            // left upper corner
            _s.setFrame(0);
            _s.setPosition(x0, y0);
            _s.paint(_g);

            // The clip keeps the left edge tiles inside the middle band, so the last tile cannot
            // paint over the lower corner.
            _g.setClip(x0, y0 + _s.getHeight(), GameCanvas.screenWidth, midHeight);

            for (int r = 0; r < nr; r++)
            {
                y_pos += _s.getHeight();

                _s.setFrame(3);
                _s.setPosition(x0, y_pos);
                _s.paint(_g);
            }

            _g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

            // left lower corner
            int y_pos_down = y0 + h - _s.getHeight();
            _s.setFrame(6);
            _s.setPosition(x0, y_pos_down);
            _s.paint(_g);

            // The clip restricts the top, fill and bottom columns to the middle width, so they
            // cannot overlap the right corners.
            _g.setClip(x0 + _s.getWidth(), y0, midWidth, GameCanvas.screenHeight);

            for (int c = 0; c < nc; c++)
            {
                x_pos += _s.getWidth();
                y_pos = y0;

                _s.setFrame(1);
                _s.setPosition(x_pos, y0);
                _s.paint(_g);

                for (int r = 0; r < nr; r++)
                {
                    y_pos += _s.getHeight();

                    _s.setFrame(4);
                    _s.setPosition(x_pos, y_pos);
                    _s.paint(_g);
                }

                // lower
                y_pos_down = y0 + h - _s.getHeight();
                _s.setFrame(7);
                _s.setPosition(x_pos, y_pos_down);
                _s.paint(_g);
            }

            _g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

            // right upper
            int x_pos_right = x0 + w - _s.getWidth();
            y_pos = y0;

            _s.setFrame(2);
            _s.setPosition(x_pos_right, y0);
            _s.paint(_g);

            _g.setClip(x_pos_right, y0 + _s.getHeight(), GameCanvas.screenWidth, midHeight);

            for (int r = 0; r < nr; r++)
            {
                y_pos += _s.getHeight();

                _s.setFrame(5);
                _s.setPosition(x_pos_right, y_pos);
                _s.paint(_g);
            }

            // right lower
            y_pos_down = y0 + h - _s.getHeight();

            _g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

            _s.setFrame(8);
            _s.setPosition(x_pos_right, y_pos_down);
            _s.paint(_g);
        }

        // Text is drawn even when layout has not run, anchored at the origin rather than the
        // computed centre.
        if (_f != null)
        {
            for (int i = 0; i < this.lineCount; i++)
            {
                // With 3 lines of 10 px, halfTextOffset is 15, so the line tops fall at
                // originY-15, originY-5 and originY+5.
                int yPos = originY + (i * _f.getHeight()) - this.halfTextOffset;
                _f.drawChars(_g, this.lines[i].toCharArray(), this.originX, yPos, Graphics.HCENTER|Graphics.TOP);
            }
        }
    }
}
