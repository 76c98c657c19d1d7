package sk.minotra.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.ui.Bounds;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

public final class HudPanel {
	public boolean enabled;
	boolean ready = false;
	Image background;
	Sprite iconSprite;
	BitmapFont font;
	TextLabel titleLabel;
	Bounds bounds;
	TextLabel2 valueLabel;
	TextLabel2 captionLabel;

	public HudPanel() {
		this.ready = false;
	}
}
