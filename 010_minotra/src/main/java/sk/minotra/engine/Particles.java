/*
 * Runs a fixed pool of 100 particles in parallel arrays, where -9999999 in posX marks a free slot.
 * render both advances and draws each live particle, so particles move only while render is
 * called.
 */
package sk.minotra.engine;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ArrayFiller;
import sk.minotra.Resources;

public final class Particles {
	private static int[] posX = new int[100];
	private static int[] posY = new int[100];
	private static int[] velX = new int[100];
	private static int[] velY = new int[100];
	private static int[] accX = new int[100];
	private static int[] accY = new int[100];
	private static int[] color = new int[100];
	private static int[] size = new int[100];
	private static int[] life = new int[100];
	private static int[] spriteIndex = new int[100];
	private static int[] spriteFrame = new int[100];

	public static void reset() {
		ArrayFiller.clear(posX);
		ArrayFiller.clear(spriteIndex);
		System.gc();
	}

	/**
	 * Scans from slot 99 downward and takes the first free slot, returning its index, or -1 when
	 * all 100 are in use. Each particle gets sprite 7, frame 0.
	 */
	public static int spawn(int x, int y, int speedX, int speedY, int accelX, int accelY, int particleSize, int particleColor, int particleLife) {
		for (int i = 99; i >= 0; --i) {
			if (posX[i] == -9999999) {

				spriteIndex[i] = 7;
				spriteFrame[i] = 0;
				posX[i] = x;
				posY[i] = y;
				velX[i] = speedX;
				velY[i] = speedY;
				accX[i] = accelX;
				accY[i] = accelY;
				size[i] = particleSize;
				color[i] = particleColor;
				life[i] = particleLife;
				return i;
			}
		}

		return -1;
	}

	public static void render(Graphics g) {
		for (int i = 99; i >= 0; --i) {
			if (posX[i] != -9999999) {
				// A particle with life 3 is drawn on three calls, and its slot is freed on the
				// fourth.
				if (life[i] <= 0) {
					posX[i] = -9999999;
				} else {
					--life[i];
					// Velocities are in tenths of a pixel per frame, truncated toward zero, so a
					// velocity of 15 moves 1 pixel.
					posX[i] += velX[i] / 10;
					posY[i] += velY[i] / 10;
					velX[i] += accX[i];
					velY[i] += accY[i];
					int halfSize = size[i] / 2;
					int x = posX[i];
					int y = posY[i];
					if (spriteIndex[i] != -9999999) {
						Resources.sprites[spriteIndex[i]].setPosition(x + halfSize, y + halfSize);
						Resources.sprites[spriteIndex[i]].setFrame(spriteFrame[i]);
						Resources.sprites[spriteIndex[i]].paint(g);
					} else {
						g.setColor(color[i]);
						g.fillRect(x - halfSize, y - halfSize, size[i], size[i]);
					}
				}
			}
		}

	}
}
