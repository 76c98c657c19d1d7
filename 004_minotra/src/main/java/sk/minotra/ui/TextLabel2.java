package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.font.BitmapFont;

public final class TextLabel2 {

	public Point bounds;

	public int textHeight = 0;
	public int textWidth = 0;
	
	private int anchor = 0;

	private String text;
	
	public TextLabel2(int w, int h) {
		bounds = new Point(w, h);
		
		// default is top/left
		anchor = Graphics.TOP | Graphics.LEFT;
	}

	public final int getWidth() {
		return bounds.x + textWidth;
	}

	public final int getHeight() {
		return bounds.y + textHeight;
	}
	
	public final void setText(String text, final BitmapFont f, final int anchor) {
		this.text = text;
		
		textHeight = f.getLineHeight();
		
		textWidth = f.measureWidth(this.text.toCharArray());
		
		this.anchor = anchor;
	}

	public final void paint(final Graphics g, final BitmapFont f) {
		if(f != null)
			f.drawText(g, text.toCharArray(), bounds.x, bounds.y, anchor);
	}
	
	public final void paintText(final Graphics g, final BitmapFont f, String text) {
		if(f != null) {
			this.text = text;
			
			textHeight = f.getLineHeight();
			
			textWidth = f.measureWidth(this.text.toCharArray());
			
			f.drawText(g, this.text.toCharArray(), bounds.x, bounds.y, anchor);
		}
	}
	
	public final void paintTopLeft(final Graphics g, final BitmapFont f, String text) {
		if(f != null) {
			this.text = text;
			
			textHeight = f.getLineHeight();
			
			textWidth = f.measureWidth(this.text.toCharArray());
			
			anchor = Graphics.VCENTER | Graphics.LEFT;
			
			f.drawText(g, this.text.toCharArray(), bounds.x, bounds.y, anchor);
		}
	}
}
