package sk.minotra.layout;

import javax.microedition.lcdui.Graphics;

import sk.minotra.MainCanvas;
import sk.minotra.font.BitmapFont;
import sk.minotra.text.TextWrapper;
import sk.minotra.util.Rect;

public final class ScrollableText {

	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	private boolean dragging = false;
	private Rect scrollBar;
	private int scrollBarY = 0;
	private int scrollBarR;
	private float ratio = 0;
	private TextWrapper textWrapper;
	private int maxLines;
	private int currentY = 0;
	private int maxY = 0;
	private int dragStartY = 0;
	private int oldY = 0;

	public ScrollableText() {
	}

	public ScrollableText(int centerX, int centerY, int width, int height) {
		this.x = centerX - (width >> 1);
		this.y = centerY - (height >> 1);

		this.width = width;
		this.height = height;
	}

	private int rightEdge() {
		return this.x + this.width;
	}

	/**
	 * call this when the text has changed; will rewrap the text
	 */
	public final void setText(String text, BitmapFont font, int style) {
		// 10 should be the margin
		int maxWidth = width - scrollBar.width - 10;

		// wrap text
		textWrapper = new TextWrapper(font);
		textWrapper.setText(text, maxWidth);

		this.maxLines = this.textWrapper.getHeight() / font.getLineHeight();
		this.currentY = 0;

		// place the scroll bar on the right side of the text area
		scrollBar.x = this.rightEdge() - scrollBar.width;
		scrollBar.y = this.y;
		// total height of the wrapped text
		float maxH = maxLines * font.getLineHeight();
		// how may times bigger than the visible area the text is
		float delta = maxH / height;
		// caculate scroll bar height based on ratio and visible height
		scrollBar.height = (int) (height / delta);
		// the maximum scroll offset
		maxY = (int) maxH - height;
		ratio = delta;
	}

	public final void initScrollBar() {
		// some default code to add scroll bar
		this.scrollBar = new Rect(0, 0, 2, 20);
		this.scrollBarR = 15;
	}

	public final void draw(Graphics g, BitmapFont font) {
		int y = this.y;

		g.setClip(x, this.y, width, height);

		for (int i = 0; i < this.maxLines; i++) {
			// set the y correctly
			y = this.y + (i * font.getLineHeight()) - currentY;
			font.drawString(g, this.textWrapper.getLine(i).toCharArray(), this.x + (this.width / 2),
					y, Graphics.HCENTER | Graphics.TOP);
		}
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.setColor(255, 255, 255);
		// draw the scroll bar
		g.fillRoundRect(scrollBar.x, scrollBar.y + this.scrollBarY, scrollBar.width,
				scrollBar.height, this.scrollBarR, this.scrollBarR);
	}

	/**
	 * set the starting position when starting user interaction
	 */
	public final void pressAt(int x, int y) {
		if (x >= this.x && x <= this.rightEdge() && y >= this.y && y <= (this.y + this.height)) {
			dragging = true;
			dragStartY = y;
		}
	}

	/**
	 * set the new position when the users releases the cursor/screen
	 */
	public final void release() {
		dragging = false;
		oldY = currentY;
	}

	/**
	 * update the position where the cursor/screen is dragged
	 */
	public final void drag(int y) {
		if (dragging) {
			currentY = dragStartY - y + oldY;

			if (currentY < 0) {
				currentY = 0;
			}

			if (currentY > maxY) {
				currentY = maxY;
			}

			// set the marker position on the scroll bar
			if (ratio > 0) {
				scrollBarY = (int) (currentY / ratio);
			}
		}
	}
}
