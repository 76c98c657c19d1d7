/*
 * Stores a sprite's top-left position, its frame, and the size taken from the sprite at
 * construction, then paints a shared Sprite there. Static helpers treat an int array as a fixed
 * set of slots, with a sentinel for empty entries.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteItem {
	public Point position = null;
	public int width = 0;
	public int height = 0;
	public int frame = 0;

	public final int getRight() {
		return this.position.x + this.width;
	}

	public SpriteItem(int x, int y, Sprite sprite) {
		this.position = new Point(x, y);
		this.width = sprite.getWidth();
		this.height = sprite.getHeight();
	}

	public SpriteItem(int x, int y, Sprite sprite, int frame) {
		this.position = new Point(x, y);
		this.width = sprite.getWidth();
		this.height = sprite.getHeight();
		this.frame = frame;
	}

	public final void draw(Graphics g, Sprite sprite) {
		sprite.setPosition(this.position.x, this.position.y);
		sprite.setFrame(this.frame);
		sprite.paint(g);
	}

	public SpriteItem() {
	}

	// -9999999 marks an empty slot
	public static void clearSlots(int[] slots) {
		for(int i = 0; i < slots.length; ++i) {
			slots[i] = -9999999;
		}
	}

	public static boolean contains(int[] slots, int value) {
		int found = -1;
		for(int i = 0; i < slots.length; ++i) {
			if(slots[i] == value) {
				found = i;
				break;
			}
		}

		return found != -1;
	}

	public static void addUnique(int[] slots, int value) {
		if(!contains(slots, value)) {
			// Values are added only once, and adding to a full array does nothing.
			addToFreeSlot(slots, value);
		}
	}

	public static void addToFreeSlot(int[] slots, int value) {
		for(int i = 0; i < slots.length; ++i) {
			// The first free slot is filled; when none is left the value is dropped silently.
			if(slots[i] == -9999999) {
				slots[i] = value;
				return;
			}
		}
	}
}
