package sk.minotra.layout;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image element with anchor and positioning.
 * AnchoredImage holds the center position and size of one image.
 * 
 * This class is used to separate the rendering setup of anchored
 * images from the image itself. The same Image object can be used
 * in multiple AnchoredImage instances.
 * 
 */
public final class AnchoredImage {
	
	/** Creates a new AnchoredImage instance.
	 * The position is set to half of the image width and height.
	 * @param img Image
	 */
	public AnchoredImage(Image img) {
		width = img.getWidth();
		height = img.getHeight();
		x = width>>1;
		y = height>>1;
	}
	
	/** Creates a new AnchoredImage instance.
	 * Create a new AnchoredImage instance with the given X and Y of 0.
	 * @param anchor Anchor X
	 * @param img Image
	 */
	public AnchoredImage(int anchor, Image img) {
		x = anchor;
		y = 0;
		width = img.getWidth();
		height = img.getHeight();
	}
	
	/** Set the position. */
	final public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/** Get the top screen coordinate, given the actual image
	 * screen height. */
	final public int getTop() {
		return y - (height>>1);
	}
	
	/** Get the bottom screen coordinate, given the actual image
	 * screen height. */
	public final int getBottom() {
		return y + (height>>1);
	}
	
	/** Set the top coordinate, given the actual image
	 * screen height. */
	public final void setTop(int top) {
		y = top;
		y += height>>1;
	}
	
	/** Draw the given image centered at the stored screen coordinate. */
	final public void draw(Graphics g, Image img) {
		g.drawImage(img, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	/** Screen X of Anchor */
	public int x;
	
	/** Screen Y of Anchor */
	public int y;
	
	/** Render image width */
	public int width;
	
	/** Render image height */
	public int height;
	
}
