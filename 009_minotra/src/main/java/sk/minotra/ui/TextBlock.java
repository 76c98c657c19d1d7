/*
 * Keeps the lines of a text together with the widest line's width and the total height, filled
 * either as one line or through a TextBox wrap, and paints them one font height apart.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.font.BitmapFont;
import sk.minotra.util.TextBox;

/** Lines of text centred on x, the first one's top at y. */
public final class TextBlock
{
	private int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	private String[] lines = new String[0];

	public TextBlock( int x, int y )
	{
		this.x = x;
		this.y = y;
	}

	/** One line. */
	public final void setText( String text, BitmapFont font )
	{
		lines = new String[] { text };
		width = font.stringWidth( text.toCharArray() );
		height = font.getHeight();
	}

	/** The text broken into lines no wider than maxWidth. */
	public final void setWrappedText( TextBox box, String text, BitmapFont font, int maxWidth )
	{
		box.wrap( text, maxWidth );
		// One entry per wrapped line: a box 36 pixels high in a 12-pixel font gives 3.
		lines = new String[box.getHeight() / font.getHeight()];
		width = 0;
		for( int i = 0; i < lines.length; i++ )
		{
			lines[i] = box.getLine( i );
			int lineWidth = font.stringWidth( lines[i].toCharArray() );
			if( lineWidth > width )
				width = lineWidth;
		}
		// Height comes from the box, matching lines.length times the font height.
		height = box.getHeight();
	}

	public final void paint( Graphics g, BitmapFont font )
	{
		for( int i = 0; i < lines.length; i++ )
			font.drawString( g, lines[i].toCharArray(), x, y + i * font.getHeight(), Graphics.HCENTER | Graphics.TOP );
	}
}
