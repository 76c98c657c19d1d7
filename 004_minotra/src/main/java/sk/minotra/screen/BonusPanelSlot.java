/*
 * Holds the image, sprites, font, button, bounds and scrolling text of one panel in package
 * fields. The constructor only clears ready, so every reference stays null until something sets
 * it.
 */
package sk.minotra.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.ui.Bounds;
import sk.minotra.ui.Color;
import sk.minotra.ui.ScrollableText;
import sk.minotra.ui.TextLabel;

public final class BonusPanelSlot {

    public boolean active;
    
	boolean ready = false;

	// background
	Image background;

	// sprites
	Sprite footerSprite;
	Sprite flagSprite;

	// fonts
	BitmapFont font;

	TextLabel backButton;
	
	Bounds panel;
	ScrollableText textView;
	Color textColor;

	public BonusPanelSlot(){
		ready = false;
	}

}
