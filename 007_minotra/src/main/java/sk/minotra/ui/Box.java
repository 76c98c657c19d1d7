/*
 * Holds a rectangle by its center point and full size, and works out each edge from half the width
 * or height. setText can enlarge the box to fit a string in a given font. draw paints the box as a
 * horizontal strip of tiled sprite frames, with the text centered on it.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.graphics.Animation;

public final class Box
{
    /**
     * Center of the box. The default constructor leaves it null, so setText, the edge methods and
     * draw need a box made with the four-argument constructor.
     */
    public Point    position    = null;
    public int      width       = 0;
    private int     height      = 0;
    private String  text;
    
    public Box()
    {
        
    }

    public Box(int x, int y, int width, int height)
    {
        this.width = width;
        this.height = height;
        this.position = new Point(x, y);
    }
    
    /**
     * The box grows to fit the text but never shrinks. The width becomes the text width plus
     * border whenever the box is not already wider than the text.
     */
    public final void setText(String text, Animation font, int border)
    {
        this.text = text;
        
        if(font != null)
        {
            int textWidth = font.charsWidth(this.text.toCharArray());
            
            if(width <= textWidth)
            {
                this.width = textWidth + border;
            }
        
            if(height <= font.getHeight() )
            {
                // The top edge is taken before the height changes, so the box grows downward and
                // keeps its top. Example: y=100, height=10, font height 16 gives top 95, then
                // y=95+8=103.
                int top = position.y - (height >> 1);

                this.height = font.getHeight();
                setTop(top);
            }
            
        }
    }

    public final void setTop(int top)
    {
        position.y = top + (height >> 1);
    }
    public final void setLeft(int left)
    {
        position.x = left + (width >> 1);
    }
    public final void setRight(int right)
    {
        position.x = right - (width >> 1);
    }
    public final void setBottom(int bottom)
    {
        position.y = bottom - (height >> 1);
    }
    /**
     * Every edge uses height>>1 or width>>1, so an odd size loses a pixel. Example: x=50, width=21
     * gives left 40 and right 60.
     */
    public final int getTop()
    {
        return position.y - (height >> 1);
    }
    public final int getLeft()
    {
        return position.x - (width >> 1);
    }
    public final int getRight()
    {
        return position.x + (width >> 1);
    }
    public final int getBottom()
    {
        return position.y + (height >> 1);
    }

    /**
     * The strip is drawn from the left and top edges, while the text is drawn at the center point.
     */
    public final void draw(Graphics g, Sprite sprite, Animation fnt)
    {
        SpriteUtil.drawTiledSprite(g, sprite, getLeft(), getTop(), width);
        
        if(fnt != null)
        {
            fnt.drawChars(g, text.toCharArray(), position.x, position.y, 3);
        }
    }
    
    public final void drawFrame(Graphics g, Sprite sprite, int index)
    {
        sprite.setFrame(index);
        sprite.setPosition(getLeft(), getTop());
        sprite.paint(g);
    }
}
