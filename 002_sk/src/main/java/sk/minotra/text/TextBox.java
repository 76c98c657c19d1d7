package sk.minotra.text;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sk.minotra.effects.Rect;
import sk.minotra.font.Font;

/** A text broken into lines that fit a width, drawn one line under the other. */
public final class TextBox {
    private Font font;
    private Vector lines = new Vector();

    public TextBox(Font font) {
        this.font = font;
    }

    /** Breaks the text at spaces and line breaks so that no line is wider than width. */
    public final void setText(String text, int width) {
        lines.removeAllElements();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            int from = start;
            while (from < end) {
                int space = text.indexOf(' ', from);
                if (space < 0 || space > end) {
                    space = end;
                }
                String word = text.substring(from, space);
                String longer = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.stringWidth(longer.toCharArray(), 0, longer.length()) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = longer;
                }
                from = space + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
    }

    public final int getHeight() {
        return lines.size() * font.height();
    }

    /** Draws the lines in the rectangle: centred on its middle (anchor VCENTER) or from its top. */
    public final void draw(Graphics g, Rect rect, int anchor) {
        int y = (anchor & Graphics.VCENTER) != 0 ? rect.centerY() - (getHeight() >> 1) : rect.y;
        int x = (anchor & Graphics.HCENTER) != 0 ? rect.centerX() : (anchor & Graphics.RIGHT) != 0 ? rect.right() : rect.x;
        int horizontal = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        for (int i = 0; i < lines.size(); i++) {
            font.draw(g, ((String) lines.elementAt(i)).toCharArray(), x, y, horizontal | Graphics.TOP);
            y += font.height();
        }
    }
}
