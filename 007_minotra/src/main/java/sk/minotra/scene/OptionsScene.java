/*
 * Holds one scene's state: a sprite, an animation, a label and two item boxes. Its boxes, layout
 * and cursor are public.
 */
package sk.minotra.scene;

import javax.microedition.lcdui.game.Sprite;

import sk.minotra.graphics.Animation;
import sk.minotra.ui.Box;
import sk.minotra.ui.GridCursor;
import sk.minotra.ui.Point;
import sk.minotra.ui.TextLabel;

public final class OptionsScene {
	public boolean active;
	boolean loaded = false;
	Sprite background;
	Animation animation;
	public Box firstItem;
	public Box secondItem;
	TextLabel label;
	public GridCursor layout;
	public Point cursor;

	public OptionsScene() {
		this.loaded = false;
	}
}
