package sk.minotra.layout;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.MainCanvas;
import sk.minotra.font.BitmapFont;
import sk.minotra.text.TextWrapper;

/**
 * Wrapped text drawn centred inside a frame tiled from a nine-frame sprite: corners 0, 2, 6, 8,
 * edges 1, 3, 5, 7, and centre 4.
 */
public final class FramedText {

	private int x = 0;
	private int y = 0;
	private int minWidth = 0;
	private int height = 0;
	private int centerX = 0;
	public int centerY = 0;
	private int width = 0;
	private int elementHeight = 0;
	private int maxLineWidth = 0;
	private int textHalfHeight = 0;
	private String[] lines;
	private int lineCount = 0;
	private boolean ready = false;

	/**
	 * The centre is kept in x and y. centerX and centerY, and so the edge getters, only take it
	 * after layout.
	 */
	public FramedText(int centerX, int centerY, int minWidth) {
		this.minWidth = minWidth;

		this.x = centerX;
		this.y = centerY;
	}

	/**
	 * get right edge of the frame
	 */
	public final int rightEdge() {
		return this.centerX + (this.width >> 1);
	}

	/**
	 * get left edge of the frame
	 */
	public final int leftEdge() {
		return this.centerX - (this.width >> 1);
	}

	/**
	 * get bottom edge of the frame
	 */
	public final int bottomEdge() {
		return this.centerY + (this.elementHeight >> 1);
	}

	public final void wrapText(TextWrapper textWrapper, String text, BitmapFont font) {
		textWrapper.setText(text, this.minWidth);

		// The line count is derived from pixel height: for example 36 / 12 gives 3 lines.
		this.lineCount = textWrapper.getHeight() / font.getLineHeight();
		int lc = lineCount;
		// count number of empty lines and calculate the correct number of lines
		// to display
		for (int i = 0; i < lineCount; i++) {
			if (textWrapper.getLine(i).length() < 1) {
				lc--;
			}
		}

		this.lines = new String[lc];

		// fill the array with the non-empty lines of the text wrapper's array
		int k = 0;
		for (int i = 0; i < lc; i++) {
			// Skips the empty lines. This relies on lc, counted above, never exceeding the number
			// of non-empty lines.
			while (textWrapper.getLine(k).length() < 1) {
				k++;
			}
			this.lines[i] = textWrapper.getLine(k++);
			// get maxLineWidth
			int tw = font.stringWidth(this.lines[i].toCharArray());

			if (this.maxLineWidth < tw) {
				this.maxLineWidth = tw;
			}
		}

		this.lineCount = lc;
		// For example, 3 lines at 12 px gives a height of 36 and a half height of 18.
		textHalfHeight = (lineCount * font.getLineHeight()) / 2;
		this.height = lineCount * font.getLineHeight();
		// Adds one space width of padding to the widest line.
		this.maxLineWidth += font.getSpaceWidth();
	}

	/**
	 * center the frame and set the real frame height
	 * @param heightOffset how much will be the frame higher than the text height
	 */
	public final void layout(int heightOffset) {
		// Until this runs, draw paints the text but no frame.
		ready = true;

		if (maxLineWidth > minWidth) {
			this.width = maxLineWidth;
		} else {
			this.width = minWidth;
		}

		this.elementHeight = height + heightOffset;
		this.centerX = x;
		this.centerY = y;
	}

	public final void draw(Graphics g, Sprite elem, BitmapFont font) {
		if (ready) {
			int x = centerX;
			int y = centerY;
			int width = this.width;
			int height = elementHeight;

			final int argX = x;
			final int argY = y;
			final int argWidth = width;
			final int argHeight = height;

			// the frame is at least two elements high
			if (argHeight < (elem.getHeight() << 1)) {
				height = elem.getHeight() << 1;
			}
			// left x align
			x = argX - (argWidth >> 1);
			// top y align
			y = argY - (height >> 1);
			// how many times the middle part of the frame has to be drawn
			final int horiz = ((argWidth - (elem.getWidth() << 1)) / elem.getWidth()) + 1;
			// how many times the vertical parts of the middle have to be drawn
			final int vert = ((height - (elem.getHeight() << 1)) / elem.getHeight()) + 1;
			// middle part clipping height
			final int cw = height - (elem.getHeight() << 1);
			// middle part clipping width
			final int ch = argWidth - (elem.getWidth() << 1);
			// frame sprite position x top and bottom
			int xl = x;
			// frame sprite position y left and right
			int yt = y;
			// draw four corners of the frame
			// top left
			elem.setFrame(0);
			// For example, width 100 with 16 px tiles gives horiz = (100 - 32) / 16 + 1 = 5. The
			// 80 px of middle tiles overshoot the 68 px gap, and clipping to ch trims the
			// overhang.
			elem.setPosition(x, yt);
			elem.paint(g);
			// draw middle left part
			g.setClip(x, yt + elem.getHeight(), MainCanvas.screenWidth, cw);

			// The clip stops the last left-edge tile from covering the bottom-left corner.
			for (int i = 0; i < vert; i++) {
				yt += elem.getHeight();

				elem.setFrame(3);
				elem.setPosition(x, yt);
				elem.paint(g);
			}

			g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

			// draw bottom left part and middle bottom part
			yt = y + height - elem.getHeight();

			elem.setFrame(6);
			elem.setPosition(x, yt);
			elem.paint(g);
			// The clip keeps the middle columns off the right-hand corners.
			g.setClip(x + elem.getWidth(), y, ch, MainCanvas.screenHeight);

			for (int j = 0; j < horiz; j++) {
				xl += elem.getWidth();
				yt = y;

				// draw top center
				elem.setFrame(1);
				elem.setPosition(xl, y);
				elem.paint(g);

				for (int i = 0; i < vert; i++) {
					yt += elem.getHeight();

					elem.setFrame(4);
					elem.setPosition(xl, yt);
					elem.paint(g);
				}

				yt = y + height - elem.getHeight();

				elem.setFrame(7);
				elem.setPosition(xl, yt);
				elem.paint(g);
			}

			g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

			// draw top right
			int xr = x + width - elem.getWidth();
			yt = y;

			elem.setFrame(2);
			elem.setPosition(xr, yt);
			elem.paint(g);

			g.setClip(xr, yt + elem.getHeight(), MainCanvas.screenWidth, cw);

			for (int i = 0; i < vert; i++) {
				yt += elem.getHeight();

				elem.setFrame(5);
				elem.setPosition(xr, yt);
				elem.paint(g);
			}

			yt = y + height - elem.getHeight();
			g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

			// draw right bottom
			elem.setFrame(8);
			elem.setPosition(xr, yt);
			elem.paint(g);
		}

		if (font != null) {
			// draw the text rows
			for (int i = 0; i < lineCount; i++) {
				// Rows use x and y directly, so text also draws before layout. The block is
				// centred vertically on y.
				int ty = this.y + (i * font.getLineHeight()) - textHalfHeight;

				font.drawString(g, lines[i].toCharArray(), this.x, ty,
						Graphics.HCENTER | Graphics.TOP);
			}
		}
	}
}
