/*
 * Models one cell of the column, kept by its center point, or, when built with a segment count, a
 * stack of that many cells drawn upward from that center. A launched stack moves down by speed on
 * each step. tryPress on its head cell starts a flight in which a line grows and value rises as
 * the stack falls, until remaining runs out or collect ends it; the value is then drawn above the
 * stack. kind and pressed decide what paint, claim and currentY do.
 */
package sk.minotra.score;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ImageCache;
import sk.minotra.ui.Point;
import sk.minotra.ui.TileDrawer;

public final class Tile {
    public Point position = null;
    private int width = 0;
    private int height = 0;
    public int kind = 0;
    public boolean pressed = false;
    /**
     * Segments drawn with the fill overlay: set to 1 by a press and to all segments on completion.
     */
    private int filled = 0;
    private int segments = 0;
    /**
     * Full stack height, segments times cell height; 0 for plain cells.
     */
    public int travel = 0;
    /**
     * Center y of each segment; segment 0 is at position and each next one a cell height higher.
     */
    private int[] segmentY = null;
    public boolean moving;
    public boolean flying;
    private Point pressPoint;
    /**
     * Length of the line drawn down from pressPoint; grows by speed each step.
     */
    private int lineLength;
    private int speed;
    int value = 0;
    private int nextStep = 0;
    /**
     * Falls by speed each flying step; value rises whenever it drops 100 below nextStep, which
     * then lowers by one cell height.
     */
    private int distance = 0;
    /**
     * Pixels left until the flight completes on its own.
     */
    private int remaining = 0;
    private int labelY = 0;
    private boolean showValue = false;

    /**
     * segmentY is built from y directly, so here x and y are the center, unlike setCenter, which
     * takes a top-left corner.
     */
    public Tile(int x, int y, Image cellImage, int cellKind, int segmentCount) {
        width = cellImage.getWidth();
        this.height = cellImage.getHeight();
        pressed = false;
        position = new Point(x, y);
        this.kind = cellKind;
        if (segmentCount > 0) {
            filled = 0;
            this.segments = segmentCount;
            travel = this.height * this.segments;
            segmentY = new int[this.segments];
            for (int i = 0; i < segmentY.length; i++) {
                segmentY[i] = y - this.height * i;
            }
        }
    }

    /**
     * Takes a top-left corner and stores the center: with 40-pixel cells, (10, 200) becomes (30,
     * 220). Stack segments are laid out again above it.
     */
    public final void setCenter(int x, int y) {
        position.x = x + (width >> 1);
        position.y = y + (this.height >> 1);
        if (kind == 2 && segments > 0) {
            for (int i = 0; i < segments; i++) {
                segmentY[i] = position.y - this.height * i;
            }
        }
    }

    // Only the vertical offset is applied.
    public final void move(int x, int y) {
        Point p = this.position;
        p.x = p.x;
        this.position.y += y;
        if (kind == 2 && segments > 0 && segmentY != null) {
            for (int i = 0; i < segmentY.length; i++) {
                segmentY[i] = this.position.y - this.height * i;
            }
        }
    }

    public final int top() {
        return position.y - (height >> 1);
    }

    public final int left() {
        return position.x - (width >> 1);
    }

    private int right() {
        return position.x + (width >> 1);
    }

    public final int bottom() {
        return position.y + (height >> 1);
    }

    public final void paint(Graphics graphics) {
        // Pressed cells use images[8] instead of images[4]; either is skipped when that slot is
        // null.
        if (pressed) {
            if (ImageCache.images[8] != null) {
                graphics.drawImage(ImageCache.images[8], position.x, position.y, 3);
                return;
            }
        } else if (ImageCache.images[4] != null) {
            graphics.drawImage(ImageCache.images[4], position.x, position.y, 3);
        }
    }

    /**
     * The first, last and middle segments each use their own image, and segments below filled get
     * an overlay of the matching type; a one-segment stack only uses the first-segment image.
     */
    public final void paintStack(Graphics graphics) {
        for (int i = 0; i < segments; i++) {
            if (i == 0) {
                graphics.drawImage(ImageCache.images[5], position.x, segmentY[i], 3);
            } else if (i == segments - 1) {
                graphics.drawImage(ImageCache.images[7], position.x, segmentY[i], 3);
            } else {
                graphics.drawImage(ImageCache.images[6], position.x, segmentY[i], 3);
            }
            if (i < filled) {
                if (i == 0) {
                    graphics.drawImage(ImageCache.images[10], position.x, segmentY[i], 3);
                } else if (i == segments - 1) {
                    graphics.drawImage(ImageCache.images[12], position.x, segmentY[i], 3);
                } else {
                    graphics.drawImage(ImageCache.images[11], position.x, segmentY[i], 3);
                }
            }
        }
        if (flying) {
            graphics.setColor(143, 143, 143);
            // The column starts half a cell left of pressPoint so it is centered, and runs 20
            // pixels past lineLength.
            TileDrawer.drawImageColumn(graphics, ImageCache.images[27],
                    pressPoint.x - (ImageCache.images[4].getWidth() >> 1), pressPoint.y, lineLength + 20);
            graphics.drawImage(ImageCache.images[13], pressPoint.x, pressPoint.y, 3);
        }
        if (showValue) {
            String s = "" + value;
            // Anchor 33 is HCENTER|BOTTOM, so the value sits centered above labelY, raised by a
            // quarter of the font height.
            ImageCache.fonts[0].drawChars(graphics, s.toCharArray(), pressPoint.x,
                    this.labelY - (ImageCache.fonts[0].getHeight() >> 2), 33);
        }
    }

    /**
     * Only unpressed kinds 1 and 2 report their center; everything else returns -10000 so
     * ItemRow.findLowest passes over it.
     */
    public final int currentY() {
        if (!pressed) {
            if (kind != 1 && kind != 2) {
                return -10000;
            }
            return position.y;
        }
        return -10000;
    }

    /**
     * Only the head cell's bounds count, not the whole stack. With travel 120 and height 40,
     * distance and nextStep start at 120 and remaining at 80 minus half the marker image's height.
     */
    public final void tryPress(int x, int y) {
        if (x >= left() && x <= right() && y >= top() && y <= bottom()) {
            pressed = true;
            filled = 1;
            pressPoint = new Point(position.x, top());
            lineLength = bottom() - y;
            distance = travel;
            flying = true;
            remaining = travel - this.height - (ImageCache.images[13].getHeight() >> 1);
            nextStep = distance;
        }
    }

    /**
     * Ends a flight early; a still moving stack is shown fully filled with its label at the
     * stack's top edge. Returns the value reached so far.
     */
    public final int collect() {
        if (moving) {
            filled = segments;
            labelY = bottom() - travel;
        }
        flying = false;
        showValue = true;
        return value;
    }

    /**
     * Called once per frame through ItemRow.advance.
     */
    public final void step() {
        if (moving) {
            move(0, speed);
        }
        if (flying) {
            lineLength += speed;
            remaining -= speed;
            if (remaining <= 0) {
                filled = segments;
                labelY = bottom() - travel;
                flying = false;
                showValue = true;
            }
            distance -= speed;
            // With distance and nextStep at 120, cell height 40 and speed 10, value first rises
            // when distance reaches 10, nextStep becomes 80, and the next rise comes at -30.
            if (distance < nextStep - 100) {
                value++;
                nextStep -= height;
            }
        }
        // Keeps the label on the stack's top edge while it keeps moving.
        if (showValue && moving) {
            labelY = bottom() - travel;
        }
    }

    /**
     * Clears pressed, stores the step speed and starts value at 1.
     */
    public final void launch(int speed) {
        pressed = false;
        this.speed = speed;
        moving = true;
        value = 1;
    }

    /**
     * Only an unpressed kind-1 cell can be claimed, once: it returns 1 and becomes pressed, and
     * any other call gets -1.
     */
    public final int claim() {
        if (kind == 1) {
            if (!pressed) {
                pressed = true;
                return 1;
            }
            return -1;
        }
        return -1;
    }

    public final boolean contains(int x, int y) {
        // Edges are inclusive, so two stacked cells share their border row.
        if (x >= left() && x <= right() && y >= top() && y <= bottom()) {
            return true;
        }
        return false;
    }

    // the names the game screen calls them by

    public final int getTop() {
        return top();
    }

    public final int getBottom() {
        return bottom();
    }
}
