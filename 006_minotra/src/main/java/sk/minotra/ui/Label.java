/*
 * Holds a rectangle by its center point and size, for a text box or sprite slot on screen. Edge
 * getters and setters convert between center and edges using half the width or height, rounded
 * down by a shift, so they agree only up to that rounding. Text setters may grow the box to fit
 * the measured text; the draw methods then paint a capped sprite row from the top-left corner, and
 * text or an image at the center.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.Font;

public final class Label {
	/**
	 * Center of the box, not its corner; it stays null after the no-argument constructor, so the
	 * edge methods need it set first.
	 */
	public Point position = null;
	private int width = 0;
	public int height = 0;
	private String text;

	public Label() {
	}

	public Label(int x, int y, int width, int height) {
		this.width = width;
		this.height = height;
		this.position = new Point(x, y);
	}

	public final void setTextSized(int textWidth, String text, Font font) {
		this.text = text;
		textWidth = font.measure(this.text.toCharArray());
		if(this.width <= textWidth) {
			this.width = textWidth;
		}

		if(this.height <= font.getHeight()) {
			this.height = font.getHeight();
		}

	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setTextAndFit(String text, Font font) {
		this.text = text;
		if(font != null) {
			int textWidth = font.measure(this.text.toCharArray());
			int top;
			// Width only grows: text at least as wide as the box gets 20 pixels of padding, and
			// narrower text leaves the width alone.
			if(this.width <= textWidth) {
				this.width = textWidth + 20;
			}

			if(this.height <= font.getHeight()) {
				// The top is read before the height changes and restored after, so the box grows
				// downward; for center y 50, height 10 and font height 14, top 45 is kept and y
				// becomes 52.
				top = this.getTop();
				this.height = font.getHeight();
				this.setTop(top);
			}

		}
	}

	public final void setTop(int top) {
		this.position.y = top + (this.height >> 1);
	}

	public final void setLeft(int left) {
		this.position.x = left + (this.width >> 1);
	}

	public final void setRight(int right) {
		this.position.x = right - (this.width >> 1);
	}

	public final void setBottom(int bottom) {
		this.position.y = bottom - (this.height >> 1);
	}

	public final int getTop() {
		return this.position.y - (this.height >> 1);
	}

	public final int getLeft() {
		return this.position.x - (this.width >> 1);
	}

	public final int getBottom() {
		return this.position.y + (this.height >> 1);
	}

	public final void drawWithText(Graphics g, Sprite sprite, Font font) {
		TileDrawer.drawSpriteRowCapped(g, sprite, this.getLeft(), this.getTop(), this.width);
		if(font != null) {
			font.draw(g, this.text.toCharArray(), this.position.x, this.position.y, Graphics.HCENTER|Graphics.VCENTER);
		}

	}

	public final void drawSpriteFrame(Graphics g, Sprite sprite, int frame) {
		sprite.setFrame(frame);
		sprite.setPosition(this.getLeft(), this.getTop());
		sprite.paint(g);
	}

	public final void drawSpriteFrameAlt(Graphics g, Sprite sprite, int frame) {
		sprite.setFrame(frame);
		sprite.setPosition(this.getLeft(), this.getTop());
		sprite.paint(g);
	}

	public final void drawImage(Graphics g, Image image) {
		if(image != null) {
			g.drawImage(image, this.position.x, this.position.y, Graphics.HCENTER|Graphics.VCENTER);
		}

	}

	public final boolean contains(int x, int y) {
		// Inclusive on all four edges; the right edge is computed inline as center plus half
		// width.
		return x >= this.getLeft() && x <= this.position.x + (this.width >> 1) && y >= this.getTop() && y <= this.getBottom();
	}
}
