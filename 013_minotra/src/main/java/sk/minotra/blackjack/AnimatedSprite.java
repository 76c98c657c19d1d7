package sk.minotra.blackjack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/** Animated sprite class.
 * AnimatedSprite corresponds to a clip from a sprite sheet and the associated data.
 * 
 */
public final class AnimatedSprite
{
	/** Default constructor */
	public AnimatedSprite() {
	}
	
	public AnimatedSprite(int centerX, int centerY, int w, int h)
	{
		x = centerX - (w>>1);
		y = centerY - (h>>1);
		this.width = w;
		this.height = h;
	}
	
	/** Set the depth and frame index.
	 * @param u Unused
	 * @param v Depth
	 * @param frame Frame index
	 */
	final public void setDepthFrame(int u, int v, int frame) {
		this.depth = v;
		this.frame = frame;
	}
	
	/** Draw the clip at the stored screen coordinate.
	 * @param g Graphics
	 */
	final public void draw(Graphics g, Sprite spritesImage)
	{
		spritesImage.setFrame(frame);
		spritesImage.setPosition(x, y);
		spritesImage.paint(g);
	}
	
	/** X */
	public int x = 0;
	
	/** Y */
	public int y = 0;
	
	/** Frame width */
	public int width = 0;
	
	/** Frame height */
	public int height = 0;
	
	/** Depth value */
	public int depth;
	/** Sprite frame index */
	public int frame;
	
}
