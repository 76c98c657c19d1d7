package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.Font;
import sk.minotra.text.StringTable;

/** Loads the game's images, sprite sheets, fonts and texts by index and keeps them. */
public final class ResourceManager
{
	public static Image[] images = new Image[21];
	public static Sprite[] sprites = new Sprite[14];
	public static Font[] fonts = new Font[5];
	public static StringTable[] texts = new StringTable[1];

	private static String languagePath = "/lang/en/";

	private static final String[] IMAGE_FILES = { "rot.png", "logo_inlogic.png", "logo_inlogic_about.png",
		"nazovHry.png", "pozadieMenu.png", "pozadieHra.png", "stolVrch.png", "stolSpodok.png", "zeton.png",
		"zetonSkore.png", "iconPausa.png", "iconPlay.png", "selector.png", "kruhZetony.png", "win.png", "21.png",
		"bj.png", "player.png", "push.png", "bust.png", "dealer.png" };

	private static final String[] SPRITE_FILES = { "vlajky.png", "buttons.png", "buttonBlue.png",
		"buttonGreen.png", "buttonOrange.png", "buttonPurple.png", "buttonRed.png", "oknoRed.png", "rucka.png",
		"zetonyHra.png", "zetonyStol.png", "karty.png", "kartaBack.png", "oknoVklad.png" };
	/** The grid each sprite sheet is cut into: columns and rows of equal frames. */
	private static final int[] SPRITE_COLUMNS = { 6, 14, 3, 3, 3, 3, 3, 3, 3, 6, 6, 13, 1, 3 };
	private static final int[] SPRITE_ROWS = { 1, 1, 3, 3, 3, 3, 3, 3, 1, 2, 2, 4, 1, 3 };

	private static final String[] FONT_FILES = { "velky_cerveny.png", "velky_button.png", "stredny_button.png",
		"stredny_cerveny.png", "stredny_zeleny.png" };

	/** The characters of a font strip, in their order in the image. */
	private static final char[] GLYPHS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
		'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c3', '\u00c1', '\u00c0', '\u00c2', '\u00c4',
		'\u00c7', '\u010c', '\u010e', '\u00ca', '\u00cb', '\u00c9', '\u00c8', '\u00cf', '\u00cd', '\u00cc', '\u013d',
		'\u00d1', '\u0147', '\u00d4', '\u00d5', '\u00d6', '\u00d3', '\u00d2', '\u00dc', '\u00da', '\u00d9', '\u0158',
		'\u0160', '\u015a', '\u0164', '\u00dd', '\u017d', '$', '#', '*', '@', '\\', '[', '(', '{', '}', ')', ']', '|',
		'\u2014', '\u00f7', '%', '<', '>', '+', '-', '=', ';', ',', '.', ':', '"', '\'', '!', '?', '0', '1', '2', '3',
		'4', '5', '6', '7', '8', '9', '\u0110', '\u2044', '\u00a1', '\u00bf' };

	/** Glyph advances of the 13 pixel high fonts. */
	private static final short[] WIDTHS_13 = { 9, 8, 8, 9, 8, 8, 9, 9, 5, 6, 9, 8, 11, 9, 9, 8, 9, 9, 7, 8, 9, 9,
		12, 8, 8, 8, 8, 9, 9, 9, 9, 8, 8, 8, 8, 7, 8, 8, 5, 6, 5, 9, 9, 9, 9, 9, 8, 10, 9, 9, 10, 9, 9, 7, 7, 7, 9, 9,
		6, 6, 5, 10, 4, 4, 4, 5, 5, 4, 4, 2, 10, 8, 9, 8, 7, 7, 4, 8, 3, 3, 3, 3, 4, 3, 3, 5, 6, 5, 6, 6, 6, 6, 7, 6,
		6, 6, 9, 5, 3, 6 };
	/** Glyph advances of the 18 pixel high fonts. */
	private static final short[] WIDTHS_18 = { 11, 10, 10, 11, 10, 9, 12, 12, 6, 8, 11, 9, 14, 11, 11, 10, 12, 11,
		7, 10, 11, 12, 15, 11, 11, 9, 11, 12, 11, 10, 11, 10, 10, 10, 9, 10, 10, 10, 6, 6, 6, 11, 11, 12, 11, 11, 11,
		12, 11, 12, 13, 12, 11, 8, 8, 10, 12, 10, 8, 8, 6, 12, 5, 5, 5, 6, 6, 4, 5, 2, 13, 9, 11, 10, 10, 10, 5, 9, 3,
		4, 3, 3, 5, 2, 4, 6, 7, 6, 8, 7, 7, 7, 7, 7, 7, 7, 11, 7, 4, 7 };

	private static Image loadImage(String name)
	{
		try {
			return Image.createImage("/" + name);
		} catch (Exception e) {
			return null;
		}
	}

	public static void loadImages(int[] indices)
	{
		for (int i = 0; i < indices.length; i++) {
			int n = indices[i];
			if (images[n] == null) {
				images[n] = loadImage(IMAGE_FILES[n]);
			}
		}
	}

	/** Loads sprite sheets, each cut into its grid of frames. */
	public static void loadSprites(int[] indices)
	{
		for (int i = 0; i < indices.length; i++) {
			int n = indices[i];
			if (sprites[n] == null) {
				Image sheet = loadImage(SPRITE_FILES[n]);
				if (sheet != null) {
					sprites[n] = new Sprite(sheet, sheet.getWidth() / SPRITE_COLUMNS[n], sheet.getHeight() / SPRITE_ROWS[n]);
				}
			}
		}
	}

	/** Lets sprite sheets go. */
	public static void release(int[] indices)
	{
		for (int i = 0; i < indices.length; i++) {
			sprites[indices[i]] = null;
		}
	}

	/** Loads fonts; the glyph widths are picked by the height of the strip (13 or 18 pixels). */
	public static void loadFonts(int[] indices)
	{
		for (int i = 0; i < indices.length; i++) {
			int n = indices[i];
			Image strip;
			if (fonts[n] == null && (strip = loadImage(FONT_FILES[n])) != null) {
				short[] widths = strip.getHeight() == 13 ? WIDTHS_13 : WIDTHS_18;
				fonts[n] = new Font(strip, GLYPHS, widths, 0, widths[0]);
			}
		}
	}

	/** Picks the language of the texts: its code names the folder under /lang. */
	public static void setLanguage(String code)
	{
		languagePath = "/lang/" + code + "/";
	}

	/** Opens the texts of the language picked. */
	public static void loadTexts(int index)
	{
		texts[index] = new StringTable(languagePath + "m.csr");
	}
}
