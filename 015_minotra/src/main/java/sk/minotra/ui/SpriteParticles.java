/*
 * Runs a fixed pool of 16 sprite particles, each moving with its own velocity and acceleration and
 * respawning at a spawn point when its life runs out. The set* range methods fill the random
 * ranges, init seeds every particle from them, and update and draw are then called each frame. A
 * range of zero or less adds no randomness, so range setters called after init affect particles
 * only as they respawn.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.util.Rand;

public final class SpriteParticles {
    private int[]  posX;
    private int[]  posY;
    private int[]  velX;
    private int[]  velY;
    private int[]  accelX;
    private int[]  accelY;
    private int[]  life;
    private int[]  frame;
    private int    count = 0;
    private Sprite sprite;
    private int    spawnX;
    private int    spawnY;
    private int    baseVelX;
    private int    gravityX;
    private int    gravityY;
    private int    dragBase;
    private int    lifeBase;
    private int    spreadX;
    private int    spreadY;
    private int    speedRange;
    private int    speedOffset;
    private int    accelRange;
    private int    accelOffset;
    private int    lifeRange;
    private int    frameRange;
    private boolean animated;

    public SpriteParticles(final Sprite sp) {
        this.count = 16;
        this.sprite = sp;
        this.frameRange = 0;
        this.posX = new int[this.count];
        this.posY = new int[this.count];
        this.velX = new int[this.count];
        this.velY = new int[this.count];
        this.accelX = new int[this.count];
        this.accelY = new int[this.count];
        this.life = new int[this.count];
        this.frame = new int[this.count];
    }

    /**
     * Resets the spawn point to (100, -100) and the base values, so setSpawnPoint must be called
     * after init to take effect; the spread, speed, acceleration, life and frame ranges are read
     * as already set.
     */
    public final void init(final int unused) {
        this.spawnX = 100;
        this.spawnY = -100;
        this.baseVelX = 1;
        this.gravityX = 0;
        this.gravityY = 0;
        this.dragBase = 0;
        this.lifeBase = 300;
        for (int i = 0; i < this.count; ++i) {
            this.posX[i] = this.spawnX + randomSpread(this.spreadX);
            this.posY[i] = this.spawnY + randomSpread(this.spreadY);
            // Each value is its base plus randomSpan of the matching range. The Y velocity base is
            // gravityX, and the accelerations use gravityY and dragBase, all zero here.
            this.velX[i] = this.baseVelX + randomSpan(this.speedRange);
            this.velY[i] = this.gravityX + randomSpan(this.speedOffset);
            this.accelX[i] = this.gravityY + randomSpan(this.accelRange);
            this.accelY[i] = this.dragBase + randomSpan(this.accelOffset);
            this.life[i] = this.lifeBase + randomSpan(this.lifeRange);
            if (this.animated) {
                // Frames start at randomSpan(frameRange), which enableFrames sets to 4; otherwise
                // every particle shows frame 0.
                this.frame[i] = randomSpan(this.frameRange);
            } else {
                this.frame[i] = 0;
            }
        }
    }

    public final void setSpread() {
        this.spreadX = 10;
        this.spreadY = 2;
    }

    public final void setSpeed() {
        this.speedRange = 2;
        this.speedOffset = 0;
    }

    public final void setAcceleration() {
        this.accelRange = 0;
        this.accelOffset = 0;
    }

    public final void setLifeRange() {
        this.lifeRange = 500;
    }

    public final void enableFrames() {
        this.animated = true;
        this.frameRange = 4;
    }

    /**
     * Returns 0 for a non-positive range instead of calling Rand, so an unset range gives no
     * variation.
     */
    private static int randomSpread(final int range) {
        if (range <= 0) {
            return 0;
        }
        return Rand.spread(range);
    }

    private static int randomSpan(final int range) {
        if (range <= 0) {
            return 0;
        }
        return Rand.nextInt(range);
    }

    public final void setSpawnPoint(final int x, final int y) {
        this.spawnX = x;
        this.spawnY = y;
    }

    public final void update(final long dt) {
        for (int i = 0; i < this.count; ++i) {
            final int[] life = this.life;
            // The compound assignment narrows the long dt to int; e.g. life 300 with dt 50 reaches
            // 0 on the sixth call and respawns there.
            life[i] -= dt;
            if (this.life[i] > 0) {
                // Position advances by the old velocity before the acceleration is added.
                this.posX[i] += this.velX[i];
                this.posY[i] += this.velY[i];
                this.velX[i] += this.accelX[i];
                this.velY[i] += this.accelY[i];
            } else {
                // A spent particle is reseeded as in init, from the current spawn point, and does
                // not move on this tick.
                this.posX[i] = this.spawnX + randomSpread(this.spreadX);
                this.posY[i] = this.spawnY + randomSpread(this.spreadY);
                this.velX[i] = this.baseVelX + randomSpan(this.speedRange);
                this.velY[i] = this.gravityX + randomSpan(this.speedOffset);
                this.accelX[i] = this.gravityY + randomSpan(this.accelRange);
                this.accelY[i] = this.dragBase + randomSpan(this.accelOffset);
                this.life[i] = this.lifeBase + randomSpan(this.lifeRange);
                if (this.animated) {
                    this.frame[i] = randomSpan(this.frameRange);
                } else {
                    this.frame[i] = 0;
                }
            }
        }
    }

    public final void draw(final Graphics g) {
        for (int i = 0; i < this.count; ++i) {
            if (this.life[i] > 0 && this.sprite != null) {
                // One shared sprite is centred on each live particle by offsetting half its size,
                // then repositioned and painted for the next.
                this.sprite.setPosition(this.posX[i] - (this.sprite.getWidth() >> 1), this.posY[i] - (this.sprite.getHeight() >> 1));
                this.sprite.setFrame(this.frame[i]);
                this.sprite.paint(g);
            }
        }
    }
}
