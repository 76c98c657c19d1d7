/*
 * Holds the background image, sprites, bitmap font, language labels and selection grid that a menu
 * screen uses, as fields that code in the same package fills and reads. The constructor only
 * clears the ready flag.
 */
package sk.minotra.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.ui.SelectionGrid;
import sk.minotra.ui.TextLabel;

public final class MenuAssets {

	public boolean active;

	/**
	 * Starts false and is set false again by the constructor.
	 */
	boolean ready = false;

	// background
	Image background;

	// sprites
	Sprite logoSprite;
	Sprite titleSprite;

	Sprite arrowSprite;
	Sprite flagSprite;

	// font
	BitmapFont font;

	// languages
	String[] languageCodes = { "en", "de", "fr", "es", "br", "it" };

	TextLabel languageTitle;
	TextLabel languageStart;
	TextLabel languageOptions;

	TextLabel languageHelp;

	TextLabel languageEnglish;
	TextLabel languageGerman;

	String languageName;

	SelectionGrid textBox;

	public MenuAssets() {
		ready = false;
	}
}
