/*
 * Draws one line of text through a Font at a stored position and keeps the text's pixel width and
 * the font's line height for layout. setText stores the text and anchor without drawing. draw
 * repeats the stored text, while drawText and paintTopLeft store new text, measure it and draw it
 * at once.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.font.Font;

public class TextLabel2 {

	public Point position;

	public int height = 0;
	public int width = 0;
	
	private int anchor = 0;

	private String text;
	
	public TextLabel2(int w, int h) {
		position = new Point(w, h);
		
		// default is top/left
		anchor = Graphics.TOP | Graphics.LEFT;
	}

	/**
	 * Returns the right edge, which is position.x plus width, not the width itself: an x of 10 and
	 * a width of 40 give 50.
	 */
	public final int getWidth() {
		return position.x + width;
	}

	public final int getBottom() {
		return position.y + height;
	}
	
	public final void setText(String text, final Font f, final int anchor) {
		this.text = text;
		
		height = f.getLineHeight();
		
		width = f.measureWidth(this.text.toCharArray());
		
		this.anchor = anchor;
	}

	/**
	 * text is null until setText, drawText or paintTopLeft sets it.
	 */
	public final void draw(final Graphics g, final Font f) {
		if(f != null)
			f.drawText(g, text.toCharArray(), position.x, position.y, anchor);
	}
	
	public final void drawText(final Graphics g, final Font f, String text) {
		if(f != null) {
			this.text = text;
			
			height = f.getLineHeight();
			
			width = f.measureWidth(this.text.toCharArray());
			
			f.drawText(g, this.text.toCharArray(), position.x, position.y, anchor);
		}
	}
	
	public final void paintTopLeft(final Graphics g, final Font f, String text) {
		if(f != null) {
			this.text = text;
			
			height = f.getLineHeight();
			
			width = f.measureWidth(this.text.toCharArray());
			
			// Anchors the text at the left, vertically centred on position.y, and keeps this
			// anchor for later draw calls.
			anchor = Graphics.VCENTER | Graphics.LEFT;
			
			f.drawText(g, this.text.toCharArray(), position.x, position.y, anchor);
		}
	}
}
