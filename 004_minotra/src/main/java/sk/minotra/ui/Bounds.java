/*
 * Describes a rectangle by its center and size, and works out each edge as the center plus or
 * minus half the size. draw uses these numbers to tile a nine-frame sprite into a box: corner
 * frames at the corners, edge frames along the sides and a fill frame in the middle. Clipping cuts
 * the repeated tiles so they stay between the corners.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameScreen;

public final class Bounds
{

	public int centerX = 0;
	public int centerY = 0;
	public int width = 0;

	public int height = 0;

	public Bounds()
	{
		centerX = 0;
		centerY = 0;
		width = 0;
		height = 0;
	}

	public Bounds(int _x, int _y, int _w, int _h)
	{
		centerX = _x;
		centerY = _y;
		width = _w;
		height = _h;
	}

	public final int right()
	{

		// The shift rounds half the size down, so an odd size loses a pixel: width 5 with center
		// 10 gives left 8 and right 12, only 4 apart.
		return centerX + (width >> 1);
	}

	public final int left()
	{
		return centerX - (width >> 1);
	}

	public final int bottom()
	{
		return centerY + (height >> 1);
	}

	public final int top()
	{
		return centerY - (height >> 1);
	}

	public final int getRight()
	{
		return right();
	}

	public final int getLeft()
	{
		return left();
	}

	public final int getBottom()
	{
		return bottom();
	}

	public final int getTop()
	{
		return top();
	}

	public final void draw(Graphics g, Sprite s)
	{
		// This raises the stored height for good, to at least two tiles, so the top and bottom
		// corners never overlap.
		if (height < (s.getHeight() << 1))
			height = s.getHeight() << 1;
		
		int left = centerX - (width >> 1);
		int top = centerY - (height >> 1);

		// This rounds the tile count up by one. For width 100 and a 16 px tile, (100-32)/16+1 = 5
		// tiles cover 80 px. The clip to middleWidth (68) cuts off the overhang.
		int middleHorizontal = (width - (s.getWidth() << 1)) / s.getWidth()
				+ 1;
		int middleVertical = (height - (s.getHeight() << 1)) / s.getHeight()
				+ 1;
		int middleHeight = height - (s.getHeight() << 1);
		int middleWidth = width - (s.getWidth() << 1);

		int currentX = left;
		int currentY = top;

		// top left corner
		s.setFrame(0);
		s.setPosition(left, top);
		s.paint(g);

		// left middle
		g.setClip(left, top + s.getHeight(), GameScreen.screenWidth,
				middleHeight);
		for (int i = 0; i < middleVertical; i++)
		{
			currentY += s.getHeight();
			s.setFrame(3);
			s.setPosition(left, currentY);
			s.paint(g);
		}

		// bottom left corner
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		currentY = top + height - s.getHeight();
		s.setFrame(6);
		s.setPosition(left, currentY);
		s.paint(g);

		// middle columns
		g.setClip(left + s.getWidth(), top, middleWidth,
				GameScreen.screenHeight);
		// Each middle column paints its top edge (frame 1), then its fill tiles (frame 4), then
		// its bottom edge (frame 7).
		for (int i = 0; i < middleHorizontal; i++)
		{

			currentX += s.getWidth();
			currentY = top;
			s.setFrame(1);
			s.setPosition(currentX, top);
			s.paint(g);

			for (int j = 0; j < middleVertical; j++)
			{
				currentY += s.getHeight();
				s.setFrame(4);
				s.setPosition(currentX, currentY);
				s.paint(g);
			}

			currentY = top + height - s.getHeight();
			s.setFrame(7);
			s.setPosition(currentX, currentY);
			s.paint(g);
		}
		// top right corner
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		// The right column lines up with the right edge, not with the tile count, so it can
		// overlap the last middle column. The earlier clip keeps that column from showing through.
		currentX = left + width - s.getWidth();
		currentY = top;
		s.setFrame(2);
		s.setPosition(currentX, top);
		s.paint(g);

		// right middle
		g.setClip(currentX, top + s.getHeight(), GameScreen.screenWidth,
				middleHeight);
		// currentY still holds top (set above), so the first right edge tile lands one tile below
		// the top.
		for (int j = 0; j < middleVertical; j++)
		{
			currentY += s.getHeight();
			s.setFrame(5);
			s.setPosition(currentX, currentY);
			s.paint(g);
		}

		// bottom right corner
		currentY = top + height - s.getHeight();
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		s.setFrame(8);
		s.setPosition(currentX, currentY);
		s.paint(g);
	}
}
