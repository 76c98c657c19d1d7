/*
 * Holds a rectangle, a frame index and a tag/owner pair for drawing through a shared Sprite. paint
 * draws at the top-left corner with the slot's frame, while paintTagged draws frame 0 at the
 * centre only when the tag matches; -1 means untagged.
 */
package sk.minotra.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSlot {
    public int owner;
    private int tag = -1;
    public int x = 0;
    public int y = 0;
    public int width = 0;
    private int height = 0;
    public int frame;

    public SpriteSlot() {
    }

    /**
     * Arguments give the centre, e.g. cx=20 with w=10 gives x=15.
     */
    public SpriteSlot(int cx, int cy, int w, int h) {
        this.x = cx - (w >> 1);
        this.y = cy - (h >> 1);
        this.width = w;
        this.height = h;
    }

    public final void setTag(int t, int o, int f) {
        this.tag = t;
        this.owner = o;
        this.frame = f;
    }

    public final void clearTag() {
        this.tag = -1;
    }

    public final void paint(Graphics g, Sprite s) {
        s.setFrame(this.frame);
        s.setPosition(this.x, this.y);
        s.paint(g);
    }

    public final void paintTagged(Graphics g, Sprite s, int t) {
        if (t == this.tag && s != null) {
            s.setFrame(0);
            // Centre is recovered from the stored corner, so with x=15 and width=10 the sprite
            // sits at 20.
            s.setPosition(this.x + (this.width >> 1), this.y + (this.height >> 1));
            s.paint(g);
        }
    }

    public final boolean hasTag(int t) {
        return this.tag == t;
    }
}
