/*
 * Breaks text into display lines. It first splits the text at newlines, then fills each paragraph
 * word by word up to a pixel width measured by the Animation. setText must run before getHeight or
 * getLine, because lines stays null until then.
 */
package sk.minotra.text;

import java.util.Vector;

import sk.minotra.graphics.Animation;
import sk.minotra.input.Tokenizer;

public final class TextWrapper {
    private Vector lines = null;
    private Animation measurer = null;

    public TextWrapper(Animation measurer) {

      this.measurer = measurer;
    }


  private void wrapParagraph(Vector vector, String paragraph, int maxWidth) {
    String sLine, sRolling;
    int nWidth = 0;

    sLine = "";
    sRolling = "";
    Tokenizer tokenizer = new Tokenizer(paragraph, " ");
    while (tokenizer.hasText()) {
      String word = tokenizer.nextToken();
      // sRolling is the literal empty string only before the first word, so no leading space is
      // added.
      sRolling += (sRolling == "") ? "" : " ";
      sRolling += word;
      if(measurer != null)
        nWidth = measurer.charsWidth(sRolling.toCharArray());
      if(nWidth <= maxWidth) {
        sLine = new String(sRolling);
        continue;
      }
      // The last fitting text is stored and the overflowing word starts the next line. If the
      // first word alone is too wide, an empty line is stored first.
      vector.addElement(new String(sLine));
      sLine = word;
      sRolling = sLine;
    }
    // This adds the unfinished line, so every paragraph adds at least one line.
    vector.addElement(new String(sLine));
  }

  public final void setText(String text, int nMaxWidth) {
    Vector paragraphs = new Vector();

    Tokenizer tokenizer = new Tokenizer(text, "\n");
    while (tokenizer.hasText())
      paragraphs.addElement(tokenizer.nextToken());

    lines = new Vector();
    int nParagraphs = paragraphs.size();
    for (int n = 0; n < nParagraphs; n++) {
      String sParagraph = (String) paragraphs.elementAt(n);
      wrapParagraph(lines, sParagraph, nMaxWidth);
    }
  }

  public final int getHeight() {
    int nHeight = 0;
    if(measurer != null)
      nHeight = measurer.getHeight();
    // Each line is one font height, so 3 lines at height 12 give 36.
    return lines.size() * nHeight;
  }

  public final String getLine(int nIndex) {
    return lines.elementAt(nIndex).toString();
  }

}
