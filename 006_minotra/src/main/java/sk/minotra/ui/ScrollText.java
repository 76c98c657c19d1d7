/*
 * Shows word-wrapped text in a clipped box with a vertical scroll marker on its right edge.
 * initMarker must run before setText, which wraps the text, resets scrolling and sizes the marker
 * in proportion to the box. update then moves the scroll position while the scrollUp or scrollDown
 * flags are set, and draw renders the lines and the marker.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.MainCanvas;
import sk.minotra.geom.Rect;
import sk.minotra.font.Font;
import sk.minotra.text.TextWrapper;

public final class ScrollText {
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	public boolean scrollUp = false;
	public boolean scrollDown = false;
	private Rect marker;
	private int offset = 0;
	private int speed = 4;
	private int cornerRadius;
	private float lineHeightRatio = 0.0F;
	private TextWrapper wrapper;
	private int lineCount = 0;
	private int scrollPos = 0;
	private int maxScroll = 0;

	public ScrollText() {
	}

	public ScrollText(int centerX, int centerY, int width, int height) {
		this.x = centerX - (width >> 1);
		this.y = centerY - (height >> 1);
		this.width = width;
		this.height = height;
	}

	public final void setText(String text, Font font, int wrapWidth) {
		// The wrap width comes from the box width minus the marker width and a 10 pixel gap.
		wrapWidth = this.width - this.marker.width - 10;
		this.wrapper = new TextWrapper(font);
		this.wrapper.setText(text, wrapWidth);
		this.lineCount = this.wrapper.getHeight() / font.getHeight();
		this.scrollPos = 0;
		this.marker.x = this.x + this.width - this.marker.width;
		this.marker.y = this.y;
		float textHeight = (float)(font.getHeight() * this.lineCount);
		float ratio = textHeight / (float)this.height;
		// With font height 10, 30 lines and box height 100, the ratio is 3, the marker is 33
		// pixels tall and maxScroll is 200; maxScroll is negative when the text fits.
		this.marker.height = (int)((float)this.height / ratio);
		this.maxScroll = (int)textHeight - this.height;
		this.lineHeightRatio = ratio;
		this.speed = font.getHeight();
	}

	public final void initMarker() {
		this.marker = new Rect(0, 0, 4, 10);
		this.cornerRadius = 5;
	}

	public final void updateScroll() {
		if(this.scrollUp && this.scrollPos > 0) {
			this.scrollPos -= this.speed;
			if(this.scrollPos < 0) {
				this.scrollPos = 0;
			}

			if(this.lineHeightRatio > 0.0F) {
				// The marker offset is the scroll position scaled down by the same ratio; at
				// scrollPos 200 and ratio 3 it is 66, so the 33-pixel marker ends near the box
				// bottom.
				this.offset = (int)((float)this.scrollPos / this.lineHeightRatio);
			}
		}

		if(this.scrollDown && this.scrollPos < this.maxScroll) {
			this.scrollPos += this.speed;
			if(this.scrollPos > this.maxScroll) {
				this.scrollPos = this.maxScroll;
			}

			if(this.lineHeightRatio > 0.0F) {
				this.offset = (int)((float)this.scrollPos / this.lineHeightRatio);
			}
		}

	}

	public final void draw(Graphics g, Font font, Color color) {
		int lineY = this.y;
		g.setClip(this.x, lineY, this.width, this.height);

		for(int i = 0; i < this.lineCount; ++i) {
			lineY = this.y + i * font.getHeight() - this.scrollPos;
			font.draw(g, this.wrapper.getLine(i).toCharArray(), this.x + this.width / 2, lineY, Graphics.HCENTER|Graphics.TOP);
		}

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		if(this.height <= this.wrapper.getHeight()) {
			g.setColor(color.red, color.green, color.blue);
			g.fillRoundRect(this.marker.x, this.marker.y + this.offset, this.marker.width, this.marker.height, this.cornerRadius, this.cornerRadius);
		}

	}

	public final void update() {
		updateScroll();
	}
}
