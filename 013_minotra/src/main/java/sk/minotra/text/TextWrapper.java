package sk.minotra.text;

import java.util.Vector;
import sk.minotra.font.BitmapFont;

/** Simple text wrapper.
 * Text wrapper can break text into Vector of line Strings
 * to fit a maximum space given a character Font width.
 * This uses simple Java tokenizer.
 */
public final class TextWrapper {
	
	public TextWrapper(BitmapFont f) {
		font = f;
	}
	
	private void wrapLine(Vector lines, String line, int screenWidth)
	{
		String currentLine = "";
		String longerLine = "";
		int floatingLength = 0;
		
		Tokenizer st = new Tokenizer(line, " "); 
		while (st.hasMoreTokens() == true) {
			String token = st.nextToken();
			longerLine += longerLine == "" ? "" : " ";
			longerLine += token;
			if (font != null) {
				floatingLength = font.stringWidth(longerLine.toCharArray());
			}
			if (floatingLength <= screenWidth) {
				currentLine = new String(longerLine);
			} else {
				// Line is full: emit it and start a new one with this word
				lines.addElement(new String(currentLine));
				longerLine = token;
				currentLine = token;
			}
		}
		lines.addElement(new String(currentLine));
	}
		
	public final void setText(String text, int screenWidth)
	{
		Vector blocks = new Vector();		
		Tokenizer st = new Tokenizer(text, "\n"); 
		while (st.hasMoreTokens() == true) {
			blocks.addElement(st.nextToken());
		}
		
		lines = new Vector();
		int nBlocks = blocks.size();
		for (int block=0; block<nBlocks; block++)
		{			
			wrapLine(lines, (String)blocks.elementAt(block), screenWidth);
		}
	}
	
	public final int getHeight()
	{
		int lineHeight = 0;
		
		if (font != null) {
			lineHeight = font.getLineHeight();
		}
		
		return lines.size()*lineHeight;
	}
	
	public final String getLine(int i)
	{
		return lines.elementAt(i).toString();
	}
	
	/** Text split into lines. */
	private Vector lines = null;
	private BitmapFont font = null;
	
}
