/*
 * Groups a bonus panel's image, sprites, three bitmap fonts and labels as package-visible fields
 * for other sk.minotra.screen code to fill and draw. The constructor only clears ready; every
 * other field keeps its default, null or false, until it is set.
 */
package sk.minotra.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.ui.Bounds;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

public final class BonusPanel {
	public boolean active;
	boolean ready = false;
	Image background;
	Sprite buttonSprite;
	Sprite titleSprite;
	Sprite footer;
	Image icon;
	BitmapFont font;
	BitmapFont bigFont;
	BitmapFont smallFont;
	TextLabel playButton;
	Bounds panel;
	CenteredImage iconImage;
	TextLabel2 bestLabel;
	TextLabel2 valueLabel;
	TextLabel2 hintLabel;
	TextLabel backButton;

	public BonusPanel() {
		this.ready = false;
	}
}
