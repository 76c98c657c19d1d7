/*
 * Wraps text into a list of lines: wrap splits it at each newline and hands every piece to
 * wrapLine, which adds words while the joined line still fits; getHeight and getLine read the
 * result.
 */
package sk.minotra.util;

import java.util.Vector;

import sk.minotra.font.BitmapFont;

/** Breaks a text into lines that fit a width in a font; a line break starts a new line. */
public final class TextBox
{
	private BitmapFont font;
	private Vector lines = new Vector();

	public TextBox( BitmapFont font )
	{
		this.font = font;
	}

	public final void wrap( String text, int width )
	{
		lines = new Vector();
		int start = 0;
		while( true )
		{
			int end = text.indexOf( '\n', start );
			if( end == -1 )
			{
				// A text ending in a newline still wraps the empty rest, adding an empty line.
				wrapLine( text.substring( start ), width );
				return;
			}
			wrapLine( text.substring( start, end ), width );
			start = end + 1;
		}
	}

	private void wrapLine( String text, int width )
	{
		String line = "";
		int start = 0;
		while( start <= text.length() )
		{
			int end = text.indexOf( ' ', start );
			if( end == -1 )
				end = text.length();
			String word = text.substring( start, end );
			String longer = line.length() == 0 ? word : line + " " + word;
			// A word is never pushed to a new line by itself, so one wider than width stays on a
			// line of its own.
			if( line.length() > 0 && font.stringWidth( longer.toCharArray() ) > width )
			{
				lines.addElement( line );
				line = word;
			}
			else
			{
				line = longer;
			}
			start = end + 1;
		}
		lines.addElement( line );
	}

	/** Height of all lines. */
	public final int getHeight()
	{
		return lines.size() * font.getHeight();
	}

	public final String getLine( int index )
	{
		return (String)lines.elementAt( index );
	}
}
