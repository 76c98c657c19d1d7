/*
 * Turns a tile code and a layout type into a set of physics bodies placed around a point, sized
 * from the width and height of SpriteAssets.sprite1. All the work happens in the constructor: it
 * measures the sprite, builds a set of shapes, then switches on tileType. For layout type 1 it
 * creates bodies directly; for layout type 2 it calls helpers that place edge walls, corner
 * squares, slanted bars or side blocks. Every body is appended to one Vector, and the constructor
 * also leaves a kind code, and for some tiles a direction and variant, which callers read back
 * through the getters.
 */
package sk.minotra;

import app.sim.Body;
import app.sim.BodyShape;
import app.assets.SpriteAssets;

import java.util.Vector;

import javax.microedition.lcdui.game.Layer;

/**
 * Builds physics bodies for a map tile.
 * Returns body configurations and kinds based on tile type and layout type.
 */
public final class LayoutBuilder {

    /**
     * Top-left corner of the tile, found by moving half the sprite size left and up from the given
     * point; it only seeds the working coordinates cx and cy.
     */
    private int originX;
    private int originY;
    /**
     * Set only by the layout type 1 tiles 24–27, 30, 31, 38, 39 and 44–47, and by setDirection;
     * otherwise it stays 0.
     */
    private int direction = 0;
    /**
     * 1 for tiles 44–47, 2 for the split tiles 33 and 34, otherwise 0.
     */
    private int variant = 0;
    /**
     * Scratch reference to the body just created; each step overwrites it, and the Vector is what
     * keeps every body.
     */
    private Body currentSprite;
    /**
     * Bodies in creation order; getSprites hands out this same Vector.
     */
    private Vector sprites = new Vector();
    /**
     * Width and height start as the sprite size, but layout type 1 tiles 24–27 and 44–47 shrink
     * one of them by a quarter, and getSize reads the width as it then stands.
     */
    private int width;
    /**
     * Half of the unshrunk width, fixed once in the constructor and returned by getSize for kind
     * 0.
     */
    private int halfWidth;
    private int height;
    /**
     * Code for the layout chosen; it stays 0 when a tile code matches no case, the same value tile
     * 12 sets.
     */
    private int kind;

    // Constructor: build a layout for a given tile type and context
    // layoutType: 1 = primary (A), 2 = secondary (B)
    public LayoutBuilder(int x, int y, int tileType, int layoutType) {
        // Both sizes come from sprite1 alone, so every tile this builder makes has the same base
        // size whatever tileType is.
        width = ((Layer)SpriteAssets.sprite1).getWidth();
        height = ((Layer)SpriteAssets.sprite1).getHeight();
        // x and y name the tile centre; subtracting half the size gives the corner, e.g. x 100
        // with width 40 gives originX 80.
        originX = x - (width >> 1);
        originY = y - (height >> 1);
        halfWidth = width >> 1;
        BodyShape shape = null;
        int cx = originX;
        int cy = originY;
        // A fifth of each side is the wall thickness for the type 2 layouts; a 40 by 40 sprite
        // gives cellW and cellH of 8.
        int cellW = width / 5;
        int cellH = height / 5;
        // Length of the tile's diagonal; a 30 by 40 sprite gives 50, used as the length of the
        // slanted bar in tiles 28, 29, 36 and 37.
        int diagonal = Resources.isqrt(width * width + height * height);
        // Shapes shared by the layouts below
        BodyShape ballShape = createShape(0, 0, halfWidth >> 1, 0, false, false, true, false);
        BodyShape tallBox = createShape(cellW, height, 0, 0, true, false, false, false);
        BodyShape wideBox = createShape(width, cellH, 0, 0, false, true, false, false);
        BodyShape tallSlantBox = createShape(cellW, height + (width >> 2), 0, 0, true, false, false, false);
        BodyShape wideSlantBox = createShape(width + (height >> 2), height >> 2, 0, 0, false, true, false, false);
        BodyShape diagonalBar = createShape(diagonal, 2, 0, 0, false, true, false, false);
        BodyShape verticalBar = createShape(2, height, 0, 0, true, false, false, false);
        BodyShape horizontalBar = createShape(width, 2, 0, 0, false, true, false, false);
        // With the arc flag, createShape calls BodyShape.createCapsule with half the width and a
        // second argument of 4; tile 13 turns the result by 45 degrees.
        BodyShape diamond = createShape(width >> 1, 0, 0, 4, false, false, false, true);
        BodyShape sideWall = createShape(cellW, height, 0, 0, true, false, false, false);
        BodyShape endWall = createShape(width, cellH, 0, 0, false, true, false, false);
        // Any layoutType other than 1 or 2 adds nothing, leaving kind 0 and getSprites returning
        // null.
        if (layoutType == 1) {
            // Primary (A) layouts
            switch (tileType) {
                // Four thin bars, each one unit by a quarter of the height: two sit a quarter left
                // and right of cx, two a quarter above and below cy turned 90 degrees; with height
                // 40 they land at offsets of 10, and all start disabled.
                case 0:
                    {
                        int quarter = ((Layer)SpriteAssets.sprite1).getHeight() >> 2;
                        BodyShape bar = createShape(1, quarter, 0, 0, false, true, false, false);
                        currentSprite = new Body(cx - quarter, cy, bar, false);
                        currentSprite.setEnabled(false);
                        sprites.addElement(currentSprite);
                        currentSprite = new Body(cx + quarter, cy, bar, false);
                        currentSprite.setEnabled(false);
                        sprites.addElement(currentSprite);
                        currentSprite = new Body(cx, cy - quarter, bar, false);
                        currentSprite.setAngle(90);
                        currentSprite.setEnabled(false);
                        sprites.addElement(currentSprite);
                        currentSprite = new Body(cx, cy + quarter, bar, false);
                        currentSprite.setAngle(90);
                        currentSprite.setEnabled(false);
                        sprites.addElement(currentSprite);
                        kind = 4;
                        return;
                    }
                case 8:
                case 9:
                case 10:
                case 11:
                    {
                        // Starts as a full-size rectangle, which only tile 11 keeps; 8 and 9
                        // become a circle of radius width/4 and 10 one of radius width/2.
                        BodyShape roundShape = BodyShape.rectangle(width, height);
                        if (tileType != 8 && tileType != 9) {
                            if (tileType == 10) {
                                roundShape = BodyShape.circle(width >> 1);
                            }
                        } else {
                            roundShape = BodyShape.circle(width >> 2);
                        }
                        // Tiles 9 and 11 get kind 5, tiles 8 and 10 kind 6.
                        if (tileType != 11 && tileType != 9) {
                            if (tileType == 10 || tileType == 8) {
                                kind = 6;
                            }
                        } else {
                            kind = 5;
                        }
                        // These properties are set here because BodyShape.rectangle and circle are
                        // called directly rather than through createShape, and friction is 70
                        // instead of the 50 createShape gives.
                        roundShape.setDensity(50);
                        roundShape.setRestitution(100);
                        roundShape.setFriction(70);
                        currentSprite = new Body(cx, cy, roundShape, false);
                        currentSprite.setEnabled(false);
                        sprites.addElement(currentSprite);
                        return;
                    }
                // Kind 0 makes getSize report halfWidth instead of width.
                case 12:
                    currentSprite = new Body(cx, cy, ballShape, false);
                    sprites.addElement(currentSprite);
                    kind = 0;
                    return;
                case 13:
                    currentSprite = new Body(cx, cy, diamond, false);
                    currentSprite.setAngle(45);
                    sprites.addElement(currentSprite);
                    kind = 1;
                    return;
                // 16 and 17 are upright and flat boxes one fifth thick; 18 and 19 are longer boxes
                // turned 45 degrees. These bodies, like those of tiles 12 and 13, are not
                // disabled.
                case 16:
                case 17:
                case 18:
                case 19:
                    if (tileType == 16) {
                        shape = tallBox;
                    } else if (tileType == 17) {
                        shape = wideBox;
                    } else if (tileType == 18) {
                        shape = tallSlantBox;
                    } else if (tileType == 19) {
                        shape = wideSlantBox;
                    }
                    if (tileType != 16 && tileType != 17) {
                        if (tileType == 18 || tileType == 19) {
                            currentSprite = new Body(cx, cy, shape, false);
                            currentSprite.setAngle(45);
                        }
                    } else {
                        currentSprite = new Body(cx, cy, shape, false);
                    }
                    sprites.addElement(currentSprite);
                    kind = 1;
                    return;
                // Each code picks a side (direction) and a variant, 0 for 24–27 and 1 for 44–47;
                // the body is the whole tile minus a quarter on that side.
                case 24:
                case 25:
                case 26:
                case 27:
                case 44:
                case 45:
                case 46:
                case 47:
                    {
                        int quarterW = ((Layer)SpriteAssets.sprite1).getWidth() >> 2;
                        int quarterH = ((Layer)SpriteAssets.sprite1).getHeight() >> 2;
                        if (tileType == 45) {
                            direction = 2;
                            variant = 1;
                        } else if (tileType == 44) {
                            direction = 3;
                            variant = 1;
                        } else if (tileType == 47) {
                            direction = 1;
                            variant = 1;
                        } else if (tileType == 46) {
                            direction = 0;
                            variant = 1;
                        } else if (tileType == 25) {
                            direction = 2;
                            variant = 0;
                        } else if (tileType == 24) {
                            direction = 3;
                            variant = 0;
                        } else if (tileType == 27) {
                            direction = 1;
                            variant = 0;
                        } else if (tileType == 26) {
                            direction = 0;
                            variant = 0;
                        }
                        // Shrink the tile by a quarter on the side given by the direction
                        if (direction == 0) {
                            height -= quarterH;
                            cy += quarterH >> 1;
                        } else if (direction == 1) {
                            height -= quarterH;
                            cy -= quarterH >> 1;
                        } else if (direction == 2) {
                            width -= quarterW;
                            cx -= quarterW >> 1;
                        } else if (direction == 3) {
                            width -= quarterW;
                            cx += quarterW >> 1;
                        }
                        currentSprite = new Body(cx, cy, createShape(width, height, 0, 0, true, false, false, false), false);
                        currentSprite.setEnabled(false);
                        sprites.addElement(currentSprite);
                        kind = 8;
                        return;
                    }
                // Three bodies: a bar as long as the diagonal at the centre, a vertical bar on the
                // left or right edge and a horizontal bar on the top or bottom edge.
                case 28:
                case 29:
                case 36:
                case 37:
                    currentSprite = new Body(cx, cy, diagonalBar, false);
                    // 28 and 37 tilt the bar 135 degrees and 29 and 36 tilt it 45; the vertical
                    // bar goes to cx + width/2 for 28 and 36 and to cx − width/2 for 29 and 37;
                    // the horizontal bar goes to cy + height/2 for 28 and 29 and to cy − height/2
                    // for 36 and 37.
                    if (tileType != 28 && tileType != 37) {
                        if (tileType == 29 || tileType == 36) {
                            currentSprite.setAngle(45);
                        }
                    } else {
                        currentSprite.setAngle(135);
                    }
                    sprites.addElement(currentSprite);
                    if (tileType != 28 && tileType != 36) {
                        if (tileType == 29 || tileType == 37) {
                            currentSprite = new Body(cx - (width >> 1), cy, verticalBar, false);
                        }
                    } else {
                        currentSprite = new Body(cx + (width >> 1), cy, verticalBar, false);
                    }
                    sprites.addElement(currentSprite);
                    if (tileType != 28 && tileType != 29) {
                        if (tileType == 36 || tileType == 37) {
                            currentSprite = new Body(cx, cy - (height >> 1), horizontalBar, false);
                        }
                    } else {
                        currentSprite = new Body(cx, cy + (height >> 1), horizontalBar, false);
                    }
                    sprites.addElement(currentSprite);
                    kind = 2;
                    return;
                // A box three quarters of the tile each way, e.g. 30 by 30 for a 40 by 40 sprite.
                // The tile code only becomes a direction, 3, 2, 0 or 1 for 30, 31, 38 and 39, for
                // callers to read.
                case 30:
                case 31:
                case 38:
                case 39:
                    currentSprite = new Body(cx, cy,
                            createShape(width - (width >> 2), height - (height >> 2), 0, 0, true, false, false, false), false);
                    if (tileType == 30) {
                        direction = 3;
                    } else if (tileType == 31) {
                        direction = 2;
                    } else if (tileType == 38) {
                        direction = 0;
                    } else if (tileType == 39) {
                        direction = 1;
                    }
                    currentSprite.setEnabled(false);
                    sprites.addElement(currentSprite);
                    kind = 7;
                    return;
                // Two half-width boxes whose centres sit a quarter width either side of cx, so
                // together they span the full width; variant 2 marks the split tiles.
                case 33:
                    {
                        BodyShape half = createShape(width >> 1, height, 0, 0, true, false, false, false);
                        currentSprite = new Body(cx - (width >> 2), cy, half, false);
                        currentSprite.setEnabled(false);
                        sprites.addElement(currentSprite);
                        currentSprite = new Body(cx + (width >> 2), cy, half, false);
                        currentSprite.setEnabled(false);
                        sprites.addElement(currentSprite);
                        variant = 2;
                        kind = 8;
                        return;
                    }
                // The same split as tile 33 but stacked: two half-height boxes a quarter height
                // above and below cy.
                case 34:
                    {
                        BodyShape half = createShape(width, height >> 1, 0, 0, false, true, false, false);
                        currentSprite = new Body(cx, cy - (height >> 2), half, false);
                        currentSprite.setEnabled(false);
                        sprites.addElement(currentSprite);
                        currentSprite = new Body(cx, cy + (height >> 2), half, false);
                        currentSprite.setEnabled(false);
                        sprites.addElement(currentSprite);
                        kind = 8;
                        variant = 2;
                        // break reaches the return after the switch, so it ends the constructor
                        // just as the returns do.
                        break;
                    }
                default:
                    break;
            }
            return;
        }

        if (layoutType == 2) {
            // Secondary (B) layouts
            switch (tileType) {
                // Tiles 0–11 add walls along whole edges; side walls are a fifth of the width
                // thick, end walls a fifth of the height. Codes 59, 58, 57 and 56 give the same
                // result as 4–7.
                case 0:
                    addEdgeSprites(cx, cy, cellW, cellH, false, false, true, true, sideWall);
                    return;
                case 2:
                    addEdgeSprites(cx, cy, cellW, cellH, true, true, false, false, endWall);
                    return;
                case 4:
                case 59:
                    addEdgeSprites(cx, cy, cellW, cellH, false, false, true, false, sideWall);
                    return;
                case 5:
                case 58:
                    addEdgeSprites(cx, cy, cellW, cellH, false, false, false, true, sideWall);
                    return;
                case 6:
                case 57:
                    addEdgeSprites(cx, cy, cellW, cellH, true, false, false, false, endWall);
                    return;
                case 7:
                case 56:
                    addEdgeSprites(cx, cy, cellW, cellH, false, true, false, false, endWall);
                    return;
                // 8–11 combine one end wall with one side wall, so each gives two bodies.
                case 8:
                    addEdgeSprites(cx, cy, cellW, cellH, false, true, false, false, endWall);
                    addEdgeSprites(cx, cy, cellW, cellH, false, false, true, false, sideWall);
                    return;
                case 9:
                    addEdgeSprites(cx, cy, cellW, cellH, true, false, false, false, endWall);
                    addEdgeSprites(cx, cy, cellW, cellH, false, false, true, false, sideWall);
                    return;
                case 10:
                    addEdgeSprites(cx, cy, cellW, cellH, false, true, false, false, endWall);
                    addEdgeSprites(cx, cy, cellW, cellH, false, false, false, true, sideWall);
                    return;
                case 11:
                    addEdgeSprites(cx, cy, cellW, cellH, true, false, false, false, endWall);
                    addEdgeSprites(cx, cy, cellW, cellH, false, false, false, true, sideWall);
                    return;
                // 12–19 add cellH-sized squares in corners; each call names one vertical and one
                // horizontal flag, so it adds exactly one square, and 16–19 call twice for two.
                case 12:
                    addCornerSprites(cx, cy, cellH, false, true, true, false);
                    return;
                case 13:
                    addCornerSprites(cx, cy, cellH, true, false, true, false);
                    return;
                case 14:
                    addCornerSprites(cx, cy, cellH, false, true, false, true);
                    return;
                case 15:
                    addCornerSprites(cx, cy, cellH, true, false, false, true);
                    return;
                case 16:
                    addCornerSprites(cx, cy, cellH, true, false, true, false);
                    addCornerSprites(cx, cy, cellH, false, true, true, false);
                    return;
                case 17:
                    addCornerSprites(cx, cy, cellH, true, false, false, true);
                    addCornerSprites(cx, cy, cellH, false, true, false, true);
                    return;
                case 18:
                    addCornerSprites(cx, cy, cellH, true, false, false, true);
                    addCornerSprites(cx, cy, cellH, true, false, true, false);
                    return;
                case 19:
                    addCornerSprites(cx, cy, cellH, false, true, true, false);
                    addCornerSprites(cx, cy, cellH, false, true, false, true);
                    return;
                // 20–29, 33 and 34 go through addSideSprites, whose last argument picks the
                // shallow, full-width bar form; it leaves kind at 3.
                case 20:
                    addSideSprites(cx, cy, cellW, cellH, false, true, false, true, true);
                    return;
                case 21:
                    addSideSprites(cx, cy, cellW, cellH, false, true, false, false, false);
                    return;
                case 22:
                    addSideSprites(cx, cy, cellW, cellH, false, true, true, false, true);
                    return;
                case 23:
                    addSideSprites(cx, cy, cellW, cellH, false, true, false, true, false);
                    return;
                case 24:
                    addSideSprites(cx, cy, cellW, cellH, false, true, true, false, false);
                    return;
                case 25:
                    addSideSprites(cx, cy, cellW, cellH, true, false, false, true, true);
                    return;
                case 26:
                    addSideSprites(cx, cy, cellW, cellH, true, false, false, false, false);
                    return;
                case 27:
                    addSideSprites(cx, cy, cellW, cellH, true, false, true, false, true);
                    return;
                case 28:
                    addSideSprites(cx, cy, cellW, cellH, false, false, false, true, false);
                    return;
                case 29:
                    addSideSprites(cx, cy, cellW, cellH, false, false, true, false, false);
                    // Same effect as return, as no code follows the switch.
                    break;
                // These pairs call addDiagonalSprites directly: those passing the full width and
                // cellH lay a shallow bar along the top or bottom, those passing cellW and the
                // full height lay a steep bar in a side column; kind becomes 2.
                case 30:
                case 41:
                    addDiagonalSprites(cx, cy, width, cellH, false, true, false, true, true);
                    return;
                case 31:
                case 40:
                    addDiagonalSprites(cx, cy, width, cellH, false, true, true, false, true);
                    return;
                case 33:
                    addSideSprites(cx, cy, cellW, cellH, true, false, false, true, false);
                    return;
                case 34:
                    addSideSprites(cx, cy, cellW, cellH, true, false, true, false, false);
                    return;
                case 35:
                case 46:
                    addDiagonalSprites(cx, cy, width, cellH, true, false, true, false, true);
                    return;
                case 36:
                case 45:
                    addDiagonalSprites(cx, cy, width, cellH, true, false, false, true, true);
                    return;
                case 37:
                case 52:
                    addDiagonalSprites(cx, cy, cellW, height, false, true, false, true, false);
                    return;
                case 38:
                case 53:
                    addDiagonalSprites(cx, cy, cellW, height, true, false, true, false, false);
                    return;
                case 42:
                case 47:
                    addDiagonalSprites(cx, cy, cellW, height, true, false, false, true, false);
                    return;
                case 43:
                case 48:
                    addDiagonalSprites(cx, cy, cellW, height, false, true, true, false, false);
                    return;
                default:
                    break;
            }
        }
    }

    // Adds wall bodies along the selected edges of the tile
    private void addEdgeSprites(int cx, int cy, int tileW, int tileH, boolean bottom, boolean top, boolean right, boolean left, BodyShape shape) {
        // Each wall is centred half its thickness in from the edge, so its outer face meets the
        // tile border; with height 40 and tileH 8 the bottom wall sits at cy − 16. The offsets use
        // the width and height fields, while tileW and tileH are only the wall thickness.
        if (bottom) {
            currentSprite = new Body(cx, cy - (height >> 1) + (tileH >> 1), shape, false);
            sprites.addElement(currentSprite);
        }

        if (top) {
            currentSprite = new Body(cx, cy + (height >> 1) - (tileH >> 1), shape, false);
            sprites.addElement(currentSprite);
        }

        if (right) {
            currentSprite = new Body(cx - (width >> 1) + (tileW >> 1), cy, shape, false);
            sprites.addElement(currentSprite);
        }

        if (left) {
            currentSprite = new Body(cx + (width >> 1) - (tileW >> 1), cy, shape, false);
            sprites.addElement(currentSprite);
        }

        // Set after the bodies are added, so a caller such as addSideSprites can overwrite it.
        kind = 1;
    }

    // Adds square bodies in the selected corners of the tile
    private void addCornerSprites(int cx, int cy, int cellSize, boolean bottom, boolean top, boolean right, boolean left) {
        // One shape serves every square added by this call. A square needs a vertical flag (bottom
        // or top) and a horizontal flag (right or left) both set; right places it on the smaller-x
        // side, e.g. width 40 and cellSize 8 put it at cx − 16.
        BodyShape corner = createShape(cellSize, cellSize, 0, 0, true, false, false, false);
        if (bottom && right) {
            currentSprite = new Body(cx - (width >> 1) + (cellSize >> 1), cy - (height >> 1) + (cellSize >> 1), corner, false);
            sprites.addElement(currentSprite);
        }

        if (bottom && left) {
            currentSprite = new Body(cx + (width >> 1) - (cellSize >> 1), cy - (height >> 1) + (cellSize >> 1), corner, false);
            sprites.addElement(currentSprite);
        }

        if (top && right) {
            currentSprite = new Body(cx - (width >> 1) + (cellSize >> 1), cy + (height >> 1) - (cellSize >> 1), corner, false);
            sprites.addElement(currentSprite);
        }

        if (top && left) {
            currentSprite = new Body(cx + (width >> 1) - (cellSize >> 1), cy + (height >> 1) - (cellSize >> 1), corner, false);
            sprites.addElement(currentSprite);
        }

        kind = 1;
    }

    // Adds a tilted bar spanning the given size
    private void addDiagonalSprites(int x, int y, int w, int h, boolean bottom, boolean top, boolean right, boolean left, boolean diagonal) {
        // Two is trimmed from each side before measuring; a 32 by 42 span becomes 30 by 40, giving
        // a segment 50 long and 1 thick.
        w -= 2;
        h -= 2;
        int sw = Resources.isqrt(w * w + h * h);
        BodyShape seg = createShape(sw, 1, 0, 0, false, true, false, false);

        // In diagonal mode the bar lies 10 degrees off horizontal (10 or 170) in the top or bottom
        // band; otherwise it stands 10 degrees off vertical (80 or 280) in a side column. Only the
        // first matching flag pair is used, and with no matching pair nothing is added, although
        // kind still becomes 2.
        if (diagonal) {
            if (top && left) {
                currentSprite = new Body(x, y + (height >> 1) - (h >> 1), seg, false);
                currentSprite.setAngle(170);
                sprites.addElement(currentSprite);
            } else if (top && right) {
                currentSprite = new Body(x, y + (height >> 1) - (h >> 1), seg, false);
                currentSprite.setAngle(10);
                sprites.addElement(currentSprite);
            } else if (bottom && right) {
                currentSprite = new Body(x, y - (height >> 1) + (h >> 1), seg, false);
                currentSprite.setAngle(170);
                sprites.addElement(currentSprite);
            } else if (bottom && left) {
                // Unlike the other three diagonal-mode cases, bottom-left also moves x toward the
                // larger-x edge.
                currentSprite = new Body(x + (width >> 1) - (w >> 1), y - (height >> 1) + (h >> 1), seg, false);
                currentSprite.setAngle(10);
                sprites.addElement(currentSprite);
            }
        } else if (top && left) {
            currentSprite = new Body(x + (width >> 1) - (w >> 1), y + (height >> 1) - (h >> 1), seg, false);
            currentSprite.setAngle(280);
            sprites.addElement(currentSprite);
        } else if (top && right) {
            currentSprite = new Body(x - (width >> 1) + (w >> 1), y + (height >> 1) - (h >> 1), seg, false);
            currentSprite.setAngle(80);
            sprites.addElement(currentSprite);
        } else if (bottom && right) {
            currentSprite = new Body(x - (width >> 1) + (w >> 1), y - (height >> 1) + (h >> 1), seg, false);
            currentSprite.setAngle(280);
            sprites.addElement(currentSprite);
        } else if (bottom && left) {
            currentSprite = new Body(x + (width >> 1) - (w >> 1), y - (height >> 1) + (h >> 1), seg, false);
            currentSprite.setAngle(80);
            sprites.addElement(currentSprite);
        }

        kind = 2;
    }

    // Adds side bodies: tilted bars for two sides, a wall for one side
    private void addSideSprites(int cx, int cy, int cellW, int cellH, boolean bottom, boolean top, boolean right, boolean left, boolean diagonal) {
        // Two-flag inputs become one slanted bar moved a cell from the centre: diagonal mode
        // shifts y by cellH and passes the full width, the other mode shifts x by cellW and passes
        // the full height. A single flag instead adds an edge block two cells thick.
        if (diagonal) {
            if (top && left) {
                addDiagonalSprites(cx, cy - cellH, width, cellH, false, true, false, true, true);
            } else if (top && right) {
                addDiagonalSprites(cx, cy - cellH, width, cellH, false, true, true, false, true);
            } else if (bottom && left) {
                addDiagonalSprites(cx, cy + cellH, width, cellH, true, false, false, true, true);
            } else if (bottom && right) {
                addDiagonalSprites(cx, cy + cellH, width, cellH, true, false, true, false, true);
            } else if (top) {
                // The single-flag blocks are the same in both modes; the box and capsule flags
                // both make createShape return a rectangle.
                addEdgeSprites(cx, cy, width, cellH << 1, false, true, false, false, createShape(width, cellH << 1, 0, 0, true, false, false, false));
            } else if (bottom) {
                addEdgeSprites(cx, cy, width, cellH << 1, true, false, false, false, createShape(width, cellH << 1, 0, 0, true, false, false, false));
            } else if (right) {
                addEdgeSprites(cx, cy, cellW << 1, height, false, false, true, false, createShape(cellW << 1, height, 0, 0, false, true, false, false));
            } else if (left) {
                addEdgeSprites(cx, cy, cellW << 1, height, false, false, false, true, createShape(cellW << 1, height, 0, 0, false, true, false, false));
            }
        } else if (top && left) {
            addDiagonalSprites(cx - cellW, cy, cellW, height, false, true, false, true, false);
        } else if (top && right) {
            addDiagonalSprites(cx + cellW, cy, cellW, height, false, true, true, false, false);
        } else if (bottom && left) {
            addDiagonalSprites(cx - cellW, cy, cellW, height, true, false, false, true, false);
        } else if (bottom && right) {
            addDiagonalSprites(cx + cellW, cy, cellW, height, true, false, true, false, false);
        } else if (top) {
            addEdgeSprites(cx, cy, width, cellH << 1, false, true, false, false, createShape(width, cellH << 1, 0, 0, true, false, false, false));
        } else if (bottom) {
            addEdgeSprites(cx, cy, width, cellH << 1, true, false, false, false, createShape(width, cellH << 1, 0, 0, true, false, false, false));
        } else if (right) {
            addEdgeSprites(cx, cy, cellW << 1, height, false, false, true, false, createShape(cellW << 1, height, 0, 0, false, true, false, false));
        } else if (left) {
            addEdgeSprites(cx, cy, cellW << 1, height, false, false, false, true, createShape(cellW << 1, height, 0, 0, false, true, false, false));
        }

        // Written after the nested helper returns, so it replaces the 1 or 2 that addEdgeSprites
        // or addDiagonalSprites set.
        kind = 3;
    }

    // Create a BodyShape for the requested shape
    private static BodyShape createShape(int w, int h, int radius, int seg, boolean box, boolean capsule, boolean circle, boolean arc) {
        // The box or capsule flag takes priority and yields a w by h rectangle; otherwise circle
        // uses radius and arc uses w and seg. Each call in this class sets one of the four flags.
        BodyShape shape = null;

        if (!box && !capsule) {
            if (circle) {
                shape = BodyShape.circle(radius);
            } else if (arc) {
                shape = BodyShape.createCapsule(w, seg);
            }
        } else {
            shape = BodyShape.rectangle(w, h);
        }

        // Every shape from this method gets density 50, restitution 100 and friction 50.
        shape.setDensity(50);
        shape.setRestitution(100);
        shape.setFriction(50);
        return shape;
    }

    // Returns the layout kind
    public final int getType() {
        return kind;
    }

    // Returns the half width for kind 0, otherwise the tile width
    public final int getSize() {
        // For tiles that shrank width (24–27 and 44–47 with direction 2 or 3) this is the reduced
        // value.
        return kind == 0 ? halfWidth : width;
    }

    // Returns the list of sprite bodies for this layout, or null if empty
    public final Vector getSprites() {
        // Callers must check for null, which unmatched tile codes produce; otherwise this is the
        // live Vector, so changes made through it reach this layout.
        return sprites.size() > 0 ? sprites : null;
    }

    // The touch build's names for getSprites, getSize and getVariant
    public final Vector getBodies() {
        return getSprites();
    }

    public final int getSpacing() {
        return getSize();
    }

    public final int getSide() {
        return getVariant();
    }

    // Adds a sprite body to this layout
    public final void addBody(Body body) {
        // Appending makes getSprites non-null even for a tile that built nothing.
        sprites.addElement(body);
    }

    // Creates a circular sprite body at the given position using a radius
    public final Body createBody(int x, int y, int radius) {
        // Measures sprite1 again rather than reading the width field, so a shrunk tile does not
        // change the offset; both coordinates move by half the width, e.g. 20 for width 40. The
        // body is returned without being added to the list.
        int widthLocal = ((Layer)SpriteAssets.sprite1).getWidth();
        BodyShape shape = createShape(0, 0, radius, 0, false, false, true, false);
        return new Body(x - (widthLocal >> 1), y - (widthLocal >> 1), shape, false);
    }

    // Returns current direction state
    public final int getDirection() {
        return direction;
    }

    // Returns current variant state
    public final int getVariant() {
        return variant;
    }

    // Sets the current direction
    public final void setDirection(int direction) {
        // Replaces the value the constructor derived; getDirection returns whatever was set last.
        this.direction = direction;
    }
}
