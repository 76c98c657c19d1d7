/*
 * Draws a speech-bubble box. setText wraps and measures the text, and a nine-slice sprite frame is
 * then sized around it and painted with the lines centred on the origin. setText has to run before
 * showFitted or drawWithText, because it fills the line array, the text width and the block height
 * those methods read. positionX/positionY give the frame's centre, while originX/originY anchor
 * the text.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Screen;
import sk.minotra.font.BitmapFont;
import sk.minotra.util.TextBox;

public final class BubbleFrame {
    private int    originX        = 0;
    private int    originY        = 0;
    private int    minWidth       = 0;
    private int    blockHeight    = 0;
    /**
     * Centre of the drawn frame, not its corner; getTop and getBottom measure from it.
     */
    public int     positionX      = 0;
    public int     positionY      = 0;
    public int     frameWidth     = 0;
    public int     frameHeight    = 0;
    private int    textWidth      = 0;
    private int    textHalfHeight = 0;
    private int    lineCount      = 0;
    private String[] lines;
    private boolean visible      = false;

    public BubbleFrame(final int x, final int y, final int w) {
        this.minWidth = w;
        this.originX = x;
        this.originY = y;
    }

    /**
     * Half the height is taken with a shift: for frameHeight 41 and positionY 100, the bottom is
     * 120 and the top 80.
     */
    public final int getBottom() {
        return this.positionY + (this.frameHeight >> 1);
    }

    public final int getTop() {
        return this.positionY - (this.frameHeight >> 1);
    }

    public final void setText(final TextBox tb, final String text, final BitmapFont font) {
        tb.wrap(text, this.minWidth);
        // The line count comes from the wrapped block's pixel height, e.g. 30 px with a 10 px font
        // gives 3 lines.
        this.lineCount = tb.getHeight() / font.getHeight();
        int visible = this.lineCount;
        for (int i = 0; i < this.lineCount; ++i) {
            // Empty lines are counted out; the copy below keeps only the last visible lines,
            // skipping as many from the front as were empty.
            if (tb.getLine(i).length() < 1) {
                --visible;
            }
        }
        this.lines = new String[visible];
        for (int i = 0; i < visible; ++i) {
            this.lines[i] = tb.getLine(i + (this.lineCount - visible));
            final int lw = font.stringWidth(this.lines[i].toCharArray());
            if (this.textWidth < lw) {
                this.textWidth = lw;
            }
        }
        this.lineCount = visible;
        this.textHalfHeight = visible * font.getHeight() / 2;
        this.blockHeight = visible * font.getHeight();
        // The stored width includes one extra font spacing on top of the widest line.
        this.textWidth += font.getSpacing();
    }

    public final void showAt(final int w, final int h) {
        this.visible = true;
        this.positionX = this.originX;
        // The frame centre is placed half a text block below originY; the size is taken as given,
        // not from the text.
        this.positionY = this.originY + (this.blockHeight >> 1);
        this.frameWidth = w;
        this.frameHeight = h;
    }

    /**
     * Width is the larger of the measured text width and the minimum, e.g. text 90 and minimum 120
     * give 120; extraHeight is added to the text block height.
     */
    public final void showFitted(final int extraHeight) {
        this.visible = true;
        if (this.textWidth > this.minWidth) {
            this.frameWidth = this.textWidth;
        } else {
            this.frameWidth = this.minWidth;
        }
        this.frameHeight = this.blockHeight + extraHeight;
        this.positionX = this.originX;
        this.positionY = this.originY;
    }

    public final void moveVertical(final int dy) {
        this.positionY += dy;
        // The origin moves too, since drawWithText places the lines from originY.
        this.originY += dy;
    }

    public final void draw(final Graphics g, final Sprite frame) {
        if (this.visible) {
            drawFrame(g, frame, this.positionX, this.positionY, this.frameWidth, this.frameHeight);
        }
    }

    public final void drawWithText(final Graphics g, final Sprite frame, final BitmapFont font) {
        if (this.visible) {
            drawFrame(g, frame, this.positionX, this.positionY, this.frameWidth, this.frameHeight);
        }
        // The lines are painted even when the frame is hidden; only a null font skips them.
        if (font == null) {
            return;
        }
        for (int i = 0; i < this.lineCount; ++i) {
            // Lines start half a block above originY: with 3 lines of 10 px, textHalfHeight is 15
            // and the line tops fall at originY-15, -5 and +5. Anchor 17 equals Graphics.TOP |
            // Graphics.HCENTER.
            final int ly = this.originY + i * font.getHeight() - this.textHalfHeight;
            font.drawChars(g, this.lines[i].toCharArray(), this.originX, ly, 17);
        }
    }

    // Draws a nine-slice frame from sprite frames 0-8, centred on (cx, cy).
    static void drawFrame(final Graphics g, final Sprite frames, final int cx, final int cy, final int w, final int h) {
        // The height is raised to at least two tiles so the top and bottom rows always fit; the
        // width is used as given.
        final int totalH = (h < (frames.getHeight() << 1)) ? (frames.getHeight() << 1) : h;
        final int totalW = w;
        final int left = cx - (w >> 1);
        final int top = cy - (totalH >> 1);
        // The +1 rounds the middle tile count up, and the overflow is clipped. With h 50 and 16 px
        // tiles, repeaterY is (50-32)/16+1 = 2, covering 32 px of an 18 px clipHeight.
        final int repeaterX = (totalW - (frames.getWidth() << 1)) / frames.getWidth() + 1;
        final int repeaterY = (totalH - (frames.getHeight() << 1)) / frames.getHeight() + 1;
        final int clipHeight = totalH - (frames.getHeight() << 1);
        final int clipWidth = totalW - (frames.getWidth() << 1);
        final int drawX = left;
        int drawY = top;
        frames.setFrame(0);
        frames.setPosition(drawX, drawY);
        frames.paint(g);
        // Left edge tiles (frame 3) are clipped to the strip between the corners, so the last
        // partial tile does not run into frame 6.
        g.setClip(drawX, drawY + frames.getHeight(), Screen.width, clipHeight);
        for (int row = 0; row < repeaterY; ++row) {
            drawY += frames.getHeight();
            frames.setFrame(3);
            frames.setPosition(drawX, drawY);
            frames.paint(g);
        }
        // The clip goes back to the full screen before each corner, which also replaces any clip
        // the caller had set.
        g.setClip(0, 0, Screen.width, Screen.height);
        int drawX2 = left;
        int drawY2 = top + totalH - frames.getHeight();
        frames.setFrame(6);
        frames.setPosition(drawX2, drawY2);
        frames.paint(g);
        // Interior columns are clipped only horizontally; the centre tiles (frame 4) can overrun
        // downward, and the bottom tile (frame 7), painted afterwards, covers that overrun.
        g.setClip(drawX2 + frames.getWidth(), top, clipWidth, Screen.height);
        for (int col = 0; col < repeaterX; ++col) {
            int offsetX = drawX2 + frames.getWidth();
            drawX2 = offsetX;
            int offsetY = top;
            drawY2 = offsetY;
            frames.setFrame(1);
            frames.setPosition(drawX2, drawY2);
            frames.paint(g);
            for (int row = 0; row < repeaterY; ++row) {
                offsetY = drawY2 + frames.getHeight();
                drawY2 = offsetY;
                frames.setFrame(4);
                frames.setPosition(drawX2, drawY2);
                frames.paint(g);
            }
            drawY2 = top + totalH - frames.getHeight();
            frames.setFrame(7);
            frames.setPosition(drawX2, drawY2);
            frames.paint(g);
        }
        g.setClip(0, 0, Screen.width, Screen.height);
        int offsetX = left + totalW - frames.getWidth();
        drawX2 = offsetX;
        int offsetY = top;
        drawY2 = offsetY;
        frames.setFrame(2);
        frames.setPosition(drawX2, drawY2);
        frames.paint(g);
        // Right edge tiles (frame 5) get the same vertical clip as the left edge.
        g.setClip(drawX2, drawY2 + frames.getHeight(), Screen.width, clipHeight);
        for (int row = 0; row < repeaterY; ++row) {
            offsetY = drawY2 + frames.getHeight();
            drawY2 = offsetY;
            frames.setFrame(5);
            frames.setPosition(drawX2, drawY2);
            frames.paint(g);
        }
        drawY2 = top + totalH - frames.getHeight();
        g.setClip(0, 0, Screen.width, Screen.height);
        frames.setFrame(8);
        frames.setPosition(drawX2, drawY2);
        frames.paint(g);
    }
}
