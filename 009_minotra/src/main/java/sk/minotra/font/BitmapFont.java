package sk.minotra.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A font drawn from one image strip: glyph i starts where the widths of the glyphs before it end. */
public final class BitmapFont
{
	private Image image;
	private char[] glyphs;
	private short[] widths;
	private short[] offsets;
	private int spacing;
	private int spaceWidth;

	public BitmapFont( Image image, char[] glyphs, short[] widths, int spacing, int spaceWidth )
	{
		this.image = image;
		this.glyphs = glyphs;
		this.widths = widths;
		this.spacing = spacing;
		this.spaceWidth = spaceWidth;

		offsets = new short[glyphs.length];
		short x = 0;
		for( int i = 0; i < glyphs.length; i++ )
		{
			offsets[i] = x;
			x += widths[i];
		}
	}

	/** Index of the glyph, or -1 when the font lacks it (drawn as a space). */
	private int indexOf( char c )
	{
		for( int i = 0; i < glyphs.length; i++ )
		{
			if( glyphs[i] == c )
				return i;
		}
		return -1;
	}

	public final int getHeight()
	{
		return image.getHeight();
	}

	/** Extra space after each glyph. */
	public final int getSpacing()
	{
		return spacing;
	}

	/** Width of a space. */
	public final int charWidth()
	{
		return spaceWidth;
	}

	public final int stringWidth( char[] text )
	{
		int width = 0;
		for( int i = 0; i < text.length; i++ )
		{
			int index = indexOf( text[i] );
			if( index == -1 )
				width += spaceWidth;
			else
				width += widths[index] + spacing;
		}
		return width;
	}

	public final int charsWidth( char[] text )
	{
		return stringWidth( text );
	}

	/** Draws the text at (x, y) placed by the anchor (LEFT, HCENTER, RIGHT with TOP, VCENTER, BOTTOM). */
	public final void drawString( Graphics g, char[] text, int x, int y, int anchor )
	{
		if( ( anchor & Graphics.HCENTER ) != 0 )
			x -= stringWidth( text ) >> 1;
		else if( ( anchor & Graphics.RIGHT ) != 0 )
			x -= stringWidth( text );

		if( ( anchor & Graphics.VCENTER ) != 0 )
			y -= getHeight() >> 1;
		else if( ( anchor & Graphics.BOTTOM ) != 0 )
			y -= getHeight();

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		for( int i = 0; i < text.length; i++ )
		{
			int index = indexOf( text[i] );
			if( index == -1 )
			{
				x += spaceWidth;
				continue;
			}
			g.setClip( clipX, clipY, clipWidth, clipHeight );
			g.clipRect( x, y, widths[index], getHeight() );
			g.drawImage( image, x - offsets[index], y, Graphics.TOP | Graphics.LEFT );
			x += widths[index] + spacing;
		}
		g.setClip( clipX, clipY, clipWidth, clipHeight );
	}

	public final void drawChars( Graphics g, char[] text, int x, int y, int anchor )
	{
		drawString( g, text, x, y, anchor );
	}
}
