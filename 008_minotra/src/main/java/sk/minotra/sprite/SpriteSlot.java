/*
 * Holds a box, a layer, a frame and an integer state, and draws a caller-supplied Sprite from
 * them. A state of -1 marks the slot cleared, and paintIfState draws only when the state matches.
 */
package sk.minotra.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSlot {
  public int layer;
  private int state;
  public int x;
  public int y;
  public int width;
  public int height;
  public int frame;

  public SpriteSlot() {
    state = -1;
    x = 0;
    y = 0;
    width = 0;
    height = 0;
  }

  /**
   * Takes a centre point, not a corner: for cx 10 and w 6, x becomes 10 - 3 = 7.
   */
  public SpriteSlot(int cx, int cy, int w, int h) {
    state = -1;
    x = 0;
    y = 0;
    width = 0;
    height = 0;
    x = cx - (w >> 1);
    y = cy - (h >> 1);
    width = w;
    height = h;
  }

  public final void setState(int newState, int newLayer, int frameIndex) {
    state = newState;
    layer = newLayer;
    frame = frameIndex;
  }

  public final void clearState() {
    state = -1;
  }

  public final void paint(Graphics g, Sprite sprite) {
    sprite.setFrame(frame);
    sprite.setPosition(x, y);
    sprite.paint(g);
  }

  public final void paintIfState(Graphics g, Sprite sprite, int checkState) {
    if (checkState == state && sprite != null) {
      sprite.setFrame(0);
      // Sets the sprite's position to the box centre, unlike paint, which uses the top-left
      // corner.
      sprite.setPosition(x + (width >> 1), y + (height >> 1));
      sprite.paint(g);
    }
  }

  public final boolean isState(int checkState) {
    return state == checkState;
  }
}
