/*
 * Draws a resizable frame from a sprite cut into a 3x3 grid of tiles. Frames 0-2 form the top row,
 * 3-5 the middle and 6-8 the bottom, so there are corners, edges and a center fill. The box is
 * stored by its center, and drawFrame turns that into a top-left corner. Edge and center tiles
 * repeat, and setClip stops them from drawing over the corners.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameCanvas;

public final class NinePatchBox 
{
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	
	public NinePatchBox()
	{
	    this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
	}
	
	public NinePatchBox(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Right edge: center plus half the width.
	 */
	public final int getRight()
	{
	    return x + (width >> 1);
	}
	
	public final int getBottom()
    {
        return y + (height >> 1);
    }
	
	public final void drawFrame(Graphics g, Sprite sprite)
	{
        // Raises the height to at least two tile heights so the top and bottom corners fit. This
        // changes the stored height for later calls.
        if (height < (sprite.getHeight() << 1))
        {
            height = sprite.getHeight() << 1;
        }

        int patchX = x - (width >> 1);
        int patchY = y - (height >> 1);
        
        // This counts the middle tiles across the width, with one extra so a partial last tile
        // fills the remainder. The clip trims its overflow. Example: width 50, tile 16 gives
        // frameWidth 18 and 2 tiles. The second tile covers 32-48 but is clipped at 34.
        int centralRows = (width - (sprite.getWidth() << 1)) / (sprite.getWidth()) + 1;
        int centralCols = (height - (sprite.getHeight() << 1)) / (sprite.getHeight()) + 1;
        
        int frameHeight = height - (sprite.getHeight() << 1);
        int frameWidth = width - (sprite.getWidth() << 1);
        
        int dx = patchX;
        int dy = patchY;
        
        // top left corner
        sprite.setFrame(0);
        sprite.setPosition(patchX, patchY);
        sprite.paint(g);
      
        // left edge
        g.setClip(patchX, patchY + sprite.getHeight(), GameCanvas.screenWidth, frameHeight);
        for(int i = 0; i < centralCols; i ++)
        {
            dy += sprite.getHeight();
            sprite.setFrame(3);
            sprite.setPosition(patchX, dy);
            sprite.paint(g);
        }
        
        // The clip is reset to the whole screen before each corner, so corners are never trimmed.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        
        // bottom left corner
        dy = patchY + height - sprite.getHeight();
        sprite.setFrame(6);
        sprite.setPosition(patchX, dy);
        sprite.paint(g);
        
        // top edge
        g.setClip(patchX + sprite.getWidth(), patchY, frameWidth, GameCanvas.screenHeight);
        
        int sy = patchY;
        // Each pass draws one column of tiles: the top edge, the center tiles below it, then the
        // bottom edge at the fixed bottom row.
        for(int i = 0; i < centralRows; i ++)
        {
            dx += sprite.getWidth();
            sy = patchY;
            
            sprite.setFrame(1);
            sprite.setPosition(dx, patchY);
            sprite.paint(g);
            
            // center
            for(int j = 0; j < centralCols; j ++)
            {
                sy += sprite.getHeight();
        
                sprite.setFrame(4);
                sprite.setPosition(dx, sy);
                sprite.paint(g);
            }
            
            // bottom edge
            sy = patchY + height - sprite.getHeight();
            sprite.setFrame(7);
            sprite.setPosition(dx, sy);
            sprite.paint(g);
        }
            
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        
        // top right corner
        dx = patchX + width - sprite.getWidth();
        dy = patchY;
        sprite.setFrame(2);
        sprite.setPosition(dx, patchY);
        sprite.paint(g);
        
        // right edge
        g.setClip(dx, patchY + sprite.getHeight(), GameCanvas.screenWidth, frameHeight);
        for(int i = 0; i < centralCols; i ++)
        {
            dy += sprite.getHeight();
            sprite.setFrame(5);
            sprite.setPosition(dx, dy);
            sprite.paint(g);
        }
        
        // bottom right corner
        dy = patchY + height - sprite.getHeight();
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        sprite.setFrame(8);
        sprite.setPosition(dx, dy);
        sprite.paint(g);
	}
}
