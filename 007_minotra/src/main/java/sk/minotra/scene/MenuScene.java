/*
 * Holds one scene's state with no behaviour of its own: a background sprite, two animations, a
 * nine-patch title and panel, a label, a progress bar with a colour, a point and two boxes.
 */
package sk.minotra.scene;

import javax.microedition.lcdui.game.Sprite;

import sk.minotra.graphics.Animation;
import sk.minotra.ui.Box;
import sk.minotra.ui.Color;
import sk.minotra.ui.NinePatchBox;
import sk.minotra.ui.Point;
import sk.minotra.ui.ProgressBar;
import sk.minotra.ui.TextLabel;

public final class MenuScene {
	public boolean active;
	boolean loaded = false;
	Sprite background;
	Animation anim1;
	Animation foreground;
	NinePatchBox title;
	TextLabel subtitle;
	NinePatchBox panel;
	ProgressBar slider;
	Color textColor;
	Point icon;
	Box button1;
	Box backButton;

	public MenuScene() {
		this.loaded = false;
	}
}
