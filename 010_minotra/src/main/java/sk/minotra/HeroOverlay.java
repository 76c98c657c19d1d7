package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.anim.PositionedAnim;

/**
 * The blood splashes of hits (particle_krv.anu): each plays one sequence once at a point of the
 * level, mirrored to the side the hero faces. They are drawn behind the hero while he is in the
 * air, else in front of him.
 */
public final class HeroOverlay {
    int slotCount = 10;
    int cursor = 0;
    // level x of each splash, -9999999 for a free slot
    int[] items = new int[slotCount];
    private int[] ys = new int[slotCount];
    private int[] sequences = new int[slotCount];
    private int[] frames = new int[slotCount];
    private int[] ticks = new int[slotCount];
    private byte[] flips = new byte[slotCount];
    private PositionedAnim sprite;

    public HeroOverlay() {
        sprite = new PositionedAnim(WorldScreen.getInstance().particles1, -500, -500);
        ArrayFiller.clear(items);
    }

    public void add(int x, int y, int sequence, Player2 hero) {
        if (cursor >= slotCount) {
            cursor = 0;
        }
        items[cursor] = x;
        ys[cursor] = y;
        sequences[cursor] = sequence;
        frames[cursor] = 0;
        ticks[cursor] = 0;
        flips[cursor] = hero.getFlip();
        cursor++;
    }

    public boolean drawsFirst(Player2 hero) {
        return hero.isJumping();
    }

    public void paint(Graphics g, Player2 hero) {
        for (int i = 0; i < slotCount; i++) {
            if (items[i] == -9999999) {
                continue;
            }
            sprite.setSequence(sequences[i]);
            sprite.setFrameIndex(frames[i]);
            sprite.setFlip(flips[i]);
            sprite.setX(items[i] - WorldScreen.getInstance().backX);
            sprite.setY(ys[i]);
            sprite.paint(g);
            if (++ticks[i] > GameMain.displayFps) {
                ticks[i] = 0;
                if (++frames[i] >= sprite.getFrameCount()) {
                    items[i] = -9999999;
                }
            }
        }
    }
}
