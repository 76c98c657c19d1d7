/*
 * Static helpers draw sprites and images repeated over an area of a MIDP Graphics context.
 * tilePanel builds a box centred on a point from a nine-frame sprite, using clip rectangles to cut
 * repeated edge and fill tiles to size; the strip helpers lay tiles along one row or column. Each
 * helper changes the frame and position of the sprite it is given.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameScreen;

public final class SpriteTiler
{

	static
	{
		new Color(255, 0, 0);
		new Color(0, 255, 0);
		new Color(0, 0, 255);
	}

	/**
	 * Frames 0 to 8 are read as a 3x3 grid: 0-2 top row, 3-5 middle, 6-8 bottom. Height is raised
	 * to at least two tiles; width is not.
	 */
	public static void tilePanel(Graphics g, Sprite s, int x, int y,
			int width, int height)
	{
		if (height < (s.getHeight() << 1))
			height = s.getHeight() << 1;
		int left = x - (width >> 1);
		int top = y - (height >> 1);

		// One more middle tile than fits is drawn and the clip trims the excess: width 50 with
		// 16-pixel tiles gives (50-32)/16+1 = 2 tiles, clipped to the 18-pixel gap.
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
		s.setPosition(left, currentY);
		s.paint(g);

		// left middle
		g.setClip(left, currentY + s.getHeight(), GameScreen.screenWidth,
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
		// Clip is reset to the whole screen before each corner so corners are never cut; on return
		// the clip is the full screen, not the caller's.
		currentY = top + height - s.getHeight();
		s.setFrame(6);
		s.setPosition(left, currentY);
		s.paint(g);

		// middle columns
		g.setClip(left + s.getWidth(), top, middleWidth,
				GameScreen.screenHeight);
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
		currentX = left + width - s.getWidth();
		currentY = top;
		s.setFrame(2);
		s.setPosition(currentX, top);
		s.paint(g);

		// right middle
		g.setClip(currentX, top + s.getHeight(), GameScreen.screenWidth,
				middleHeight);
		// currentY is back at top here, so right edge tiles start one tile below the corner, like
		// the left ones.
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

	public static void tileHorizontal(Graphics g, Sprite s, int xPos,
			int yPos, int length)
	{
		s.setFrame(0);
		// Each paint shifts by one pixel, so length counts pixel offsets, not tiles.
		for (int i = 0; i < length; i++)
		{
			int progress = xPos + i;
			s.setPosition(progress, yPos);
			s.paint(g);
		}
	}

	public static void tileHorizontalTrim(Graphics g, Sprite s, int xPos,
			int yPos, int length)
	{
		int tileLength = s.getWidth();

		s.setFrame(0);
		int i = 0;
		int progress = xPos;
		// Whole tiles go down while another fits, then the last is right-aligned and may overlap:
		// width 16, length 40 paints at 0, 16, then 24.
		while (tileLength * i < length - tileLength)
		{
			progress = xPos + (tileLength * i);
			s.setPosition(progress, yPos);
			s.paint(g);
			i++;
		}
		s.setPosition(xPos + length - tileLength, yPos);
		s.paint(g);
	}

	public static void drawHorizontalEnds(Graphics g, Sprite s, int xPos,
			int yPos, int length)
	{
		int tileLength = s.getWidth();

		s.setFrame(0);
		s.setPosition(xPos, yPos);
		s.paint(g);

		s.setFrame(1);
		int i = 1;
		// Frame 0 is the left cap, 1 the middle, 2 the right cap. Length 56, tile 16: caps at 0
		// and 40, middles at 16 and 24.
		while (tileLength * i < length - tileLength - tileLength)
		{
			s.setPosition(xPos + (tileLength * i), yPos);
			s.paint(g);
			i++;
		}

		s.setPosition(xPos + length - tileLength - tileLength, yPos);
		s.paint(g);

		s.setFrame(2);
		s.setPosition(xPos + length - tileLength, yPos);
		s.paint(g);
	}

	public static void tileVerticalImage(Graphics g, Image i, int xPos,
			int yPos, int height)
	{
		int tileHeight = i.getHeight();
		int progress = yPos;
		int j = 0;
		// The last image follows the previous one rather than aligning to the end: height 25 with
		// a 10-pixel image draws at 0, 10 and 20, reaching 30.
		while (tileHeight * j < height - tileHeight)
		{
			progress = yPos + (tileHeight * j);
			g.drawImage(i, xPos, progress, Graphics.TOP | Graphics.LEFT);
			j++;
		}
		g.drawImage(i, xPos, yPos + (tileHeight * j), Graphics.TOP
				| Graphics.LEFT);
	}

	public static int sumOffsets(int next, int previous, int offset,
			int margin)
	{
		// Margin is added twice, once with each of next and previous.
		return next + margin + previous + margin + offset;
	}

}
