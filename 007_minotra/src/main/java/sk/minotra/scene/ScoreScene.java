package sk.minotra.scene;

import sk.minotra.graphics.Animation;
import sk.minotra.ui.Box;
import sk.minotra.ui.NinePatchBox;
import sk.minotra.ui.Point;
import sk.minotra.ui.TextLabel;

public final class ScoreScene {
	public boolean active;
	boolean loaded = false;
	Animation anim1;
	Animation anim2;
	Animation anim3;
	Box box;
	NinePatchBox label1;
	NinePatchBox label2;
	TextLabel icon1;
	TextLabel icon2;
	Box button;
	Point cursor;

	public ScoreScene() {
		this.loaded = false;
	}
}
