package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.GameScreen;
import sk.minotra.font.BitmapFont;
import sk.minotra.geom.Rect;
import sk.minotra.text.TextWrapper;

/**
 * A scrollable text view. The text is automatically wrapped to fit the width of the area.
 * Dragging inside the area scrolls the text and a small scrollbar thumb on the right side
 * shows the position. Given height must not be greater than the actual height of the text
 * for the dragging to work.
 */
public final class ScrollableText {
	// coordinates of the scrollable area
	private int x = 0, y = 0, width = 0, height = 0;

	// top and bottom arrows
	public boolean scrollingUp = false, scrollingDown = false;
	private boolean dragging = false;

	// scrollbar
	private Rect thumb;
	// the y offset of the scrollbar thumb
	private int scrollOffsetPx = 0;
	private int lineHeight = 4;

	// radius used for drawing the scrollbar
	private int thumbRadius;
	
	// maps amount of pixels offset by the scrollbar to movement in the actual scrolled text
	private float pixelsPerUnit = 0;

	private TextWrapper textWrapper;
	private int lineCount;
	
	// current scroll position in pixels
	private int scrollPos = 0;
	
	// the maximum amount of pixels the text can be scrolled
	private int maxScroll = 0;

	// drag support
	private int pressY = 0;
	// the scroll position the drag starts from
	private int dragStartScroll = 0;
	
	/**
	 * Default constructor.
	 */
	public ScrollableText() {
		// also set defaults
		x = 0;
		y = 0;
		width = 0;
		height = 0;
		// not scrolling
		scrollingUp = false;
		scrollingDown = false;
		dragging = false;
		scrollOffsetPx = 0;
		pixelsPerUnit = 0;
		maxScroll = 0;
	}

	/**
	 * Takes the centre of the area. For w 51 and centerX 100, x is 75, because the halving rounds
	 * down.
	 */
	public ScrollableText(int centerX, int centerY, int w, int h) {
		x = centerX - (w >> 1);
		y = centerY - (h >> 1);
		width = w;
		height = h;
	}

	/**
	 * Returns the right coordinate of the scrollable area.
	 */
	private int right() {
		return x + width;
	}

	public final void setText(String text, BitmapFont f, int clipBottom){
		// space reserved next to the scrollbar thumb
		final int thumbMarginRight = 10;
		
		// init() must run first, since thumb is read here. The text wraps in the width left after
		// the thumb and a 10 px margin.
		int wrapWidth = width - thumb.width - thumbMarginRight;
		textWrapper = new TextWrapper(f);
		textWrapper.setText(text, wrapWidth);
		// set the vertical scroll length by dividing text height by line height
		lineCount = textWrapper.getHeight() / f.getLineHeight();
		scrollPos = 0;
		// repositions and resize the thumb based on the text height
		thumb.x = right() - thumb.width;
		thumb.y = y;
		final float contentHeight = f.getLineHeight() * lineCount;
		final float viewportHeight = height;
		// scale the visible area against the entire text height
		final float scale = contentHeight / viewportHeight;
		// set the y axis thumb size
		thumb.height = (int)(height / scale);
		maxScroll = (int) contentHeight - height;
		pixelsPerUnit = scale;
		
		lineHeight = f.getLineHeight();
	}
	
	/**
	 * Creates the rect for the scrollbar thumb and sets its corner radius.
	 */
	public final void init() {
		thumb = new Rect(0, 0, 4, 10);
		final int thumbDiameter = 10;
		thumbRadius = thumbDiameter >> 1;
	}

	public final void update() {
		// Each update moves the text one line and clamps it to 0..maxScroll.
		if (scrollingUp && scrollPos > 0) {
			scrollPos -= lineHeight;
			if (scrollPos< 0) {
				scrollPos = 0;
			}
			// pixelsPerUnit stays 0 until setText runs, and this check skips the division then.
			if(pixelsPerUnit > 0) {
				scrollOffsetPx = (int)(scrollPos / pixelsPerUnit);
			}
		}
		if (scrollingDown && scrollPos < maxScroll) {
			scrollPos += lineHeight;
			if (scrollPos > maxScroll) {
				scrollPos = maxScroll;
			}
			if(pixelsPerUnit > 0) {
				scrollOffsetPx = (int)(scrollPos / pixelsPerUnit);
			}
		}
	}

	/**
	 * Draws the text and the scroll bar thumb.
	 */
	public final void paint(final Graphics g, final BitmapFont f, final Color menuBgColor) {
		// a clip rect to prevent text from going out of the box
		final int topMargin = 0;// px
		g.setClip(x, y + topMargin, width, height);

		// draw the wrapped string
		for (int i = 0; i < lineCount; i++) {
			// Lines scroll up by scrollPos, and the clip hides whatever leaves the box.
			final int drawY = y + topMargin + i * f.getLineHeight() - scrollPos;
			f.drawText(g, textWrapper.getLine(i).toCharArray(), this.x + this.width / 2, drawY, Graphics.HCENTER | Graphics.TOP);
		}
		
		// disable clipping after text was drawn
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

		// draw the scrollbar thumb
		// if the area is draggable at all
		if (height <= textWrapper.getHeight()) {
			// the thumb is moved down by the scroll offset in pixels
			g.setColor(menuBgColor.red, menuBgColor.green, menuBgColor.blue);
			g.fillRoundRect(thumb.x, thumb.y + scrollOffsetPx, thumb.width, thumb.height, thumbRadius, thumbRadius);
		}
	}

	public final void press(int pX, int pY) {
		// if the area is draggable at all
		if (height <= textWrapper.getHeight()) {
			// if touch is inside the scrollable area
			if (pX >= x && pX <= right() && pY >= y && pY <= y + height) {
				dragging = true;
				pressY = pY;
				dragStartScroll = scrollPos;
			}
		}
	}
	
	public final void release() {
		// if the area is draggable at all
		if (height <= textWrapper.getHeight()) {
			dragging = false;
			// The next drag starts from wherever this one ended.
			dragStartScroll = scrollPos;
		}
	}

	public final void drag(int pY) {
		if (dragging) {
			// Moving the finger up raises scrollPos, and the distance counts from the press point.
			scrollPos = pressY - pY + dragStartScroll;

			if (scrollPos < 0) {
				scrollPos = 0;
			}
			if (scrollPos > maxScroll) {
				scrollPos = maxScroll;
			}

			// update scroll thumb position
			if (pixelsPerUnit > 0) {
				scrollOffsetPx = (int) (scrollPos / pixelsPerUnit);
			}
		}
	}
}
