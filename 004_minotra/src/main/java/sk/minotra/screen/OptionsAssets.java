/*
 * Holds the background, three sprites, the sound, music, language, back and reset labels, the
 * font, an origin point and a selection panel for an options screen. These are package-visible
 * fields; the constructor only sets ready to false.
 */
package sk.minotra.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.ui.Point;
import sk.minotra.ui.SelectionGrid;
import sk.minotra.ui.TextLabel;

public final class OptionsAssets {

	public boolean active;

	boolean ready = false;

	// background
	Image background;
	
	// sprites
	Sprite firstSprite;
	Sprite secondSprite;
	Sprite thirdSprite;

	TextLabel soundButton;
	TextLabel musicButton;

	TextLabel languageButton;
	TextLabel backButton;
	TextLabel resetButton;

	// font
	BitmapFont font;

	Point origin;
	
	SelectionGrid panel;

	public OptionsAssets(){
		ready = false;
	}
}
