/*
 * Holds an image's size and the point it is centred on, so other items can be laid out from its
 * left, right and bottom edges; the image itself is passed in again to paint.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image placed by its centre. */
public final class Picture
{
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	public Picture( Image image )
	{
		width = image.getWidth();
		height = image.getHeight();
	}

	public final void setPosition( int x, int y )
	{
		this.x = x;
		this.y = y;
	}

	public final int getLeft()
	{
		return x - ( width >> 1 );
	}

	/** The right edge. */
	public final int getOffset()
	{
		return x + ( width >> 1 );
	}

	public final int getBottom()
	{
		return y + ( height >> 1 );
	}

	public final void paint( Graphics g, Image image )
	{
		g.drawImage( image, x, y, Graphics.HCENTER | Graphics.VCENTER );
	}
}
