/*
 * Static helpers that draw sprites and images as tiles. drawBorderedSprite treats a nine-frame
 * sprite as a 3x3 box (frames 0 to 2 top, 3 to 5 middle, 6 to 8 bottom) and uses clip rectangles
 * to trim edge tiles that run past the box. The row helpers repeat a frame along a horizontal
 * length, and the column helper does the same vertically with an image. Clips are reset to
 * MainCanvas.screenWidth and screenHeight, so those values must match the drawing surface.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.MainCanvas;

public final class TileDrawer {

	public static void drawBorderedSprite(Graphics g, Sprite sprite, int centerX, int centerY, int width, int height) {
		// The height is raised to at least two tiles so the top and bottom rows always fit.
		if(height < sprite.getHeight() << 1) {
			height = sprite.getHeight() << 1;
		}

		int left = centerX - (width >> 1);
		int top = centerY - (height >> 1);
		// Counts round up past the inner span. Example: width 40, height 30, 8x8 tiles gives
		// columns (40-16)/8+1 = 4 and rows (30-16)/8+1 = 2, which covers 32 and 16 px of the 24
		// and 14 px inner spans, so the clips trim the overshoot.
		int columns = (width - (sprite.getWidth() << 1)) / sprite.getWidth() + 1;
		int rows = (height - (sprite.getHeight() << 1)) / sprite.getHeight() + 1;
		int innerHeight = height - (sprite.getHeight() << 1);
		int innerWidth = width - (sprite.getWidth() << 1);
		int x = left;
		int y = top;
		sprite.setFrame(0);
		sprite.setPosition(left, top);
		sprite.paint(g);
		g.setClip(left, y + sprite.getHeight(), MainCanvas.screenWidth, innerHeight);

		int i;
		for(i = 0; i < rows; ++i) {
			y += sprite.getHeight();
			sprite.setFrame(3);
			sprite.setPosition(left, y);
			sprite.paint(g);
		}

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		y = top + height - sprite.getHeight();
		sprite.setFrame(6);
		sprite.setPosition(left, y);
		sprite.paint(g);
		// The clip limits the middle columns to the inner width so the last column cannot paint
		// over the right edge.
		g.setClip(left + sprite.getWidth(), top, innerWidth, MainCanvas.screenHeight);

		for(i = 0; i < columns; ++i) {
			x += sprite.getWidth();
			y = top;
			sprite.setFrame(1);
			sprite.setPosition(x, top);
			sprite.paint(g);

			for(int row = 0; row < rows; ++row) {
				y += sprite.getHeight();
				sprite.setFrame(4);
				sprite.setPosition(x, y);
				sprite.paint(g);
			}

			y = top + height - sprite.getHeight();
			sprite.setFrame(7);
			sprite.setPosition(x, y);
			sprite.paint(g);
		}

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		x = left + width - sprite.getWidth();
		y = top;
		sprite.setFrame(2);
		sprite.setPosition(x, top);
		sprite.paint(g);
		g.setClip(x, y + sprite.getHeight(), MainCanvas.screenWidth, innerHeight);

		for(i = 0; i < rows; ++i) {
			y += sprite.getHeight();
			sprite.setFrame(5);
			sprite.setPosition(x, y);
			sprite.paint(g);
		}

		y = top + height - sprite.getHeight();
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		sprite.setFrame(8);
		sprite.setPosition(x, y);
		sprite.paint(g);
	}

	public static void drawSpriteRowRepeat(Graphics g, Sprite sprite, int x, int y, int length) {
		sprite.setFrame(0);
		for(int i = 0; i < length; ++i) {
			// Steps one pixel at a time, so the frame is painted length times with overlap.
			sprite.setPosition(x + i, y);
			sprite.paint(g);
		}
	}

	public static void drawSpriteRowFilled(Graphics g, Sprite sprite, int x, int y, int length) {
		int tileWidth = sprite.getWidth();
		sprite.setFrame(0);
		// The final tile is aligned to the right end. Example: tile 8, length 20 paints at 0 and
		// 8, then at 12, overlapping by 4 px.
		for(int i = 0; tileWidth * i < length - tileWidth; ++i) {
			sprite.setPosition(x + tileWidth * i, y);
			sprite.paint(g);
		}

		sprite.setPosition(x + length - tileWidth, y);
		sprite.paint(g);
	}

	public static void drawSpriteRowCapped(Graphics g, Sprite sprite, int x, int y, int length) {
		int tileWidth = sprite.getWidth();
		sprite.setFrame(0);
		sprite.setPosition(x, y);
		sprite.paint(g);
		sprite.setFrame(1);
		// Example: tile 8, length 40 puts the left cap at 0, middles at 8 and 16, a last middle at
		// 24 and the right cap at 32.
		for(int i = 1; tileWidth * i < length - tileWidth - tileWidth; ++i) {
			sprite.setPosition(x + tileWidth * i, y);
			sprite.paint(g);
		}

		sprite.setPosition(x + length - tileWidth - tileWidth, y);
		sprite.paint(g);
		sprite.setFrame(2);
		sprite.setPosition(x + length - tileWidth, y);
		sprite.paint(g);
	}

	public static void drawImageColumn(Graphics g, Image image, int x, int y, int length) {
		int tileHeight = image.getHeight();
		int i;
		// The last image is placed at the next index, not at the end. Example: height 10, length
		// 25 draws at 0, 10 and 20, reaching 30.
		for(i = 0; tileHeight * i < length - tileHeight; ++i) {
			g.drawImage(image, x, y + tileHeight * i, Graphics.LEFT|Graphics.TOP);
		}

		g.drawImage(image, x, y + tileHeight * i, Graphics.LEFT|Graphics.TOP);
	}

	public static int sumSpans(int first, int second, int third, int gap) {
		// Adds three spans and the two gaps between them.
		return first + gap + second + gap + third;
	}

	static {
		new Color(255, 0, 0);
		new Color(0, 255, 0);
		new Color(0, 0, 255);
	}

	public static void drawSpriteRow(Graphics g, Sprite sprite, int x, int y, int length) {
		drawSpriteRowRepeat(g, sprite, x, y, length);
	}
}
