package sk.minotra.layout;

import javax.microedition.lcdui.Graphics;
import sk.minotra.font.BitmapFont;

/** Text element with anchor and positioning.
 * Text is drawn horizontally centered on the anchor X, starting at Y.
 */
public final class TextLabel
{
	public TextLabel(int anchorX, int screenX) {
		this.anchorX = anchorX;
		this.y = screenX;
	}
	
	public TextLabel() {
		this.anchorX = 0;
		this.y = 0;
	}
	
	/** Set the text rendered in this element.
	 * The text is kept as a single line and its width is measured.
	 * @param text A text to render.
	 * @param f Bitmap font used for measuring.
	 */
	public final void setText(String text, BitmapFont f)
	{
		lineCount = 1;
		lines = new String[lineCount];
		lines[0] = text;
		width = f.stringWidth(lines[0].toCharArray()) + f.getSpaceWidth(); 
	}
		
	/** Paint the text to the screen. */
	public final void paint(Graphics g, BitmapFont f)
	{
		if (f != null)
		{
			for (int line=0; line<lineCount; line++)
			{
				int textY = y + line*f.getLineHeight();
				f.drawString(
					g,
					lines[line].toCharArray(),
					anchorX,
					textY,
					Graphics.TOP | Graphics.HCENTER
				);
			}
		}
	}
	
	/** Font anchor X. */
	private int anchorX = 0;
	
	/** Screen Y of the first line. */
	public int y = 0;
	
	/** Number of text lines. */
	private int lineCount = 0;
	
	/** Text split into lines. */
	private String[] lines;
	
	/** Text block width. */
	public int width = 0;
	
}
