package sk.minotra.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.ui.Bounds;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

public final class BonusPanel {
	public boolean enabled;
	boolean ready = false;
	Image background;
	Sprite coinSprite;
	Sprite starSprite;
	Sprite bannerSprite;
	Image bannerImage;
	BitmapFont titleFont;
	BitmapFont valueFont;
	BitmapFont smallFont;
	TextLabel titleLabel;
	Bounds panelBounds;
	CenteredImage panelImage;
	TextLabel2 titleText;
	TextLabel2 valueText;
	TextLabel2 hintText;
	TextLabel footerLabel;

	public BonusPanel() {
		this.ready = false;
	}
}
