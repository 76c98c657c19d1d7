package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Screen;

/** A framed area of the screen, kept as its centre and size. */
public final class Panel
{
	private int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	public Panel()
	{
	}

	/** Places the panel by its distances from the four edges of the screen. */
	public final void setArea( int left, int top, int right, int bottom )
	{
		width = Screen.width - left - right;
		height = Screen.height - top - bottom;
		x = left + ( width >> 1 );
		y = top + ( height >> 1 );
	}

	public final int getTop()
	{
		return y - ( height >> 1 );
	}

	public final int getBottom()
	{
		return y + ( height >> 1 );
	}

	public final void paint( Graphics g, Sprite frame )
	{
		BubbleFrame.drawFrame( g, frame, x, y, width, height );
	}
}
