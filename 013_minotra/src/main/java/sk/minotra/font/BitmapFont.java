package sk.minotra.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import sk.minotra.util.Rect;

/** BitmapFont class.
 * Glyphs are rendered by clipping them from a single font image.
 * 
 * Bitmap fonts are stored as a texture with a series of font characters.
 * 
 */
public final class BitmapFont
{
	public BitmapFont(
		Image img,
		char[] glyphList,
		short[] glyphWidths,
		int charSpacing,
		int spaceWidth
	) {
		image = img;
		
		advances = glyphWidths;
		this.spaceWidth = spaceWidth;
		this.charSpacing = charSpacing;
		
		//Compute line height.
		int numLines = 1;
		for (int d=0; d<glyphList.length; d++) {
			if (glyphList[d] == '\n') {
				numLines++;
			}
		}
		lineHeight = img.getHeight()/numLines;
		
		//Compute chars and offsets.
		chars = new char[glyphList.length - (numLines - 1)];
		offsetX = new short[chars.length];
		offsetY = new short[chars.length];
		{
			int j = 0;
			short x = 0;
			short y = 0;
			for (int i=0; i<glyphList.length; i++) {
				if (glyphList[i] != '\n') {
					chars[j] = glyphList[i];
					offsetX[j] = x;
					offsetY[j] = y;
					x += glyphWidths[j++];
				}
				else {
					x = 0;
					y += lineHeight;
				}
			}
		}
	}

	/** Draw the specified string on the graphics g. with given anchor.*/
	public final void drawString(Graphics g, char[] str, int x, int y, int anchor)
	{
		int len = str.length;
		
		Rect oldClip = new Rect(
			g.getClipX(),
			g.getClipY(),
			g.getClipWidth(),
			g.getClipHeight()
		);

		int pos = 0;
		
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM ) {
			y -= lineHeight;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER ) {
			y -= lineHeight / 2;
		}

		//left
		if ( (anchor & Graphics.HCENTER) == Graphics.HCENTER 
				|| (anchor & Graphics.LEFT) == Graphics.LEFT) 
		{
			if ((anchor & Graphics.HCENTER) == Graphics.HCENTER )
				x -= stringWidth(str)/2;
			for (int i=0; i<len; i++) {
				if ( (pos = indexOf(str[i])) == -1) 
				{  
					x += spaceWidth;
					continue;
				}
				drawChar(g, oldClip, x, y, pos);
				x += advances[pos]+charSpacing; 
			}
		//right
		} else if ( (anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			for (int i=len-1; i>=0; i--) {
				if ( (pos = indexOf(str[i])) == -1) 
				{  
					x -= spaceWidth;
					continue;
				}
				drawChar(g, oldClip, x - advances[pos], y, pos); 
				x -= advances[pos]+charSpacing;
			} 	
		} 
		
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
	}
	
	/** Private helper draw routine for drawString. 
	 * 
	 * Draws one glyph if it is visible, clipped to both the glyph
	 * cell and the original clip.
	 * 
	 */
	private void drawChar(Graphics g, Rect oldClip, int x, int y, int pos) {			
		if (x + advances[pos] > oldClip.x && x < oldClip.x + oldClip.width
		&& y + lineHeight > oldClip.y && y < oldClip.y + oldClip.height){
			
			Rect charRect = new Rect(x, y, advances[pos], lineHeight);
			
			if (x < oldClip.x) {
				charRect.x = oldClip.x;
				charRect.width = advances[pos] - (oldClip.x - x);
			}
			if (y < oldClip.y) {
				charRect.y = oldClip.y;
				charRect.height = lineHeight - (oldClip.y - y);
			}
			if (charRect.x + charRect.width > oldClip.x + oldClip.width) {
				charRect.width -= (charRect.x + charRect.width) - (oldClip.x + oldClip.width);
			}
			if (charRect.y + charRect.height > oldClip.y + oldClip.height) {
				charRect.height -= (charRect.y + charRect.height) - (oldClip.y + oldClip.height);
			}
			
			g.setClip(charRect.x, charRect.y, charRect.width, charRect.height);
			g.drawImage(image, 
				x - offsetX[pos],
				y - offsetY[pos], 
				Graphics.TOP|Graphics.LEFT
			);
		}
	}
	
	/** Get the index of the given char, or -1 if the font lacks it. */
	private int indexOf(char c)
	{
		for (int i=0; i<chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}
	
	/** Get the width of the string. */
	public final int stringWidth(char[] str)	{
		int result = 0;
		int pos;
		for (int i=str.length-1; i>=0; i--) {
			if ( (pos = indexOf(str[i])) == -1)
			{  
				result += spaceWidth; 
			} else {
				result += advances[pos]+charSpacing;
			}
		}
		return result;
	}
	
	/** Get the width of a space between two words. */
	public final int getSpaceWidth() {		
		return spaceWidth;
	}
	
	/** Get the height of each font line. */
	public final int getLineHeight() {		
		return lineHeight;
	}

	/** Font image with all chars. */
	private Image image = null;

	/** Advances of chars in the font image. */ 
	private short[] advances = null;
		
	/** Font chars offsets x,y. */ 
	private short[] offsetX = null;
	private short[] offsetY = null;

	/** List of chars. */ 
	private char[] chars = null;
		
	/** Line height */
	private int lineHeight = 0;
		
	/** Width used for chars missing from the font. */
	private int spaceWidth = 0;
		
	/** Extra spacing after each glyph. */
	private int charSpacing = 0;
}
