/*
 * A text label kept as a center point and a size. Edge setters and getters convert between edges
 * and the center. Setting text with a font widens and heightens the label to fit, and paint
 * methods draw a tiled frame with centered text, or a sprite at the top-left, or an image at the
 * center. Use the four-argument constructor before any method that uses position; the empty
 * constructor leaves it null.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;

public final class TextLabel
{

	public Point position = null;
	private int width = 0;
	public int height = 0;
	private String text;

	public TextLabel()
	{
	}

	public TextLabel(int _left, int _top, int _width, int _height)
	{
		width = _width;
		height = _height;
		// The given left and top are stored as the position, which every other method treats as
		// the center.
		position = new Point(_left, _top);
	}

	public final void setTextAndMeasure(int _x, String _text, BitmapFont font)
	{
		text = _text;
		int len = font.measureWidth(text.toCharArray());
		// Width and height only grow. Here width matches the text exactly, with none of the 20 px
		// padding that setText(t, font) adds.
		if (width <= len)
		{
			width = len;
		}
		if (height <= font.getHeight())
		{
			height = font.getHeight();
		}

	}

	public final void setText(String t)
	{

		text = t;
	}

	public final void setText(String t, BitmapFont font)
	{
		text = t;
		if (font != null)
		{
			int len = font.measureWidth(text.toCharArray());
			if (width <= len)
			{
				// Width 50 with text 80 gives width 100. The center x stays put, so the label
				// grows on both sides, 10 px past each end of the text.
				width = len + 20;
			}
			if (height <= font.getHeight())
			{
				// The old top is saved and then restored after the height changes, so the label
				// grows downward. Center y 30 with height 10 has top 25; with font height 16 the
				// center becomes 33.
				int snapTop = position.y - (height >> 1);
				height = font.getHeight();
				setTop(snapTop);
			}
		}

	}

	public final void setTop(int top)
	{
		position.y = top + (height >> 1);
	}

	public final void setLeft(int x)
	{
		position.x = x + (width >> 1);
	}

	public final void setRight(int x)
	{
		position.x = x - (width >> 1);
	}

	public final void setBottom(int y)
	{
		position.y = y - (height >> 1);
	}

	public final int getTop()
	{
		return position.y - (height >> 1);
	}

	public final int getLeft()
	{
		return position.x - (width >> 1);
	}

	public final int getBottom()
	{
		return position.y + (height >> 1);
	}

	public final void paintFrame(Graphics g, Sprite s, BitmapFont font)
	{
		// The frame is drawn before the text so the text paints over it. A null text makes
		// toCharArray throw.
		SpriteTiler.drawHorizontalEnds(g, s, getLeft(), getTop(), width);
		if (font != null)
		{
			font.drawText(g, text.toCharArray(), position.x, position.y,
					Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	public final void paintIcon(Graphics g, Sprite s, int frame)
	{
		int shiftY = getTop();
		int shiftX = getLeft();

		s.setFrame(frame);
		s.setPosition(shiftX, shiftY);
		s.paint(g);
	}

	public final void paintSprite(Graphics g, Sprite s, int frame)
	{
		s.setFrame(frame);
		s.setPosition(getLeft(), getTop());
		s.paint(g);
	}

	public final void paintImage(Graphics g, Image i)
	{
		if (i != null)
		{
			g.drawImage(i, position.x, position.y, Graphics.VCENTER
					| Graphics.HCENTER);
		}
	}

	public final boolean contains(int x, int y)
	{
		// The bounds are inclusive on all four sides; the right bound is the center plus half the
		// width.
		if (x >= getLeft() && x <= position.x + (width >> 1))
		{
			if (y >= getTop() && y <= getBottom())
			{
				return true;
			}
		}

		return false;

	}

}
