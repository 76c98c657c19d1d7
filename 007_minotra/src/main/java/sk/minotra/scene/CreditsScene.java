/*
 * Holds one scene's state with no behaviour of its own: a background image, three sprites, two
 * animations, a nine-patch title and panel, a label, six boxes, a cursor point with its grid
 * layout, and a scroll offset that starts at 0.
 */
package sk.minotra.scene;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.graphics.Animation;
import sk.minotra.ui.Box;
import sk.minotra.ui.GridCursor;
import sk.minotra.ui.NinePatchBox;
import sk.minotra.ui.Point;
import sk.minotra.ui.TextLabel;

public final class CreditsScene {
	public boolean active;
	boolean loaded = false;
	Image background;
	Sprite sprite1;
	Sprite sprite2;
	Sprite sprite3;
	Animation anim1;
	Animation anim2;
	Point cursor;
	NinePatchBox title;
	TextLabel icon;
	NinePatchBox panel;
	Box box1;
	Box box2;
	Box box3;
	Box box4;
	Box box5;
	Box subtitle;
	int scrollOffset = 0;
	Point anchor;
	GridCursor layout;

	public CreditsScene() {
		this.loaded = false;
	}
}
