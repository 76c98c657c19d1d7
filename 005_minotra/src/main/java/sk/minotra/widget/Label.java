/*
 * Draws a text box on a J2ME Graphics canvas. A nine-frame sprite is tiled into a bordered frame,
 * and text, plus an optional image, icon or indicator sprite, is placed inside it according to its
 * alignment. The box is stored by its top-left corner in x and y, while the constructor and
 * setFittedText work from its centre. activeState is compared with a state passed in by the caller
 * to decide whether an indicator is drawn. Horizontal movement comes from a Motion object, and
 * updateMotion writes the result of each step back into x.
 */
package sk.minotra.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameCanvas;
import sk.minotra.font.Font;

public final class Label
{
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    /**
     * The value -1 means no state is set; isActive treats any negative value as inactive.
     */
    private int activeState = -1;
    private String text;
    private Motion motion;
    private int align;
    private int anchor;
    private int imageAlign;
    private int imageOffsetX;
    private int textOffsetX;
    /**
     * Set by startMotion and cleared by retarget; updateMotion does not read it, so stepping
     * continues while a Motion exists.
     */
    public boolean moving = false;

    public Label()
    {
    }
    
    /**
     * x and y are the centre of the box and are converted to its top-left corner, e.g. x=120 and
     * width=60 give this.x=90.
     */
    public Label(int x, int y, int width, int height)
    {
    	this.x = x - (width >> 1);
    	this.y = y - (height >> 1);
    	this.width = width;
    	this.height = height;
    	
    	this.align = Graphics.HCENTER;
    	this.anchor = Graphics.VCENTER;
    	this.textOffsetX = 0;
    	this.imageAlign = Graphics.HCENTER;
    	this.imageOffsetX = 0;
    }

    public final void startMotion(int _xStart, int _xEnd)
    {
        this.moving = true;
        this.motion = new Motion(this.x, _xStart, _xEnd);
    }

    /**
     * Only takes effect while moving is true, and it clears that flag, so a second retarget
     * without a new startMotion does nothing.
     */
    public final void retarget(int _xStart, int _xEnd)
    {
        if (this.moving)
        {
            this.moving = false;
            this.motion = new Motion(this.x, _xStart, _xEnd);
        }
    }

    /**
     * The Motion is never cleared, so every call steps it again. When done is set after a step, a
     * second step is taken in the same call and its result is kept.
     */
    public final void updateMotion()
    {
        if (this.motion != null)
        {
            this.x = this.motion.step();

            if (this.motion.done)
            {
                this.x = this.motion.step();
            }
        }
    }

    public final void setState(int _state, String _text)
    {
        this.activeState = _state;
        this.text = _text;
    }

    /**
     * Resizes the width to the text width plus padding _p while keeping the horizontal centre. For
     * example, x=90 and width=60 give cx=120; with tw=40 and _p=10, width becomes 50 and x becomes
     * 95. y and height do not change.
     */
    public final void setFittedText(String _text, Font _f, int _p)
    {
        this.text = _text;

        int tw = _f.charsWidth(this.text.toCharArray());

        int cx = this.x + (this.width >> 1);

        this.width = tw + _p;
        this.x = (cx - (this.width >> 1));
    }

    public final void setActiveState(int _state)
    {
        this.activeState = _state;
    }

    public final void setText(String _text)
    {
        this.text = _text;
    }

    /**
     * The anchor is always reset to VCENTER, so text is vertically centred at y + height/2
     * whatever alignment is chosen.
     */
    public final void setAlignment(int _a, int _o)
    {
        this.align = _a;
        this.anchor = Graphics.VCENTER;

        this.textOffsetX = _o;
    }

    public final void setImageAlignment(int _a, int _o)
    {
        this.imageAlign = _a;
        this.imageOffsetX = _o;
    }

    public final void paintWithIndicator(Graphics _g, Sprite _s, Sprite _indicator, Font _f, int _indicatorYPos,
        int _state)
    {
        // frame
        drawFrame(_g, _s, this.x + (this.width >> 1), this.y + (this.height >> 1), this.width, this.height);

        // The anchor x follows the alignment: RIGHT uses the right edge, LEFT uses the left edge,
        // and any other value uses the centre. textOffsetX is added in all three cases.
        if (this.align == Graphics.RIGHT)
        {
            _f.drawChars(_g, this.text.toCharArray(), this.x + this.width + this.textOffsetX,
                this.y + (this.height >> 1), this.align | this.anchor);
        }
        else if (this.align == Graphics.LEFT)
        {
            _f.drawChars(_g, this.text.toCharArray(), this.x + this.textOffsetX,
                this.y + (this.height >> 1), this.align | this.anchor);
        }
        else
        {
            _f.drawChars(_g, this.text.toCharArray(), this.x + (this.width >> 1) + this.textOffsetX,
                this.y + (this.height >> 1), this.align | this.anchor);
        }

        // The indicator is drawn only for the matching state, centred on the box and shifted down
        // by _indicatorYPos.
        if (_state == this.activeState && _indicator != null)
        {
            _indicator.setFrame(0);
            _indicator.setPosition(this.x + (this.width >> 1), this.y + (this.height >> 1) + _indicatorYPos);
            _indicator.paint(_g);
        }
    }

    public final void paint(Graphics _g, Sprite _s, Font _f)
    {
        // frame
        drawFrame(_g, _s, this.x + (this.width >> 1), this.y + (this.height >> 1), this.width, this.height);

        if (this.align == Graphics.RIGHT)
        {
            _f.drawChars(_g, this.text.toCharArray(), this.x + this.width + this.textOffsetX,
                this.y + (this.height >> 1), this.align | this.anchor);
        }
        else if (this.align == Graphics.LEFT)
        {
            _f.drawChars(_g, this.text.toCharArray(), this.x + this.textOffsetX,
                this.y + (this.height >> 1), this.align | this.anchor);
        }
        else
        {
            _f.drawChars(_g, this.text.toCharArray(), this.x + (this.width >> 1) + this.textOffsetX,
                this.y + (this.height >> 1), this.align | this.anchor);
        }
    }

    public final void paintWithImage(Graphics _g, Sprite _s, Font _f, Image _i)
    {
        // frame
        drawFrame(_g, _s, this.x + (this.width >> 1), this.y + (this.height >> 1), this.width, this.height);

        if (this.align == Graphics.RIGHT)
        {
            _f.drawChars(_g, this.text.toCharArray(), this.x + this.width + this.textOffsetX,
                this.y + (this.height >> 1), this.align | this.anchor);
        }
        else if (this.align == Graphics.LEFT)
        {
            _f.drawChars(_g, this.text.toCharArray(), this.x + this.textOffsetX,
                this.y + (this.height >> 1), this.align | this.anchor);
        }
        else
        {
            _f.drawChars(_g, this.text.toCharArray(), this.x + (this.width >> 1) + this.textOffsetX,
                this.y + (this.height >> 1), this.align | this.anchor);
        }

        // The image is placed from imageAlign the same way the text is placed from align; the
        // fallback branch always uses HCENTER.
        if (_i != null)
        {
            if (this.imageAlign == Graphics.RIGHT)
            {
                _g.drawImage(_i, this.x + this.width + this.imageOffsetX,
                    this.y + (this.height >> 1), this.imageAlign | Graphics.VCENTER);
            }
            else if (this.imageAlign == Graphics.LEFT)
            {
                _g.drawImage(_i, this.x + this.imageOffsetX,
                    this.y + (this.height >> 1), this.imageAlign | Graphics.VCENTER);
            }
            else
            {
                _g.drawImage(_i, this.x + (this.width >> 1) + this.imageOffsetX,
                    this.y + (this.height >> 1), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * No frame is drawn here. The icon frame is placed at the box's top-left corner, and the text
     * is centred just below the box, anchored at its top.
     */
    public final void paintIcon(Graphics _g, Sprite _s, int _icon, Font _f)
    {
        _s.setFrame(_icon);
        _s.setPosition(this.x, this.y);
        _s.paint(_g);

        if (_f != null)
        {
            _f.drawChars(_g, this.text.toCharArray(), this.x + (this.width / 2), this.y + this.height, Graphics.HCENTER|Graphics.TOP);
        }
    }

    /**
     * Unlike paintWithIndicator, this adds _indicatorYPos to the x coordinate.
     */
    public final void paintIndicator(Graphics _g, Sprite _s, int _indicatorYPos, int _state)
    {
        if (_state == this.activeState)
        {
            if (_s != null)
            {
                _s.setFrame(0);
                _s.setPosition(this.x + (this.width >> 1) + _indicatorYPos, this.y + (this.height >> 1));
                _s.paint(_g);
            }
        }
    }

    /**
     * A negative activeState gives false even when _state holds the same negative value.
     */
    public final boolean isActive(int _state)
    {
        if (this.activeState < 0)
        {
            return false;
        }
        else if (this.activeState == _state)
        {
            return true;
        }
        
        return false;
    }

    /**
     * Takes the centre and size of the box. Frames 0 to 8 form a 3x3 grid: row 0 to 2 is the top
     * edge, 3 to 5 the middle and 6 to 8 the bottom. The height is raised to at least two tiles so
     * the corners fit.
     */
    private static void drawFrame(Graphics _g, Sprite _s, int _x, int _y, int _w, int _h)
    {
        if (_h < (_s.getHeight() << 1))
        {
            _h = _s.getHeight() << 1;
        }

        int x0 = _x - (_w >> 1);
        int y0 = _y - (_h >> 1);

        // Counts of middle tiles, rounded up by one tile. For example, w=50 with 8-pixel tiles
        // gives (50-16)/8+1 = 5 tiles, covering 40 pixels, and the clip cuts this to the 34-pixel
        // middle span.
        int nc = (_w - (_s.getWidth() << 1)) / _s.getWidth() + 1;
        int nr = (_h - (_s.getHeight() << 1)) / _s.getHeight() + 1;

        int midHeight = _h - (_s.getHeight() << 1);
        int midWidth = _w - (_s.getWidth() << 1);

        int x_pos = x0;
        int y_pos = y0;

        // left upper corner
        _s.setFrame(0);
        _s.setPosition(x0, y0);
        _s.paint(_g);

        // Limits the left column to the space between the corners, so the extra tile does not
        // paint over the lower-left corner.
        _g.setClip(x0, y0 + _s.getHeight(), GameCanvas.screenWidth, midHeight);

        for (int r = 0; r < nr; r++)
        {
            y_pos += _s.getHeight();

            _s.setFrame(3);
            _s.setPosition(x0, y_pos);
            _s.paint(_g);
        }

        // Resets the clip to the full screen before each corner; any clip the caller had set is
        // lost after drawing.
        _g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // left lower corner
        int y_pos_down = y0 + _h - _s.getHeight();

        _s.setFrame(6);
        _s.setPosition(x0, y_pos_down);
        _s.paint(_g);

        // Clips the middle columns to midWidth, so the last partial column does not cover the
        // right-hand corners.
        _g.setClip(x0 + _s.getWidth(), y0, midWidth, GameCanvas.screenHeight);

        for (int c = 0; c < nc; c++)
        {
            x_pos += _s.getWidth();
            y_pos = y0;

            _s.setFrame(1);
            _s.setPosition(x_pos, y0);
            _s.paint(_g);

            // Fills the interior of each column with frame 4 between the top edge tile and the
            // bottom edge tile.
            for (int r = 0; r < nr; r++)
            {
                y_pos += _s.getHeight();

                _s.setFrame(4);
                _s.setPosition(x_pos, y_pos);
                _s.paint(_g);
            }

            // lower
            y_pos_down = y0 + _h - _s.getHeight();

            _s.setFrame(7);
            _s.setPosition(x_pos, y_pos_down);
            _s.paint(_g);
        }

        _g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // right upper
        int x_pos_right = x0 + _w - _s.getWidth();
        y_pos = y0;

        // The right column starts one tile width inside the right edge and mirrors the left column
        // using frames 2, 5 and 8.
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
        y_pos_down = y0 + _h - _s.getHeight();

        // The clip must be back to full screen before the lower-right corner, which lies below the
        // clipped middle span.
        _g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        _s.setFrame(8);
        _s.setPosition(x_pos_right, y_pos_down);
        _s.paint(_g);
    }
}
