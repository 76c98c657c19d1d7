/*
 * Loads images, sprites, bitmap fonts and language text tables from JAR resources into static
 * arrays indexed by the public ID constants. Callers pass arrays of IDs to loadImages or
 * loadSprites, and later to unloadImages or unloadSprites, which only clear the slots. Every
 * loader skips a slot that is already filled, and a failed read leaves the slot null so a later
 * call tries again. Font widths are scaled by a factor taken from the glyph image height.
 * setLanguage must run before loadTextTable, because it fixes the directory the table is read
 * from.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.text.TextTable;

/**
 * Zabezpecuje nacitavanie obrazkov, sprite-ov, fontov a textov pre rozne
 * jazyky.
 * 
 */
public final class ResourceLoader {
	// Cesty na obrazky spolocne pre vsetky jazyky
	private static String					imagePath		= "/";
	/**
	 * Backgrounds and the splash are built on this prefix, and all other images on imagePath; both
	 * are the JAR root.
	 */
	private static String					bgPath			= "/";
	// ID jednotlivych obrazkov pouzivanych v hre
	public static final int					IMG_ROTATE		= 0, IMG_LOGO = 1, IMG_SPLASH = 2,
		IMG_MENU = 3, IMG_BG1 = 4, IMG_BG2 = 5, IMG_BG3 = 6, IMG_TITLE = 7, IMG_PAUZA = 8,
		IMG_FAJKA = 9, IMG_ZRUSIT = 10, IMG_SPET = 11, IMG_VYPNUT = 12,
		IMG_MEDAILA_1 = 13, IMG_MEDAILA_2 = 14, IMG_MEDAILA_3 = 15, IMG_MEDAILA_4 = 16,
		IMG_PEN_1 = 17, IMG_PEN_2 = 18, IMG_PEN_3 = 19,
		IMG_WOOD_1 = 20, IMG_WOOD_2 = 21, IMG_WOOD_3 = 22,
		IMG_TIEN_MENU = 23, IMG_TIEN_HRA_1 = 24, IMG_TIEN_HRA_2 = 25, IMG_TIEN_HRA_3 = 26,
		IMG_HROB_1 = 27, IMG_HROB_2 = 28, IMG_HROB_3 = 29,
		IMG_KLADKA = 34
		;

	/**
	 * Sized 35 so that the highest ID, IMG_KLADKA = 34, is a valid index; a slot holds null until
	 * it is loaded and again after it is unloaded.
	 */
	public static Image[]	images		= new Image[35];
	// ID jednotlivych sprite-ov pouzivanych v hre
	public static final int					SPR_FLAGS		= 0, SPR_MESSAGEBOX = 1, SPR_MESSAGEBOX2 = 2,
		SPR_BUTTON = 3, SPR_ARROWS = 4, SPR_ARROWS2 = 5, SPR_HELP = 6, SPR_HELP_R = 7, SPR_KONAR = 8, SPR_KONAR_SUCHY = 9, SPR_PALICA = 10, SPR_KAMEN = 11, SPR_STROM = 12,
		SPR_KONAR_6 = 13,
		SPR_HROB_HUSTOTA_1 = 14, SPR_HROB_HUSTOTA_2 = 15, SPR_HROB_HUSTOTA_3 = 16,
		SPR_VIKING = 17, SPR_CYCLOP = 18, SPR_SOLDIER = 19, SPR_MINOTAUR = 20,
		SPR_EFFECT_HVIEZDA = 21;
	/**
	 * One slot for each SPR_ ID, 0 to 21.
	 */
	public static Sprite[]	sprites		= new Sprite[22];

	// ID jednotlivych fontov pouzivanych v hre
	public static final int					FONT_LARGE		= 0, FONT_SMALL = 1, FONT_DIGITS = 2,
		FONT_DIGITS_LARGE = 3;
	/**
	 * Indexed by the FONT_ IDs 0 to 3.
	 */
	public static BitmapFont[]	fonts		= new BitmapFont[4];

	// Cesta k adresaru s textami v aktualnom jazyku
	private static String					langPath		= "/";
	// Kod aktualneho jazyka
	public static String					lang			= "";

	/**
	 * Only slot 0 is used, and loadTextTable replaces it on every call.
	 */
	public static TextTable[]	textTables	= new TextTable[1];

	/**
	 * Metoda nacita obrazok zo zadanej cesty, pri chybe vrati null.
	 */
	private static Image readImage(String path) {
		// Any Throwable is caught, including OutOfMemoryError, so a missing or undecodable file
		// yields null instead of stopping the rest of a load sequence.
		Image img = null;
		try {
			// Each requested path is logged, and a following "null" line marks a failed read.
			System.out.println(path);
			img = Image.createImage(path);
		} catch (Throwable e) {
			// Pri nacitani obrazka doslo k chybe, ponechava objekt nullovy
		}
		if (img == null) {
			System.out.println("null");
		}
		return img;
	}

	/**
	 * Metoda vytvori z Image typu Sprite, obrazok sa rozdeli na anicount
	 * stlpcov a rotcount riadkov snimok.
	 */
	private static Sprite createSprite(Image img, int anicount, int rotcount) {
		Sprite result = null;
		try {
			// Frame size is the image size divided evenly. For example, a 90x30 image with
			// anicount 3 and rotcount 1 gives 30x30 frames. A 91-pixel-wide image gives a frame
			// width of 30, which does not divide 91, so Sprite throws and null is returned. A null
			// img from a failed read also ends in null here.
			int fWidth = img.getWidth() / anicount;
			int fHeight = img.getHeight() / rotcount;
			result = new Sprite(img, fWidth, fHeight);
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

	/**
	 * Nacitanie obrazku s danym "frameId". Nepodareny obrazok sa nezmeni (ponecha
	 * Null hodnotu).
	 */
	public static void loadImage(int frameId) {
		String imgPath = null;
		// An ID with no case leaves imgPath null, so the array is never indexed and even an
		// out-of-range ID is ignored.
		switch (frameId) {
		case IMG_MENU:
			imgPath = bgPath + "bg-menu.png";
			break;
		case IMG_BG1:
			imgPath = bgPath + "background_01.png";
			break;
		case IMG_BG2:
			imgPath = bgPath + "background_02.png";
			break;
		case IMG_BG3:
			imgPath = bgPath + "background_03.png";
			break;
		case IMG_SPLASH:
			imgPath = bgPath + "splash.png";
			break;
		case IMG_LOGO:
			imgPath = imagePath + "logo_inlogic.png";
			break;
		case IMG_TITLE:
			imgPath = imagePath + "title_01.png";
			break;
		case IMG_PAUZA:
			imgPath = imagePath + "pauza.png";
			break;
		case IMG_FAJKA:
			imgPath = imagePath + "fajka.png";
			break;
		case IMG_ZRUSIT:
			imgPath = imagePath + "zrusit.png";
			break;
		case IMG_SPET:
			imgPath = imagePath + "spet.png";
			break;
		case IMG_VYPNUT:
			imgPath = imagePath + "vypnut.png";
			break;
		case IMG_MEDAILA_1:
			imgPath = imagePath + "medaila_01.png";
			break;
		case IMG_MEDAILA_2:
			imgPath = imagePath + "medaila_02.png";
			break;
		case IMG_MEDAILA_3:
			imgPath = imagePath + "medaila_03.png";
			break;
		case IMG_MEDAILA_4:
			imgPath = imagePath + "medaila_04.png";
			break;
		
		case IMG_PEN_1:
			imgPath = imagePath + "pen_01.png";
			break;
		case IMG_PEN_2:
			imgPath = imagePath + "pen_02.png";
			break;
		case IMG_PEN_3:
			imgPath = imagePath + "pen_03.png";
			break;
		
		case IMG_WOOD_1:
			imgPath = imagePath + "wood_01.png";
			break;
		case IMG_WOOD_2:
			imgPath = imagePath + "wood_02.png";
			break;
		case IMG_WOOD_3:
			imgPath = imagePath + "wood_03.png";
			break;
		
		case IMG_TIEN_MENU:
			imgPath = imagePath + "tien_menu.png";
			break;
		case IMG_TIEN_HRA_1:
			imgPath = imagePath + "tien_hra_01.png";
			break;
		case IMG_TIEN_HRA_2:
			imgPath = imagePath + "tien_hra_02.png";
			break;
		case IMG_TIEN_HRA_3:
			imgPath = imagePath + "tien_hra_03.png";
			break;
		
		case IMG_HROB_1:
			imgPath = imagePath + "hrob_01.png";
			break;
		case IMG_HROB_2:
			imgPath = imagePath + "hrob_02.png";
			break;
		case IMG_HROB_3:
			imgPath = imagePath + "hrob_03.png";
			break;
		
		case IMG_KLADKA:
			imgPath = imagePath + "kladka.png";
			break;

		case IMG_ROTATE:
			imgPath = imagePath + "rot.png";
			break;
		
		}
		if (imgPath != null) {
			// An image that is already present is kept, so calling loadImage twice reads the file
			// only once.
			if (images[frameId] == null) {
				images[frameId] = readImage(imgPath);
			}
		}
	}

	/**
	 * Nacitanie obrazkov ktorych identifikatory (ObrazokId) su v poli frameIds
	 */
	public static void loadImages(int[] frameIds) {
		for (int i = 0; i < frameIds.length; i++) {
			loadImage(frameIds[i]);
		}
	}

	/**
	 * Uvolnenie obrazkov ktorych identifikatory (ObrazokId) su v poli frameIds
	 */
	public static void unloadImages(int[] frameIds) {
		int id;
		for (int i = 0; i < frameIds.length; i++) {
			id = frameIds[i];
			// Clearing the slot lets a later loadImage read the file again; an ID outside 0 to 34
			// throws ArrayIndexOutOfBoundsException.
			images[id] = null;
		}
	}

	/**
	 * Nacitanie jednotlivych Sprite-ov ktorych identifikatory (frameId) su v poli frameIds
	 */
	public static void loadSprites(int[] frameIds) {
		for (int i = 0; i < frameIds.length; i++) {
			int id = frameIds[i];
			String imgPath = null;
			// anicount is the number of frame columns and rotcount the number of rows; a case that
			// sets neither would give a single-frame sprite.
			int anicount = 1, rotcount = 1;
			// Unknown IDs leave imgPath null and are skipped without touching the array.
			switch (id) {
				case SPR_FLAGS:
					imgPath = imagePath + "flags_01.png";
					anicount = 1;
					rotcount = 5;
					break;
				case SPR_MESSAGEBOX:
					imgPath = imagePath + "dialogove_okno.png";
					anicount = 3;
					rotcount = 3;
					break;
				case SPR_MESSAGEBOX2:
					imgPath = imagePath + "dialogove_okno2.png";
					anicount = 3;
					rotcount = 3;
					break;
				case SPR_BUTTON:
					imgPath = imagePath + "tlacidlo.png";
					anicount = 3;
					rotcount = 3;
					break;
				case SPR_ARROWS:
					imgPath = imagePath + "sipky_01.png";
					anicount = 2;
					rotcount = 1;
					break;
				case SPR_ARROWS2:
					imgPath = imagePath + "sipky_02.png";
					anicount = 1;
					rotcount = 2;
					break;
			case SPR_HELP:
				imgPath = imagePath + "sipka_tutorial_02.png";
				anicount = 3;
				rotcount = 1;
				break;
			case SPR_HELP_R:
				imgPath = imagePath + "sipka_tutorial_01.png";
				anicount = 3;
				rotcount = 1;
				break;
			case SPR_KONAR:
				imgPath = imagePath + "konar_01.png";
				anicount = 1;
				rotcount = 1;
				break;
			case SPR_KONAR_SUCHY:
				imgPath = imagePath + "konar_02.png";
				anicount = 1;
				rotcount = 1;
				break;
			case SPR_PALICA:
				imgPath = imagePath + "konar_03.png";
				anicount = 1;
				rotcount = 1;
				break;
			case SPR_KAMEN:
				imgPath = imagePath + "konar_04.png";
				anicount = 1;
				rotcount = 1;
				break;
			case SPR_STROM:
				imgPath = imagePath + "konar_05.png";
				anicount = 1;
				rotcount = 1;
				break;
			case SPR_KONAR_6:
				imgPath = imagePath + "konar_06.png";
				anicount = 1;
				rotcount = 1;
				break;
			case SPR_HROB_HUSTOTA_1:
				imgPath = imagePath + "efekt_hrob_01.png";
				anicount = 5;
				rotcount = 1;
				break;
			case SPR_HROB_HUSTOTA_2:
				imgPath = imagePath + "efekt_hrob_02.png";
				anicount = 5;
				rotcount = 1;
				break;
			case SPR_HROB_HUSTOTA_3:
				imgPath = imagePath + "efekt_hrob_03.png";
				anicount = 5;
				rotcount = 1;
				break;
			case SPR_VIKING:
				imgPath = imagePath + "hero_viking.png";
				anicount = 1;
				rotcount = 4;
				break;
			case SPR_CYCLOP:
				imgPath = imagePath + "hero_cyclop.png";
				anicount = 1;
				rotcount = 4;
				break;
			case SPR_SOLDIER:
				imgPath = imagePath + "hero_rome-soldier.png";
				anicount = 1;
				rotcount = 4;
				break;
			case SPR_MINOTAUR:
				imgPath = imagePath + "hero_minotaur.png";
				anicount = 1;
				rotcount = 4;
				break;
			case SPR_EFFECT_HVIEZDA:
				imgPath = imagePath + "hviezdy.png";
				anicount = 2;
				rotcount = 1;
				break;
			}
			if (imgPath != null) {
				// An existing sprite is kept. If readImage returns null, createSprite also returns
				// null, so the slot stays empty and a later call retries the file.
				if (sprites[id] == null) {
					sprites[id] = createSprite(readImage(imgPath), anicount, rotcount);
				}
			}
		}
	}

	/**
	 * Uvolnenie Sprite-ov ktorych identifikatory (frameId) su v poli frameIds
	 */
	public static void unloadSprites(int[] frameIds) {
		int id;
		for (int i = 0; i < frameIds.length; i++) {
			id = frameIds[i];
			
			// Clearing the slot lets the next loadSprites rebuild the sprite from its file.
			sprites[id] = null;
			
		}
	}

	/**
	 * Vytvorenie BitmapFont fontu zo zadaneho obrazka.
	 */
	private static BitmapFont createFont(Image fontImage) {
		// chars and chars_w are parallel arrays: the width at each index belongs to the character
		// at the same index, as the grouping comments in chars_w show. Adding a character means
		// inserting into both arrays at the same position.
		char[] chars = { 
				'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
				'Á', 'À', 'Ä', 'Å', 'Â', 'Ã',
				'Ç', 'Č', 'Ď',
				'É', 'È', 'Ë', 'Ê',
				'Í', 'Ì', 'Ï', 'Î',
				'Ľ', 'Ň', 
				'Ñ',
				'Ó', 'Ò', 'Ö', 'Ô', 'Õ',
				'Ú', 'Ù', 'Ü', 'Û', 
				'Ů',
				'Ý',
				'Ŕ', 'Ř',
				'Ś', 'Š',
				'Ť',
				'Ž',
				'ß', '&','@', '\\', '%', '+', '=', '÷', '-', '.', ',', ':', '\'', '“', '!', '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|',
				'©', '(', ')', '/', 'Ğ', 'Ş', 'İ',  ' ',
				};
		// Remains 0 if the image height matches none of the known sizes.
		int imgSF = 0;
		// Widths are given for the 11-pixel-high base glyph strip and are scaled below.
		short chars_w[] = { 
				5, 7, 5, 5, 5, 6, 4, 4, 5, 4, 1, 3, 4, 3, 7, 5, 5, 4, 5, 5, 4, 5, 5, 5, 7, 5, 5, 4, //A-Z
				5, 5, 5, 5, 5, 5, //ÁÀÄÅÂÃ
				4, 5, 5, //ÇČĎ
				4, 5, 4, 5, //ÉÈËÊ
				2, 3, 3, 3, //ÍÌÏÎ
				3, 5, //ĽŇ
				6, //Ñ
				5, 6, 5, 5, 6, //ÓÒÖÔÕ
				5, 6, 5, 6, //ÚÙÜÛ
				5, //Ů
				5, //Ý
				5, 5, //Ŕ Ř
				4, 4, //Ś Š
				5, //Ť
				4, //Ž
				4, 4, 7, 2, 4, 3, 3, 3, 2, 1, 1, 1, 1, 3, 1, 4, 1, 2, 5, //symboly
				4, 2, 4, 4, 4, 3, 4, 3, 4, 4, //0-9
				1, //|
				5, 2, 2, 2, 5, 4, 3, 3 };

		// The height picks the scale. 11 pixels is scale 1. 22 pixels doubles every width with a
		// one-bit left shift, and 44 pixels quadruples it, so the 7 for 'Æ' becomes 14 or 28. Any
		// other height leaves imgSF 0 and the widths unscaled.
		switch (fontImage.getHeight()) {
		case 1 * 11:
			imgSF = 1;
			break;
		case 2 * 11:
			imgSF = 2;
			for (int i = 0; i < chars_w.length; i++) {
				chars_w[i] <<= 1;
			}
			break;
		case 4 * 11:
			imgSF = 4;
			for (int i = 0; i < chars_w.length; i++) {
				chars_w[i] <<= 2;
			}
			break;
		}
		// The last argument is the already scaled width of 'A', the first glyph.
		return new BitmapFont(fontImage, chars, chars_w, imgSF, chars_w[0]);
	}

	/**
	 * Vytvorenie BitmapFont fontu pre cisla zo zadaneho obrazka.
	 */
	private static BitmapFont createDigitFont(Image fontImage) {
		// Ten digits and a space, matched index by index with the widths on the next line.
		char[] chars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', ' ', };
		int imgSF = 0;
		// Widths are for an 8-pixel-high base image.
		short chars_w[] = { 4, 6, 6, 6, 5, 6, 5, 6, 6, 6, 6 };

		// Same height-to-scale mapping as createFont, but on an 8-pixel base and extended to scale
		// 8. For example, a 64-pixel image shifts the width 4 of '1' left by three bits to 32.
		switch (fontImage.getHeight()) {
		case 1 * 8:
			imgSF = 1;
			break;
		case 2 * 8:
			imgSF = 2;
			for (int i = 0; i < chars_w.length; i++) {
				chars_w[i] <<= 1;
			}
			break;
		case 4 * 8:
			imgSF = 4;
			for (int i = 0; i < chars_w.length; i++) {
				chars_w[i] <<= 2;
			}
			break;
		case 8 * 8:
			imgSF = 8;
			for (int i = 0; i < chars_w.length; i++) {
				chars_w[i] <<= 3;
			}
			break;
		}
		// Passes the scaled width of '1', the first digit, as the last argument.
		return new BitmapFont(fontImage, chars, chars_w, imgSF, chars_w[0]);
	}

	/**
	 * Nacitanie fontov, ktorych identifikatory su v poli fontTypes
	 */
	public static void loadFonts(int[] fontTypes) {
		int id;
		for (int i = 0; i < fontTypes.length; i++) {
			id = fontTypes[i];
			// Already loaded fonts are skipped, so only fonts that were never requested or whose
			// image failed to load are read.
			if (fonts[id] != null) {
				continue;
			}
			Image fontImage;
			switch (id) {
				case FONT_LARGE:
					// Both text fonts use the full character table of createFont and differ only
					// in image; the two digit fonts below use createDigitFont.
					if ((fontImage = readImage(imagePath + "font_01.png")) != null) {
						fonts[id] = createFont(fontImage);
					}
					break;
				case FONT_SMALL:
					if ((fontImage = readImage(imagePath + "font_02.png")) != null) {
						fonts[id] = createFont(fontImage);
					}
					break;
				
				case FONT_DIGITS:
					if ((fontImage = readImage(imagePath + "font_cisla_01.png")) != null) {
						fonts[id] = createDigitFont(fontImage);
					}
					break;
				case FONT_DIGITS_LARGE:
					if ((fontImage = readImage(imagePath + "font_cisla_velke_01.png")) != null) {
						fonts[id] = createDigitFont(fontImage);
					}
					break;
			}
		}
	}

	/**
	 * Nastavenie jazyka nacitanych textov.
	 */
	public static void setLanguage(String language) {
		// lang keeps the bare code, while langPath gets the directory form.
		ResourceLoader.lang = language;
		// nastavi cestu na adresar s textami v danom jazyku
		langPath = "/lang/" + language + "/";
	}

	/**
	 * Nacitanie textov v jazyku. 
	 */
	public static void loadTextTable(int levelID) {
		// For example, after setLanguage("sk") this reads /lang/sk/m.csr; without setLanguage it
		// reads /m.csr. GameMidlet.instance must already be set by the MIDlet constructor.
		String textPath = langPath + "m" + ".csr";
		textTables[0] = new TextTable(GameMidlet.instance, textPath);
	}
}
