/*
 * Holds one scene's state with no behaviour of its own: a background image, two sprites, two
 * animations, two boxes, a nine-patch text panel, a multi-line text, a cursor point with its grid
 * layout, and a corner point.
 */
package sk.minotra.scene;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.graphics.Animation;
import sk.minotra.ui.Box;
import sk.minotra.ui.GridCursor;
import sk.minotra.ui.MultiLineText;
import sk.minotra.ui.NinePatchBox;
import sk.minotra.ui.Point;

public final class HelpScene {
	public boolean active;
	boolean loaded = false;
	Image background;
	Sprite sprite1;
	Sprite sprite2;
	Animation anim1;
	Animation anim2;
	Box box1;
	Box box2;
	NinePatchBox text;
	MultiLineText scrollbar;
	Point cursor;
	GridCursor layout;
	Point corner;

	public HelpScene() {
		this.loaded = false;
	}
}
