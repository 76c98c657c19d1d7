/*
 * Keeps a fixed pool of 320 particles in parallel arrays, where a positionX of -9999999 marks a
 * free slot. spawn claims a free slot and stores its position at ten times pixel scale. update
 * moves each live particle by its velocity, adds acceleration to the velocity, counts down its
 * timer and frees the slot once the timer is used up. render divides the position back by 10 and
 * draws each live particle centred there, either as a sprite frame or as a filled square.
 */
package sk.minotra.b;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteEffects {
    private int[] positionX = new int[320];
    private int[] positionY = new int[320];
    private int[] velocityX = new int[320];
    private int[] velocityY = new int[320];
    private int[] accelX = new int[320];
    private int[] accelY = new int[320];
    private int[] color = new int[320];
    private int[] size = new int[320];
    private int[] timer = new int[320];
    private Sprite[] sprites = new Sprite[320];
    private int[] frame = new int[320];
    /**
     * One frame count shared by all particles; each spawn overwrites it, and update wraps a
     * particle's frame back to 0 when it reaches this value.
     */
    private int animFrames = 0;

    {
        for (int i = 0; i < this.positionX.length; i++)
            this.positionX[i] = -9999999;
    }

    public final int countActive() {
        int count = 0;
        for (int i = 0; i < this.positionX.length; i++)
            if (this.positionX[i] != -9999999) count++;
        return count;
    }

    public final int spawn(int px, int py,
                           int vx, int vy,
                           int ax, int ay,
                           Sprite sprite,
                           int f,
                           int startTimer, int frames) {
        int slot = -1;
        // Scans from the end, so the first particle lands in slot 319; the method returns -1 when
        // all 320 slots are live.
        for (int i = this.positionX.length - 1; i >= 0; i--)
            if (this.positionX[i] == -9999999) { slot = i; break; }
        if (slot == -1) return -1;
        this.sprites[slot] = sprite;
        this.frame[slot] = f;
        // Velocities therefore move in tenths of a pixel per tick; for example, px 12 is stored as
        // 120, and vx 5 moves the particle half a pixel per update.
        this.positionX[slot] = px * 10;
        this.positionY[slot] = py * 10;
        this.velocityX[slot] = vx;
        this.velocityY[slot] = vy;
        this.accelX[slot] = 0;
        this.accelY[slot] = 0;
        this.size[slot] = 0;
        this.color[slot] = 0;
        this.timer[slot] = startTimer;
        this.animFrames = frames;
        return slot;
    }

    public final boolean update() {
        boolean anyActive = false;
        for (int i = this.positionX.length - 1; i >= 0; i--) {
            if (this.positionX[i] == -9999999) continue;
            // A particle spawned with timer 3 moves on three updates and is freed on the fourth.
            if (this.timer[i] <= 0) {
                this.positionX[i] = -9999999;
                continue;
            }
            this.timer[i]--;
            this.positionX[i] += this.velocityX[i];
            this.positionY[i] += this.velocityY[i];
            this.velocityX[i] += this.accelX[i];
            this.velocityY[i] += this.accelY[i];
            // The frame advances each time the decremented timer reaches a multiple of 6.
            if (this.timer[i] % 6 == 0) {
                this.frame[i]++;
                if (this.frame[i] == this.animFrames)
                    this.frame[i] = 0;
            }
            anyActive = true;
        }
        // True when at least one particle moved during this call.
        return anyActive;
    }

    public final void render(Graphics g) {
        for (int i = this.positionX.length - 1; i >= 0; i--) {
            if (this.positionX[i] == -9999999) continue;
            // Integer division truncates toward zero, so a stored 125 is drawn at pixel 12.
            int px = this.positionX[i] / 10;
            int py = this.positionY[i] / 10;
            if (this.sprites[i] != null) {
                this.sprites[i].setPosition(
                    px - this.sprites[i].getWidth() / 2,
                    py - this.sprites[i].getHeight() / 2);
                if (this.animFrames == 0)
                    this.sprites[i].setFrame(this.frame[0]);
                else
                    this.sprites[i].setFrame(this.frame[i]);
                this.sprites[i].paint(g);
            } else {
                // Without a sprite, draw a filled square centred on the position
                int half = this.size[i] / 2;
                g.setColor(this.color[i]);
                g.fillRect(px - half, py - half, this.size[i], this.size[i]);
            }
        }
    }
}
