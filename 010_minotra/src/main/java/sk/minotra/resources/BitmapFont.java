package sk.minotra.resources;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.engine.MovingRect;

/**
 * Implementare pentru fonturile bitmap.
 *
 */
public final class BitmapFont {
    /**
     * Imagine font.
     */
    private Image image = null;
    /**
     * Latimile caracterelor.
     */
    private short[] advances = null;
    /**
     * Offseturi X.
     */
    private short[] offsetsX = null;
    /**
     * Offsetul Y.
     */
    private short[] offsetsY = null;
    /**
     * Caracterele suportate de acest font.
     */
    private char[] chars = null;
    /**
     * Inaltime unui rand.
     */
    private int lineHeight = 0;
    /**
     * Latimea spatiului.
     */
    private int spaceWidth = 0;
    /**
     * Distanta intre caractere.
     */
    private int charSpacing = 0;
    /**
     * Dreptunghiul clipping-ului. Ca sa nu mai instantiem altul de fiecare data,
     * il pastram.
     */
    private MovingRect clipState = new MovingRect();
    /**
     * Clipping-ul temporar
     */
    private MovingRect tmpRect = new MovingRect();

    /**
     * Constructorul.
     * @param image
     * @param characters
     * @param advances
     * @param spacing
     * @param spaceWidth
     */
    public BitmapFont(Image image, char[] characters, short[] advances,
            int spacing, int spaceWidth) {
        this.image = image;
        this.advances = advances;
        this.spaceWidth = spaceWidth;
        this.charSpacing = spacing;

        int lines = 1;

        for (int i = 0; i < characters.length; i++) {
            if (characters[i] == '\n') {
                lines++;
            }
        }

        System.out.println( "chars: " + characters.length );
        System.out.println( "lenghts: " + advances.length );
        this.lineHeight = image.getHeight() / lines;

        int charY = 0;

        int line_h = lineHeight;

        //Extragem offsetii si modificam array-ul
        this.chars = new char[characters.length - (lines - 1)];
        this.offsetsX = new short[chars.length];
        this.offsetsY = new short[chars.length];

        int index_count = 0;
        int char_count = 0;

        for (int i = 0; i < characters.length; i++) {
            if (characters[i] != '\n') {
                this.chars[index_count] = characters[i];
                this.offsetsX[index_count] = (short)char_count;
                this.offsetsY[index_count] = (short)charY;
                char_count += advances[index_count];
                index_count++;
            } else {
                char_count = 0;
                charY += line_h;
            }
        }

    }

    public final void drawText(Graphics g, char[] text, int x, int y, int anchor) {
        int length = text.length;

        clipState.x = g.getClipX();
        clipState.y = g.getClipY();
        clipState.width = g.getClipWidth();
        clipState.height = g.getClipHeight();

        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y -= lineHeight;
        } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            y -= lineHeight / 2;
        }

        int i = 0;
        int idx;

        if ((anchor & Graphics.LEFT) == Graphics.LEFT
                || (anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                x -= measureText(text) / 2;
            }

            for (i = 0; i < length; i++) {
                if ((idx = indexOf(text[i])) == -1) {
                    x += spaceWidth;
                } else {
                    drawChar(g, clipState, x, y, idx);
                    x += advances[idx] + charSpacing;
                }
            }
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            for (i = length - 1; i >= 0; i--) {
                if ((idx = indexOf(text[i])) == -1) {
                    x -= spaceWidth;
                } else {
                    drawChar(g, clipState, x - advances[idx], y, idx);
                    x = x - advances[idx] - charSpacing;
                }
            }
        }

        g.setClip(clipState.x, clipState.y, clipState.width, clipState.height);
    }

    private void drawChar(Graphics g, MovingRect rect, int x, int y, int idx) {
        //Verificam daca caracterul e vizibil in zona de lucru
        if (x + advances[idx] <= rect.x || x >= rect.x + rect.width
                || y + lineHeight <= rect.y || y >= rect.y + rect.height) {
            return;
        }

        tmpRect.x = x;
        tmpRect.y = y;
        tmpRect.width = advances[idx];
        tmpRect.height = lineHeight;

        if (x < rect.x) {
            tmpRect.x = rect.x;
            tmpRect.width = advances[idx] - (rect.x - x);
        }

        if (y < rect.y) {
            tmpRect.y = rect.y;
            tmpRect.height = lineHeight - (rect.y - y);
        }

        if (tmpRect.x + tmpRect.width > rect.x + rect.width) {
            tmpRect.width -= (tmpRect.x + tmpRect.width - (rect.x + rect.width));
        }

        if (tmpRect.y + tmpRect.height > rect.y + rect.height) {
            tmpRect.height -= (tmpRect.y + tmpRect.height
                    - (rect.y + rect.height));
        }

        g.setClip(tmpRect.x, tmpRect.y, tmpRect.width, tmpRect.height);
        g.drawImage(image, x - offsetsX[idx], y - offsetsY[idx],
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returneaza indexul unui caracter specific din array-ul de caractere.
     * 
     * @param character Caracterul dupa care se face cautarea
     * @return Indexul caracterului in array-ul de litere
     */
    private int indexOf(char character) {
        for (int i = 0; i < this.chars.length; i++) {
            if (this.chars[i] == character) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Masoara textul.
     * 
     * @param text Linia de text
     * @return Lungimea textului
     */
    public final int measureText(char[] text) {
        int length = 0;
        int idx = 0;

        for (int i = text.length - 1; i >= 0; i--) {
            if ((idx = indexOf(text[i])) == -1) {
                length += spaceWidth;
            } else {
                length += advances[idx] + charSpacing;
            }
        }

        return length;
    }

    /**
     * Prepares the font for drawing: the constructor has built every table, nothing is left to do.
     */
    public final void init() {
    }

    /**
     * Returneaza inaltimea pe linie.
     * 
     * @return inaltimea pe linie
     */
    public final int getLineHeight() {
        return this.lineHeight;
    }

}
