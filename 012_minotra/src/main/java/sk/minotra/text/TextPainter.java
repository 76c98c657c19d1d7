package sk.minotra.text;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sk.minotra.b.Rect;
import sk.minotra.font.Font;

/** A text broken into lines that fit a width (at the spaces and at each '\n'), drawn with a bitmap font. */
public final class TextPainter {
    private Font font;
    private Vector lines = new Vector();

    public TextPainter(Font font) {
        this.font = font;
    }

    public final void setText(String text, int maxWidth) {
        lines.removeAllElements();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            wrap(text.substring(start, end), maxWidth);
            start = end + 1;
        }
    }

    private void wrap(String paragraph, int maxWidth) {
        String line = "";
        int start = 0;
        while (start < paragraph.length()) {
            int end = paragraph.indexOf(' ', start);
            if (end < 0) {
                end = paragraph.length();
            }
            String word = paragraph.substring(start, end);
            String longer = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.getWidth(longer.toCharArray()) > maxWidth) {
                lines.addElement(line);
                line = word;
            } else {
                line = longer;
            }
            start = end + 1;
        }
        lines.addElement(line);
    }

    /** The height of all the lines. */
    public final int getHeight() {
        return lines.size() * font.getHeight();
    }

    /** Draws the lines from the top of the rectangle, each placed across it by the anchor's LEFT, HCENTER or RIGHT. */
    public final void draw(Graphics g, Rect rect, int anchor) {
        int x = rect.x;
        if ((anchor & Graphics.HCENTER) != 0) {
            x = rect.getCenterX();
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x = rect.getRight();
        }
        int y = rect.y;
        for (int i = 0; i < lines.size(); i++) {
            font.drawText(g, ((String) lines.elementAt(i)).toCharArray(), x, y, (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP);
            y += font.getHeight();
        }
    }
}
