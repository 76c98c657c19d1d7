/*
 * Holds a HUD panel's background, footer sprite, font and labels for screen-package code; the
 * constructor only clears ready and leaves the rest null.
 */
package sk.minotra.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.ui.Bounds;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

public final class HudPanel {
	public boolean active;
	boolean ready = false;
	Image background;
	Sprite footerSprite;
	BitmapFont font;
	TextLabel backButton;
	Bounds panel;
	TextLabel2 textLabel;
	TextLabel2 titleLabel;

	public HudPanel() {
		this.ready = false;
	}
}
