/*
 * Groups preallocated arrays of Rect entries, one array for each kind of graphic, plus a single
 * cursor Rect. Each array starts with null slots, and its length is a fixed capacity.
 */
package sk.minotra;

import sk.minotra.layout.Rect;

public final class SpriteBank {
    /**
     * Valid indexes run from 0 to length minus one. For example, sprites[37] throws
     * ArrayIndexOutOfBoundsException.
     */
    public Rect[] sprites       = new Rect[37];
    public Rect[] backgrounds   = new Rect[24];
    public Rect[] symbols      = new Rect[33];
    public Rect[] reelFrames   = new Rect[12];
    public Rect[] reelFramesAlt   = new Rect[12];
    public Rect[] winAnimations   = new Rect[22];
    public Rect[] buttons        = new Rect[11];
    public Rect[] buttonsAlt          = new Rect[11];
    public Rect[] bonusFrames       = new Rect[2];
    public Rect[] bonusFramesAlt        = new Rect[2];
    public Rect[] jackpotFrames   = new Rect[2];
    public Rect[] jackpotFramesAlt    = new Rect[2];
    public Rect[] tokenFrames= new Rect[2];
    public Rect[] hudFrames     = new Rect[3];
    public Rect[] hudFramesAlt      = new Rect[3];
    public Rect       cursor;
}
