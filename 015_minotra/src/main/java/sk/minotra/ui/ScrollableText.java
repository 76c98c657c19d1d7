/*
 * A vertically scrolling text panel: wrapped lines of a bitmap font are drawn inside a fixed box,
 * with a rounded thumb along its right edge. init() must run before setText(), which reads the
 * thumb bounds. scrollPos holds the content offset in pixels. animate(), for the scrollUp and
 * scrollDown flags, and pointerDragged() both change it, each clamping it to 0..maxScroll and
 * mapping it onto thumbOffset for draw().
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.Screen;
import sk.minotra.font.BitmapFont;
import sk.minotra.util.Bounds;
import sk.minotra.util.TextBox;

public final class ScrollableText {
    private int    left    = 0;
    private int    top     = 0;
    private int    width    = 0;
    private int    height    = 0;
    public boolean scrollUp = false;
    public boolean scrollDown = false;
    private boolean dragging = false;
    private Bounds  thumb;
    private int     thumbOffset = 0;
    private int     scrollStep  = 4;
    private int     cornerRadius;
    /**
     * Content pixels per track pixel; stays 0 until setText(), so the thumb stays put until then.
     */
    private float   thumbRatio  = 0.0f;
    private TextBox lines;
    private int     lineCount;
    private int     scrollPos = 0;
    private int     maxScroll = 0;
    private int     dragStartY   = 0;
    private int     dragStartScroll = 0;

    public ScrollableText() {
    }

    public ScrollableText(final int centerX, final int centerY, final int w, final int h) {
        this.left = centerX - (w >> 1);
        this.top = centerY - (h >> 1);
        this.width = w;
        this.height = h;
    }

    private int right() {
        return this.left + this.width;
    }

    public final void setText(final String text, final BitmapFont font, final int unused) {
        // Text width leaves room for the thumb plus a 10-pixel margin.
        final int textw = (this.width - this.thumb.width) - 10;
        this.lines = new TextBox(font);
        this.lines.wrap(text, textw);
        this.lineCount = this.lines.getHeight() / font.getHeight();
        this.scrollPos = 0;
        this.thumb.x = this.right() - this.thumb.width;
        this.thumb.y = this.top;
        final float totalText = font.getHeight() * this.lineCount;
        // Example: height 100, font height 10, 30 lines gives totalText 300, ratio 3, a thumb 33
        // high and maxScroll 200.
        final float ratio = totalText / this.height;
        this.thumb.height = (int) (this.height / ratio);
        this.maxScroll = ((int) totalText) - this.height;
        this.thumbRatio = ratio;
        // One line per animate() step.
        this.scrollStep = font.getHeight();
    }

    public final void init() {
        this.thumb = new Bounds(0, 0, 2, 20);
        this.cornerRadius = 15;
    }

    public final void animate() {
        // Each call moves one scrollStep while a flag is set, stopping at the ends.
        if (this.scrollUp && this.scrollPos > 0) {
            this.scrollPos -= this.scrollStep;
            if (this.scrollPos < 0) {
                this.scrollPos = 0;
            }
            if (this.thumbRatio > 0.0f) {
                // Scales the content offset onto the track: scrollPos 200 with ratio 3 gives 66,
                // so the 33-pixel thumb ends at 99 inside the 100-pixel box.
                this.thumbOffset = (int) ((float) this.scrollPos / this.thumbRatio);
            }
        }
        if (this.scrollDown && this.scrollPos < this.maxScroll) {
            this.scrollPos += this.scrollStep;
            if (this.scrollPos > this.maxScroll) {
                this.scrollPos = this.maxScroll;
            }
            if (this.thumbRatio > 0.0f) {
                this.thumbOffset = (int) ((float) this.scrollPos / this.thumbRatio);
            }
        }
    }

    public final void draw(final Graphics g, final BitmapFont font) {
        final int clipY = this.top;
        g.setClip(this.left, clipY, this.width, this.height);
        for (int i = 0; i < this.lineCount; ++i) {
            // Lines are stacked by font height and shifted up by scrollPos; the clip hides those
            // outside the box.
            final int drawY = clipY + i * font.getHeight() - this.scrollPos;
            font.drawChars(g, this.lines.getLine(i).toCharArray(), this.left + this.width / 2, drawY, 17);
        }
        // Restores the full-screen clip so later drawing is not cut to this box.
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(255, 255, 255);
        g.fillRoundRect(this.thumb.x, this.thumb.y + this.thumbOffset, this.thumb.width, this.thumb.height, this.cornerRadius, this.cornerRadius);
    }

    public final void pointerPressed(final int x, final int y) {
        // Edges count as inside; presses elsewhere start no drag.
        if (x < this.left || x > this.right() || y < this.top || y > this.top + this.height) {
            return;
        }
        this.dragging = true;
        this.dragStartY = y;
        this.dragStartScroll = this.scrollPos;
    }

    public final void pointerReleased() {
        this.dragging = false;
        this.dragStartScroll = this.scrollPos;
    }

    public final void pointerDragged(final int y) {
        if (!this.dragging) {
            return;
        }
        // Moving the pointer up scrolls the content forward: a drag starting at y 150 with scroll
        // 40, now at y 130, gives 60.
        this.scrollPos = this.dragStartY - y + this.dragStartScroll;
        if (this.scrollPos > this.maxScroll) {
            this.scrollPos = this.maxScroll;
        }
        if (this.scrollPos < 0) {
            this.scrollPos = 0;
        }
        if (this.thumbRatio > 0.0f) {
            this.thumbOffset = (int) ((float) this.scrollPos / this.thumbRatio);
        }
    }
}
