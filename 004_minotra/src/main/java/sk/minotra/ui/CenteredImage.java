/*
 * Stores a center point and the image's size; draw anchors the image on that center.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CenteredImage
{

	public Point position = null;
	public int width = 0;
	public int height = 0;

	public CenteredImage(int _x, int _y, Image i)
	{
		width = i.getWidth();
		height = i.getHeight();
		position = new Point(_x, _y);
	}

	public final void setCenter(int _x, int _y)
	{
		// Treats the argument as the top-left corner: with width 40, _x 10 gives center x 30.
		position.x = _x + (width >> 1);
		position.y = _y + (height >> 1);
	}

	public final void setCenterX(int _x)
	{
		position.x = _x + (width >> 1);

	}

	public final void alignTopCenter()
	{
		// Puts the center half a height above y 0, so with height 20 the drawn image spans y -20
		// to 0.
		position.y = 0 - (height >> 1);
	}

	public final int getRightEdge()
	{
		return position.x + (width >> 1);
	}

	public final int getBottomEdge()
	{
		return position.y + (height >> 1);
	}

	public final void draw(Graphics g, Image i)
	{
		if (i != null)
		{
			g.drawImage(i, position.x, position.y, Graphics.VCENTER
					| Graphics.HCENTER);
		}
	}

}
