/*
 * Keeps up to 320 particles in parallel arrays indexed by slot, with positions held in tenths of a
 * pixel. spawn fills a free slot, update moves each live particle once per tick and frees expired
 * ones, and draw paints each one as a centered sprite frame or a filled square. One shared frame
 * count, set by the latest spawn, wraps every particle's animation.
 */
package sk.minotra.effects;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class ParticleSystem {

    // -9999999 in xPositions marks a free slot
    private int[] xPositions = new int[320];

    private int[] yPositions = new int[320];

    private int[] xVelocities = new int[320];

    private int[] yVelocities = new int[320];

    private int[] xAccelerations = new int[320];

    private int[] yAccelerations = new int[320];

    private int[] colors = new int[320];

    private int[] sizes = new int[320];

    private int[] lifetimes = new int[320];
    /**
     * A null sprite makes draw paint a filled square from sizes and colors instead.
     */
    private Sprite[] sprites = new Sprite[320];
    private int[] currentFrames = new int[320];
    /**
     * Shared by all slots, not stored per particle.
     */
    private int frameCount = 0;

    /**
     * Scans from slot 319 downward and returns the first free index, or -1 when all 320 are live;
     * the position is scaled by 10, so posX 5 is stored as 50.
     */
    public final int spawn(int posX, int posY, int velX, int velY, int size, int color, Sprite sprite, int accel, int deccel, int frames) {
        for (int i = this.xPositions.length - 1; i >= 0; i--) {
            if (this.xPositions[i] == -9999999) {
                this.sprites[i] = sprite;
                this.currentFrames[i] = accel;
                this.xPositions[i] = posX * 10;
                this.yPositions[i] = posY * 10;
                this.xVelocities[i] = velX;
                this.yVelocities[i] = velY;
                this.xAccelerations[i] = 0;
                this.yAccelerations[i] = 0;
                this.sizes[i] = 0;
                this.colors[i] = 0;
                this.lifetimes[i] = deccel;
                // Replaces the wrap point used by every live particle, not just this one.
                this.frameCount = frames;
                return i;
            }
        }
        return -1;
    }

    public final boolean update() {
        boolean updated = false;
        for (int i = this.xPositions.length - 1; i >= 0; i--) {
            if (this.xPositions[i] != -9999999) {
                // A particle spawned with lifetime 3 moves on three calls and is freed on the
                // fourth, when its count is already 0.
                if (this.lifetimes[i] > 0) {
                    this.lifetimes[i] = this.lifetimes[i] - 1;
                    // Position advances by the old velocity before acceleration is added to it.
                    this.xPositions[i] = this.xPositions[i] + this.xVelocities[i];
                    this.yPositions[i] = this.yPositions[i] + this.yVelocities[i];
                    this.xVelocities[i] = this.xVelocities[i] + this.xAccelerations[i];
                    this.yVelocities[i] = this.yVelocities[i] + this.yAccelerations[i];
                    // advance the animation every sixth tick
                    if (this.lifetimes[i] % 6 == 0) {
                        this.currentFrames[i] = this.currentFrames[i] + 1;
                        // With a frame count of 4, frames cycle 0, 1, 2, 3 and back to 0.
                        if (this.currentFrames[i] == this.frameCount) {
                            this.currentFrames[i] = 0;
                        }
                    }
                    updated = true;
                } else {
                    this.xPositions[i] = -9999999;
                }
            }
        }
        // True only if some particle moved this tick; freeing a slot alone does not count.
        return updated;
    }

    public final void draw(Graphics g) {
        for (int i = this.xPositions.length - 1; i >= 0; i--) {
            if (this.xPositions[i] != -9999999) {
                // Integer division drops the sub-pixel part, so 53 tenths is drawn at x 5.
                int x = this.xPositions[i] / 10;
                int y = this.yPositions[i] / 10;
                if (this.sprites[i] != null) {
                    // Offsets by half the sprite size so the sprite is centered on the particle.
                    this.sprites[i].setPosition(x - (((Layer) this.sprites[i]).getWidth() / 2), y - (((Layer) this.sprites[i]).getHeight() / 2));
                    if (this.frameCount == 0) {
                        this.sprites[i].setFrame(this.currentFrames[0]);
                    } else {
                        this.sprites[i].setFrame(this.currentFrames[i]);
                    }
                    this.sprites[i].paint(g);
                } else {
                    // A size of 5 gives hs 2, so the square spans x-2 to x+2.
                    int hs = this.sizes[i] / 2;
                    g.setColor(this.colors[i]);
                    g.fillRect(x - hs, y - hs, this.sizes[i], this.sizes[i]);
                }
            }
        }
    }

    // the touch build's name for countActive
    public final int count() {
        return countActive();
    }

    /**
     * Counts every slot not marked free, including particles whose lifetime has hit 0 but which
     * update has not yet freed.
     */
    public final int countActive() {
        int[] positions = this.xPositions;
        int count = 0;
        for (int i = 0; i < positions.length; i++) {
            if (positions[i] != -9999999) {
                count++;
            }
        }
        return count;
    }
}
