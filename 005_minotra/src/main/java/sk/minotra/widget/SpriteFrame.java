/*
 * Holds a frame rectangle as a centre plus a size, derived from insets measured against the screen
 * edges. It paints the rectangle as a nine-slice border from sprite frames 0 to 8, using the same
 * tiling and clipping scheme as Label's frame. setBounds must run before paintFrame for the size
 * to be non-zero, and getBottom reports the lower edge of the rectangle.
 */
package sk.minotra.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameCanvas;

public final class SpriteFrame
{
    private int centerX = 0;
    public int centerY = 0;
    public int width = 0;
    public int height = 0;

    public SpriteFrame()
    {
        this.centerX = 0;
        this.centerY = 0;
        this.width = 0;
        this.height = 0;
    }

    public final int getBottom()
    {
        return this.centerY + (this.height >> 1);
    }

    /**
     * The arguments are insets from the left, top, right and bottom screen edges. Example: on a
     * 240x320 screen, setBounds(10, 20, 10, 40) gives width 220, height 260 and centre (120, 150),
     * so getBottom returns 280.
     */
    public final void setBounds(int _x, int _y, int _r, int _b)
    {
        this.height = GameCanvas.screenHeight - _b - _y;
        this.width = GameCanvas.screenWidth - _x - _r;

        this.centerX = _x + (this.width >> 1);
        this.centerY = _y + (this.height >> 1);
    }

    public final void paintFrame(Graphics _g, Sprite _s)
    {
        // Unlike Label.drawFrame, this stores the minimum-height clamp back into height, so later
        // getBottom calls see the enlarged value.
        if (this.height < (_s.getHeight() << 1))
        {
            this.height = _s.getHeight() << 1;
        }

        int x = this.centerX - (this.width >> 1);
        int y = this.centerY - (this.height >> 1);

        // The tile counts round up past the middle span, and the clips below trim the last partial
        // column or row.
        int nc = (this.width - (_s.getWidth() << 1)) / _s.getWidth() + 1;
        int nr = (this.height - (_s.getHeight() << 1)) / _s.getHeight() + 1;

        int midHeight = this.height - (_s.getHeight() << 1);
        int midWidth = this.width - (_s.getWidth() << 1);

        int x_pos = x;
        int y_pos = y;

        // left upper corner
        _s.setFrame(0);
        _s.setPosition(x, y);
        _s.paint(_g);

        // Each clip is reset to the full screen afterwards, so a clip set by the caller does not
        // survive this call.
        _g.setClip(x, y + _s.getHeight(), GameCanvas.screenWidth, midHeight);

        for (int r = 0; r < nr; r++)
        {
            y_pos += _s.getHeight();

            _s.setFrame(3);
            _s.setPosition(x, y_pos);
            _s.paint(_g);
        }

        _g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // left lower corner
        int y_pos_down = y + this.height - _s.getHeight();

        _s.setFrame(6);
        _s.setPosition(x, y_pos_down);
        _s.paint(_g);

        _g.setClip(x + _s.getWidth(), y, midWidth, GameCanvas.screenHeight);

        for (int c = 0; c < nc; c++)
        {
            x_pos += _s.getWidth();
            y_pos = y;

            _s.setFrame(1);
            _s.setPosition(x_pos, y);
            _s.paint(_g);

            for (int r = 0; r < nr; r++)
            {
                y_pos += _s.getHeight();

                _s.setFrame(4);
                _s.setPosition(x_pos, y_pos);
                _s.paint(_g);
            }

            // lower
            y_pos_down = y + this.height - _s.getHeight();

            _s.setFrame(7);
            _s.setPosition(x_pos, y_pos_down);
            _s.paint(_g);
        }

        _g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // right upper
        int x_pos_right = x + this.width - _s.getWidth();
        y_pos = y;

        _s.setFrame(2);
        _s.setPosition(x_pos_right, y);
        _s.paint(_g);

        // The right edge clip spans only the middle height, which keeps the frame 5 tiles off the
        // bottom-right corner.
        _g.setClip(x_pos_right, y + _s.getHeight(), GameCanvas.screenWidth, midHeight);

        for (int r = 0; r < nr; r++)
        {
            y_pos += _s.getHeight();

            _s.setFrame(5);
            _s.setPosition(x_pos_right, y_pos);
            _s.paint(_g);
        }

        // right lower
        y_pos_down = y + this.height - _s.getHeight();

        _g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        _s.setFrame(8);
        _s.setPosition(x_pos_right, y_pos_down);
        _s.paint(_g);
    }
}
