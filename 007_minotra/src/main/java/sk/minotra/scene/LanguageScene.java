/*
 * Holds one scene's state with no behaviour of its own: two sprites, two animations, six button
 * boxes, a nine-patch header, a cursor point with its grid layout, and a list of six language
 * codes.
 */
package sk.minotra.scene;

import javax.microedition.lcdui.game.Sprite;

import sk.minotra.graphics.Animation;
import sk.minotra.ui.Box;
import sk.minotra.ui.GridCursor;
import sk.minotra.ui.NinePatchBox;
import sk.minotra.ui.Point;

public final class LanguageScene {
	public boolean active;
	boolean loaded = false;
	Sprite background;
	Sprite foreground;
	Animation flagAnim;
	Animation textAnim;
	/**
	 * Six codes, the same count as the button boxes below.
	 */
	String[] languageCodes = new String[]{"en", "de", "fr", "es", "br", "it"};
	Box firstButton;
	Box secondButton;
	Box thirdButton;
	Box fourthButton;
	Box fifthButton;
	Box sixthButton;
	NinePatchBox header;
	Point cursor;
	GridCursor menuLayout;

	public LanguageScene() {
		this.loaded = false;
	}
}
