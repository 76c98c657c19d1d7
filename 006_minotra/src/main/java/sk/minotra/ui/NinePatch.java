/*
 * Draws a resizable framed panel from one sprite sheet whose frames form a three-by-three grid:
 * frames 0 to 2 are the top row, 3 to 5 the middle and 6 to 8 the bottom, each read left to right.
 * The panel is kept as a center point and size, and the edge getters subtract or add half of each
 * dimension. Corners are painted once, while edge and center tiles repeat, and clipping trims the
 * last repeated tile so it does not overlap the far edge.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.MainCanvas;

public final class NinePatch {
	public int centerX = 0;
	public int centerY = 0;
	public int width = 0;
	public int height = 0;

	public NinePatch() {
		this.centerX = 0;
		this.centerY = 0;
		this.width = 0;
		this.height = 0;
	}

	public NinePatch(int centerX, int centerY, int width, int height) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.width = width;
		this.height = height;
	}

	public final int getRight() {
		return this.centerX + (this.width >> 1);
	}

	public final int getLeft() {
		return this.centerX - (this.width >> 1);
	}

	public final int getBottom() {
		return this.centerY + (this.height >> 1);
	}

	public final int getTop() {
		return this.centerY - (this.height >> 1);
	}

	public final void drawNinePatch(Graphics g, Sprite sprite) {
		// The height is raised to at least two tile heights so the top and bottom caps never
		// overlap; this changes the stored height.
		if(this.height < sprite.getHeight() << 1) {
			this.height = sprite.getHeight() << 1;
		}

		int left = this.centerX - (this.width >> 1);
		int top = this.centerY - (this.height >> 1);
		int columns = (this.width - (sprite.getWidth() << 1)) / sprite.getWidth() + 1;
		// One tile more than fits, so the inner strip is always covered; with height 50 and tile
		// 16, inner is 18 and rows is 2, reaching 14 pixels past the strip before the clip trims
		// it.
		int rows = (this.height - (sprite.getHeight() << 1)) / sprite.getHeight() + 1;
		int innerHeight = this.height - (sprite.getHeight() << 1);
		int innerWidth = this.width - (sprite.getWidth() << 1);
		int x = left;
		int y = top;
		sprite.setFrame(0);
		sprite.setPosition(left, top);
		sprite.paint(g);
		g.setClip(left, top + sprite.getHeight(), MainCanvas.screenWidth, innerHeight);

		int i;
		for(i = 0; i < rows; ++i) {
			y += sprite.getHeight();
			sprite.setFrame(3);
			sprite.setPosition(left, y);
			sprite.paint(g);
		}

		// The clip is reset to the full screen between passes so the corner caps are not cut off.
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		y = top + this.height - sprite.getHeight();
		sprite.setFrame(6);
		sprite.setPosition(left, y);
		sprite.paint(g);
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

			y = top + this.height - sprite.getHeight();
			sprite.setFrame(7);
			sprite.setPosition(x, y);
			sprite.paint(g);
		}

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		x = left + this.width - sprite.getWidth();
		y = top;
		sprite.setFrame(2);
		sprite.setPosition(x, top);
		sprite.paint(g);
		g.setClip(x, top + sprite.getHeight(), MainCanvas.screenWidth, innerHeight);

		for(i = 0; i < rows; ++i) {
			y += sprite.getHeight();
			sprite.setFrame(5);
			sprite.setPosition(x, y);
			sprite.paint(g);
		}

		y = top + this.height - sprite.getHeight();
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		sprite.setFrame(8);
		sprite.setPosition(x, y);
		sprite.paint(g);
	}

	public final void draw(Graphics g, Sprite sprite) {
		drawNinePatch(g, sprite);
	}
}
