/*
 * Holds one scene's state: three animations, two nine-patch panels, two labels, two boxes and a
 * corner point.
 */
package sk.minotra.scene;

import sk.minotra.graphics.Animation;
import sk.minotra.ui.Box;
import sk.minotra.ui.NinePatchBox;
import sk.minotra.ui.Point;
import sk.minotra.ui.TextLabel;

public final class ScoreScene {
	public boolean active;
	boolean loaded = false;
	Animation itemFont;
	Animation titleFont;
	Animation textFont;
	Box soundItem;
	NinePatchBox header;
	NinePatchBox infoPanel;
	TextLabel titleLabel;
	TextLabel infoLabel;
	Box backButton;
	Point corner;

	public ScoreScene() {
		this.loaded = false;
	}
}
