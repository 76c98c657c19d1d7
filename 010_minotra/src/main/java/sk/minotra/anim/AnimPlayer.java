/*
 * Steps through and draws one sequence of an AnimData. setSequence fixes the sequence's frame
 * range and current frame, and advance and paint both depend on that state. advance holds each
 * frame for its duration times displayFps ticks, then moves to the next frame. On each step it
 * hands that frame's offset, mirrored by getFlip, to translate. Past the last frame it jumps to
 * loopFrame, or calls onFrameEnd when loopFrame is negative. paint walks the current part's
 * segments and draws shapes or image tiles relative to getX and getY, mirrored horizontally for
 * flip 1 and vertically for flip 2.
 */
package sk.minotra.anim;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.GameMain;
import sk.minotra.WorldScreen;

public abstract class AnimPlayer {
  private AnimData data;
  private int sequence;
  private int frameIndex;
  private int frameCount;
  /**
   * Frame to restart at after the last one; negative means stop and call onFrameEnd instead.
   */
  private int loopFrame;
  private int ticks;
  /**
   * Part id of the current frame, used as an index into partRanges.
   */
  private int frameId;
  /**
   * Reused as x, y, width, height; findAnchor returns this same array on every call.
   */
  private int[] transformBuffer;

  public AnimPlayer(final AnimData data) {
    this.transformBuffer = new int[4];
    this.data = data;
  }

  public final void setSequence(final int sequenceIndex) {
    this.sequence = sequenceIndex;
    final int n = this.sequence << 1;
    // Both ends are inclusive; e.g. a range of 4 to 9 gives 6 frames.
    this.frameCount = (this.data.sequenceRanges[n + 1] - this.data.sequenceRanges[n] + 1);
    // Restarts at the sequence's first frame with its tick count reset.
    this.setFrameIndex(0);
  }

  public final int getFrameCount() {
    return this.frameCount;
  }

  public final int getFrameIndex() {
    return this.frameIndex;
  }

  public final void setFrameIndex(final int frameIndex) {
    this.frameIndex = frameIndex;
    this.ticks = 0;
    // Converts the index within the sequence into an absolute frame number.
    final int n = this.data.sequenceRanges[this.sequence << 1] + frameIndex;
    this.frameId = this.data.frameTable[n << 2];
  }

  public final void setLoopFrame(final int loopFrame) {
    this.loopFrame = loopFrame;
  }

  public final int[] findAnchor() {
    // Returns the first type-15 segment of the current part, with its offset mirrored, or null if
    // the part has none.
    final int startLoopIndex = this.data.partRanges[this.frameId << 1];
    final int endLoopIndex = this.data.partRanges[(this.frameId << 1) + 1];
    for (int i = startLoopIndex; i < endLoopIndex; ) {
      final short partIndex = this.data.segments[i++];
      int posX = this.data.segments[i++];
      int posY = this.data.segments[i++];
      final byte type = (byte)this.data.segments[i++];
      switch (type) {
        case 15: {
          this.transformBuffer[2] = this.data.anchors[partIndex << 1];
          this.transformBuffer[3] = this.data.anchors[(partIndex << 1) + 1];
          final byte flip = this.getFlip();
          if (flip == 1) {
            // Mirrors the box across the origin; e.g. posX 10 with width 6 becomes -16.
            posX = -posX - this.transformBuffer[2];
          }
          else if (flip == 2) {
            posY = -posY - this.transformBuffer[3];
          }
          this.transformBuffer[0] = posX;
          this.transformBuffer[1] = posY;
          return this.transformBuffer;
        }
        default: {
          continue;
        }
      }
    }
    return null;
  }

  public final void advance() {
    final int n = this.data.sequenceRanges[this.sequence << 1] + this.frameIndex;
    // Example: duration 2 at displayFps 10 keeps the frame until ticks reaches 20.
    if (this.ticks < this.data.frameTable[(n << 2) + 1] * GameMain.displayFps) {
      ++this.ticks;
      return;
    }
    if (this.frameIndex >= this.frameCount - 1) {
      // The frame and ticks stay unchanged, so onFrameEnd is called again on every later advance.
      if (this.loopFrame < 0) {
        this.onFrameEnd();
        return;
      }
      // Set one below loopFrame so that the increment below lands on it; e.g. loopFrame 2 gives
      // index 1, then 2.
      this.frameIndex = this.loopFrame - 1;
    }
    this.setFrameIndex(this.frameIndex + 1);
    // The offset comes from the frame just entered, not from the one that ended.
    final int srcPos = this.data.sequenceRanges[this.sequence << 1] + this.frameIndex;
    int dX = this.data.frameTable[(srcPos << 2) + 2];
    int dY = this.data.frameTable[(srcPos << 2) + 3];
    if (this.getFlip() == 1) {
      dX = -dX;
    }
    if (this.getFlip() == 2) {
      dY = -dY;
    }
    this.translate(dX, dY);
    // Counts the step itself as the new frame's first tick.
    ++this.ticks;
  }

  public final void paint(final Graphics graphics) {
    final int startLoopIndex = this.data.partRanges[this.frameId << 1];
    final int endLoopIndex = this.data.partRanges[(this.frameId << 1) + 1];
    // The clip is saved because tiles narrow it, and it is restored after every segment.
    final int clipX = graphics.getClipX();
    final int clipY = graphics.getClipY();
    final int clipW = graphics.getClipWidth();
    final int clipH = graphics.getClipHeight();
    // Each segment takes four entries, so i moves on by 4 per pass.
    for (int i = startLoopIndex; i < endLoopIndex; ) {
      final short partIndex = this.data.segments[i++];
      int posX = this.data.segments[i++];
      int posY = this.data.segments[i++];
      final byte type = (byte)this.data.segments[i++];
      switch (type) {
        case 5: {
          final int n = partIndex * 3;
          final int x1 = this.data.lines[n];
          int x2 = this.data.lines[n + 1];
          final int y = this.data.lines[n + 2];
          // The line runs from the segment position to the stored end point; flipping negates both
          // ends on one axis.
          final int y2 = x2;
          int x3 = x1;
          int y3 = y2;
          final byte flip = this.getFlip();
          if (flip == 1) {
            posX = -posX;
            x3 = -x3;
          }
          else if (flip == 2) {
            posY = -posY;
            y3 = -y3;
          }
          final int px = posX + this.getX();
          final int nx = x3 + this.getX();
          final int py = posY + this.getY();
          final int ny = y3 + this.getY();
          graphics.setColor(y);
          graphics.drawLine(px, py, nx, ny);
          break;
        }
        case 1:
        case 3: {
          // Types 1 and 3 are the outline and filled forms of the same arc.
          final int n = partIndex * 5;
          final int w = this.data.arcs[n];
          final int h = this.data.arcs[n + 1];
          final int ai = this.data.arcs[n + 2];
          final int aa = this.data.arcs[n + 3];
          final int mask = this.data.arcs[n + 4];
          final boolean fill = type == 3;
          final byte flip2 = this.getFlip();
          if (flip2 == 1) {
            posX = -posX - w;
          }
          else if (flip2 == 2) {
            posY = -posY - h;
          }
          final int x4 = posX + this.getX();
          final int y4 = posY + this.getY();
          graphics.setColor(mask);
          if (fill) {
            graphics.fillArc(x4, y4, w, h, ai, aa);
            break;
          }
          graphics.drawArc(x4, y4, w, h, ai, aa);
          break;
        }
        case 7:
        // Types 7 and 9 are the outline and filled forms of a rectangle.
        case 9: {
          final int n = partIndex * 3;
          final int w = this.data.rects[n];
          final int h = this.data.rects[n + 1];
          final int mask2 = this.data.rects[n + 2];
          final boolean fill2 = type == 9;
          graphics.setColor(mask2);
          final byte flip3 = this.getFlip();
          if (flip3 == 1) {
            posX = -posX - w;
          }
          else if (flip3 == 2) {
            posY = -posY - h;
          }
          final int px2 = posX + this.getX();
          final int py2 = posY + this.getY();
          if (fill2) {
            graphics.fillRect(px2, py2, w, h);
            break;
          }
          graphics.drawRect(px2, py2, w, h);
          break;
        }
        case 11:
        // Types 11 and 13 are the outline and filled forms of a round rectangle.
        case 13: {
          final int n = partIndex * 5;
          final int w = this.data.roundRects[n];
          final int h = this.data.roundRects[n + 1];
          final int awidth = this.data.roundRects[n + 2];
          final int aheight = this.data.roundRects[n + 3];
          final int mask3 = this.data.roundRects[n + 4];
          final boolean fill3 = type == 13;
          final byte flip4 = this.getFlip();
          if (flip4 == 1) {
            posX = -posX - w;
          }
          else if (flip4 == 2) {
            posY = -posY - h;
          }
          final int px3 = posX + this.getX();
          final int py3 = posY + this.getY();
          graphics.setColor(mask3);
          if (fill3) {
            graphics.fillRoundRect(px3, py3, w, h, awidth, aheight);
            break;
          }
          graphics.drawRoundRect(px3, py3, w, h, awidth, aheight);
          break;
        }
        default: {
          // Even types are image tiles: bits 3-7 hold the image id, bits 1-2 the tile's flip.
          if ((type & 1) != 0) {
            // Odd types not matched above, such as anchor type 15, draw nothing here.
            break;
          }
          final byte imageId = (byte)((type & 0xF8) >> 3);
          final byte flip5 = (byte)((type & 0x7) >> 1);
          int ix = this.data.tiles[partIndex << 2];
          int iy = this.data.tiles[(partIndex << 2) + 1];
          final int iw = this.data.tiles[(partIndex << 2) + 2];
          final int ih = this.data.tiles[(partIndex << 2) + 3];
          final byte trans = this.getFlip();
          byte step = 0;
          // Chooses the image variant. Equal flips cancel to step 0, e.g. tile 1 with player 1.
          // Tile 1 with player 0 gives step 1. Two different nonzero flips skip the tile.
          if (flip5 != trans) {
            if (flip5 != 0 && trans != 0) {
              System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
              break;
            }
            step = (byte)(flip5 + trans);
          }
          if (trans == 1) {
            posX = -posX - iw;
          }
          else if (trans == 2) {
            posY = -posY - ih;
          }
          if (this.data.loaded) {
            // The tile's entry within its set is partIndex minus the set's first index, and step
            // picks the flipped variant.
            graphics.drawImage(((Image[][])this.data.images.elementAt(imageId))[partIndex - this.data.imageIndexTable[imageId]][step], posX + this.getX(), posY + this.getY(), 20);
            break;
          }
          try {
            final Image[] img = (Image[])this.data.images.elementAt(imageId);
            if (step == 1) {
              // A mirrored sheet needs its source x mirrored too; e.g. sheet width 64, tile width
              // 16, ix 8 gives 40.
              ix = img[0].getWidth() - iw - ix;
            }
            else if (step == 2) {
              iy = img[0].getHeight() - ih - iy;
            }
            final int posx = posX + this.getX();
            final int posy = posY + this.getY();
            // The clip shows only the tile, and the sheet is shifted so that the tile's corner
            // lands at the segment position.
            graphics.clipRect(posx, posy, iw, ih);
            graphics.drawImage(img[step], posx - ix, posy - iy, 20);
            break;
          }
          catch (Exception ex) {
            // Any failure is logged and the segment skipped; the clip is still restored below.
            WorldScreen.log("exception: " + ex);
            WorldScreen.log("imageId: " + imageId);
            WorldScreen.log("data.imageIndexTable[imageId]: " + this.data.imageIndexTable[imageId]);
            break;
          }
        }
      }
      graphics.setClip(clipX, clipY, clipW, clipH);
    }
  }

  protected abstract int getX();

  protected abstract int getY();

  /**
   * Receives each new frame's offset, already mirrored for the current flip.
   */
  protected abstract void translate(final int p0, final int p1);

  /**
   * 0 means no mirroring, 1 mirrors x and 2 mirrors y.
   */
  protected abstract byte getFlip();

  protected abstract void onFrameEnd();
}
