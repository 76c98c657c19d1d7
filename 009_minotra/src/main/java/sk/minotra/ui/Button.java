package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;

/** A button given by its centre and size: a framed label or an icon, and the area a touch hits. */
public final class Button
{
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	private int item = -1;
	private String label = "";
	private int icon = -1;

	public Button( int centerX, int centerY, int width, int height )
	{
		this.x = centerX - ( width >> 1 );
		this.y = centerY - ( height >> 1 );
		this.width = width;
		this.height = height;
	}

	public final int getTop()
	{
		return y;
	}

	public final boolean contains( int px, int py )
	{
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}

	/** The button's place in its menu (compared with the focus) and its label. */
	public final void setItem( int item, String label )
	{
		this.item = item;
		this.label = label;
	}

	public final void setLabel( String label )
	{
		this.label = label;
	}

	/** The icon the button shows. */
	public final void setIcon( int icon )
	{
		this.icon = icon;
	}

	public final boolean isSelected( int focus )
	{
		return focus == item;
	}

	/** The frame with the label; the cursor (if any) marks the button that has the focus, at its left edge. */
	public final void paint( Graphics g, Sprite frame, Image cursor, BitmapFont font, int focus )
	{
		draw( g, frame, cursor, font, 0, height >> 1, focus );
	}

	/** The frame with the label; the cursor's centre is (marginX, marginY) from the button's corner. */
	public final void draw( Graphics g, Sprite frame, Image cursor, BitmapFont font, int marginX, int marginY, int focus )
	{
		BubbleFrame.drawFrame( g, frame, x + ( width >> 1 ), y + ( height >> 1 ), width, height );
		font.drawString( g, label.toCharArray(), x + ( width >> 1 ), y + ( height >> 1 ), Graphics.HCENTER | Graphics.VCENTER );
		if( cursor != null && isSelected( focus ) )
			g.drawImage( cursor, x + marginX, y + marginY, Graphics.HCENTER | Graphics.VCENTER );
	}

	/** One frame of an icon sheet filling the button. */
	public final void paintIcon( Graphics g, Sprite icons, int frame )
	{
		icons.setFrame( frame );
		icons.setPosition( x, y );
		icons.paint( g );
	}

	public final void paintArrow( Graphics g, Sprite icons, int frame )
	{
		paintIcon( g, icons, frame );
	}

	public final void drawIcon( Graphics g, Sprite icons, int frame )
	{
		paintIcon( g, icons, frame );
	}

	public final void drawArrow( Graphics g, Sprite icons, int frame )
	{
		paintIcon( g, icons, frame );
	}
}
