/*
 * Loads images, sprite sheets and glyph-width font maps from resources into static arrays that
 * serve as caches indexed by small numeric ids, plus one per-language string table. Each public
 * loader maps an id to a path through a switch and fills the matching array slot only while it is
 * empty. A slot stays null when loading fails, so a later call retries it. Sprites and card sets
 * both read their images through loadImage, and card sets then hand the image to buildFontMap.
 * setLocale must run before loadTileSheet for the string table to be read from a language folder.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.graphics.Animation;
import sk.minotra.text.StringTable;

public final class ImageLoader {
	/**
	 * Prefix for most resource paths; with the value "/" each path names a resource at the root of
	 * the application's resources.
	 */
	private static String basePath = "/";
	/**
	 * Prefix used only by background ids 4 and 5.
	 */
	private static String backgroundPath = "/";
	/**
	 * Cache for loadBackground: slot i holds the image for resId i, so the length 6 matches ids 0
	 * to 5.
	 */
	public static Image[] images = new Image[6];
	/**
	 * Cache for loadSprites, one slot for each sprite id from 0 to 11.
	 */
	public static Sprite[] sprites = new Sprite[12];
	/**
	 * Cache for loadCardSets; each entry is built by buildFontMap from the image for ids 0 to 5.
	 */
	public static Animation[] cardSets = new Animation[6];
	/**
	 * Folder for the string table; it stays "/" until setLocale replaces it.
	 */
	private static String langPath = "/";
	/**
	 * Holds only the table built by loadTileSheet, in slot 0.
	 */
	public static  StringTable[] texts = new StringTable[1];	
	/**
	 * Returns the image at the given resource path, or null. Every Throwable from
	 * Image.createImage, such as the IOException for a missing resource, is swallowed here, so
	 * callers must test for null. The path is printed first and "null" after a failure, which
	 * shows in the log which resource did not load.
	 */
	private static Image loadImage(String pname) {
		Image img = null;
		try {
			System.out.println(pname);
			img = Image.createImage(pname);
		} catch (Throwable e) {
		}
		if(img == null)
			System.out.println("null");
		return img;
	}
	
	
	/**
	 * Cuts an image into a grid of posX columns by posY rows and returns a Sprite with one frame
	 * per cell, or null on failure. Frame size is the image size divided by the counts with
	 * integer division: a 260 by 120 image with 13 columns and 4 rows gives 20 by 30 frames. A
	 * null image or a zero count throws inside the try and yields null. So does a size that is not
	 * an exact multiple, because the Sprite constructor rejects frame sizes that do not tile the
	 * image.
	 */
	private static Sprite createSprite(Image image, int posX, int posY) {
		Sprite sprite = null;
		try {
			int w = (image.getWidth() / posX);
			int h = (image.getHeight() / posY);
			sprite = new Sprite(image, w, h);
		} catch (Exception e) {
			sprite = null;
		}
		return sprite;
	}
	
	/**
	 * Loads the background for resId into images[resId] unless that slot is already filled. Ids
	 * outside 0 to 5 match no case, leave filename null and return without touching the array, so
	 * they cannot index past its end.
	 */
	public static void loadBackground(int resId) {		
		String filename = null;
		switch (resId) {
		case 0:
			filename = basePath + "rot.png";
			break;
		case 1:
			filename = basePath + "I3.png";
			break;
		case 2:
			filename = basePath + "about.png";
			break;
		case 3:
			filename = basePath + "logo.png";
			break;
		case 4:
			filename = backgroundPath + "bg.png";
			break;			
		case 5:
			filename = backgroundPath + "bg1.png";
			break;
		}
		if (filename != null) {
			if (images[resId] == null) {
				{
					// A null result from loadImage is stored as is, so the slot stays empty and
					// the next call for this id tries again.
					images[resId] = loadImage(filename);
				}
			} 
		}
	}

	/**
	 * Loads each listed background in order; repeated ids cost nothing after the first because
	 * loadBackground skips filled slots.
	 */
	public static void loadBackgrounds(int[] indexes) {
		for (int i = 0; i < indexes.length; i++) {
			int id = indexes[i];
			loadBackground(id);
		}
	}
	

	/**
	 * Loads each listed sprite sheet into sprites[id], choosing the file and its grid of columns
	 * (x) by rows (y) for each id. For example, id 4 uses a 13 by 4 grid, so its sprite has 52
	 * frames. Slots that are already filled are kept.
	 */
	public static void loadSprites(int[] indexes) {
		for (int i = 0; i < indexes.length; i++) {
			String filename = null;
			// Default grid of a single frame; ids that match no case never use it because filename
			// stays null.
			int x = 1;
			int y = 1;
			switch (indexes[i]) {
			case 0:
				filename = basePath + "raster.png";
				x = 1;
				y = 1;
				break;
			case 1:
				filename = basePath + "bt_male.png";
				x = 16;
				y = 1;
				break;
			case 2:
				filename = basePath + "symboly.png";
				x = 2;
				y = 1;
				break;
			case 3:
				filename = basePath + "mody.png";
				x = 8;
				y = 1;
				break;
			case 4:
				filename = basePath + "cards.png";
				x = 13;
				y = 4;
				break;
			case 5:
				filename = basePath + "cardBg.png";
				x = 1;
				y = 1;
				break;
			case 6:
				filename = basePath + "ramcek.png";
				x = 1;
				y = 1;
				break;
			case 7:
				filename = basePath + "Tlacitka.png";
				x = 3;
				y = 1;
				break;
			case 8:
				filename = basePath + "play.png";
				x = 3;
				y = 1;
				break;
			case 9:
				filename = basePath + "hand.png";
				x = 2;
				y = 1;
				break;
			case 10:
				filename = basePath + "sipka.png";
				x = 2;
				y = 1;
				break;			
			case 11:
				filename = basePath + "Tabulka.png";
				x = 3;
				y = 3;
				break;
			}
			// The id is used only after the switch; an id outside 0 to 11 leaves filename null, so
			// the sprites array is never indexed with it.
			int id = indexes[i];
			if (filename != null) {
				if (sprites[id] == null) {
					{
						// loadImage may return null; createSprite then returns null as well,
						// leaving the slot empty for a later retry.
						sprites[id] = createSprite(loadImage(filename), x, y);
					}
				}
			}
			
		}
	}
	
	
	
	/**
	 * Wraps a glyph image in an Animation together with the character list and a width table
	 * chosen by the image's pixel height, so one routine serves every font size. Only heights with
	 * a case below get a table, and each of those cases sets count to 1.
	 */
	private static Animation buildFontMap(Image map) {
		// 100 characters in five groups: 26 Latin capitals, 32 accented capitals, 28 punctuation
		// marks and symbols, 10 digits and 4 extra signs.
		char[] chars = { 
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 
			'Ã', 'Á', 'À', 'Â', 'Ä', 'Ç', 'Č', 'Ď', 'Ê', 'Ë', 'É', 'È', 'Ï', 'Í', 'Ì', 'Ľ', 'Ñ', 'Ň', 'Ô', 'Õ', 'Ö', 'Ó', 'Ò', 'Ü', 'Ú', 'Ù', 'Ř', 'Š', 'Ś', 'Ť', 'Ý', 'Ž',

			'$', '#', '*', '@', '\\', '[', '(', '{', '}', ')', ']', '|', '—', '÷', '%', '<', '>', '+', '-', '=', ';', ',', '.', ':', '"', '\'', '!', '?',
			
			//0123456789	
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			
			'Đ', '⁄', '¡', '¿'	

		};
		
		
		// glyph widths per font height, in the order of the characters above
		short widths[] = null;
		int count =  0 ;
		// The image height in pixels picks the width table. An 8-pixel-high map selects the first
		// table, whose first entry is 5; a 12-pixel map selects the table starting with 8.
		switch (map.getHeight()) {
		case 8:
			count = 1;
			widths = new short[] {
					5, 3, 4, 4, 3, 3, 4, 4, 3, 3, 4, 4, 5, 4, 5, 4, 5, 4, 3, 5, 4, 4, 5, 5, 5, 4, 
					5, 5, 5, 5, 5, 4, 4, 4, 3, 5, 4, 4, 5, 4, 4, 4,
					5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 4, 3, 4, 5, 5, 4,
											
					3, 5, 3, 5, 4, 2, 4, 3, 3, 4, 2, 1, 5, 3, 
					5, 4, 4, 3, 3, 4, 2, 2, 1, 1, 3, 1, 1, 4,
					
					4, 3, 3, 3, 4, 3, 4, 4, 4, 4,
					
					5, 5, 1, 3, 
			};
			break;
		case 10:
			count = 1;
			widths = new short[] {
					6, 5, 5, 6, 6, 5, 6, 6, 4, 5, 7, 5, 8, 7, 6, 5, 6, 6, 5, 5, 7, 6, 8, 6, 6, 5, 
					6, 6, 6, 6, 6, 5, 5, 6, 5, 5, 5, 5, 3, 3, 4, 6,
					6, 6, 6, 6, 6, 6, 6, 6, 6, 7, 6, 5, 5, 6, 6, 5,
					
					5, 5, 4, 7, 4, 3, 3, 3, 3, 2, 2, 1, 8, 4, 
					6, 4, 4, 5, 3, 4, 2, 2, 2, 2, 3, 1, 2, 4,
					
					5, 4, 4, 4, 5, 4, 4, 4, 5, 5,
					
					6, 5, 2, 4, 
			};
			break;			
		case 11:
			count = 1;
			widths = new short[] {
					7, 6, 6, 7, 6, 6, 7, 7, 4, 5, 8, 6, 9, 7, 7, 6, 7, 6, 6, 6, 8, 7, 9, 7, 7, 6, 
					7, 7, 7, 7, 7, 6, 6, 6, 5, 6, 5, 6, 4, 4, 4, 6,
					7, 7, 7, 7, 7, 7, 6, 8, 8, 7, 6, 5, 5, 6, 7, 6,
											
					5, 6, 4, 7, 5, 3, 3, 3, 3, 3, 2, 2, 9, 5, 
					7, 6, 5, 5, 3, 5, 3, 3, 2, 2, 3, 2, 2, 4,
					
					5, 5, 5, 5, 6, 4, 5, 5, 5, 5,
					
					7, 5, 2, 4, 
			};
			break;			
		case 12:
			count = 1;
			widths = new short[] {
					8, 7, 7, 8, 7, 6, 7, 8, 4, 6, 9, 6, 8, 8, 8, 6, 8, 8, 6, 6, 8, 7, 10, 7, 7, 6, 
					8, 7, 8, 8, 8, 7, 7, 7, 6, 7, 7, 7, 4, 4, 4, 7,
					9, 9, 8, 7, 8, 8, 7, 9, 9, 8, 8, 6, 6, 7, 8, 6,
										
					6, 5, 5, 8, 6, 3, 3, 3, 3, 3, 3, 2, 11, 6, 
					8, 6, 6, 6, 3, 5, 3, 2, 2, 2, 4, 2, 2, 5,
					
					5, 5, 5, 5, 5, 6, 5, 6, 5, 6,
					
					7, 6, 3, 5, 
			};
			break;			
		case 13:
			count = 1;
			widths = new short[] {
					9, 8, 7, 8, 7, 7, 9, 9, 4, 7, 9, 8, 10, 9, 8, 7, 9, 8, 6, 7, 8, 8, 11, 9, 9, 7, 
					9, 8, 8, 9, 8, 7, 7, 8, 7, 8, 8, 7, 4, 5, 5, 8,
					9, 10, 8, 8, 8, 9, 7, 10, 9, 9, 8, 6, 7, 7, 9, 7,
											
					6, 6, 5, 8, 6, 3, 4, 3, 4, 3, 3, 2, 11, 7, 
					8, 6, 7, 6, 3, 7, 2, 2, 2, 2, 3, 2, 2, 5,
					
					6, 5, 6, 5, 6, 6, 6, 5, 6, 6,
					
					8, 6, 2, 5, 
			};
			break;			
		case 14:
			count = 1;
			widths = new short[] {
					9, 9, 8, 9, 7, 8, 9, 10, 5, 8, 9, 8, 11, 9, 9, 8, 9, 8, 7, 8, 10, 9, 12, 10, 9, 7, 
					10, 9, 9, 9, 9, 8, 8, 9, 8, 9, 9, 8, 5, 5, 5, 9,
					11, 11, 9, 9, 9, 9, 9, 11, 11, 11, 9, 7, 7, 8, 9, 8,
											
					6, 7, 5, 10, 7, 3, 4, 3, 4, 4, 3, 2, 12, 7, 
					9, 7, 6, 7, 4, 7, 3, 3, 2, 2, 4, 2, 3, 5,
					
					6, 5, 6, 6, 6, 6, 6, 6, 6, 6,
					
					9, 7, 2, 6, 
			};
			break;						
		case 15:
			count = 1;
			widths = new short[] {
					11, 10, 10, 11, 9, 9, 11, 12, 5, 8, 11, 9, 13, 11, 10, 9, 11, 10, 8, 9, 11, 10, 14, 11, 10, 8,
					10, 11, 11, 10, 11, 10, 10, 10, 9, 9, 9, 9, 5, 6, 5, 10,
					11, 11, 10, 11, 10, 11, 11, 11, 11, 11, 10, 9, 9, 9, 11, 9,
												
					7, 8, 6, 11, 8, 4, 5, 4, 4, 4, 3, 2, 15, 7, 
					11, 8, 8, 8, 5, 8, 2, 3, 2, 2, 5, 2, 3, 6,
					
					7, 6, 7, 7, 7, 7, 7, 7, 8, 7,
					
					11, 8, 3, 6,					
			};
			break;						
			
		case 18:
			count = 1;
			widths = new short[] {
					12, 11, 11, 13, 10, 10, 12, 13, 6, 9, 13, 10, 15, 13, 12, 11, 11, 11, 9, 10, 13, 13, 17, 12, 12, 9, 
					13, 13, 13, 13, 12, 10, 10, 11, 10, 11, 11, 11, 6, 7, 6, 10,
					13, 13, 11, 11, 11, 12, 11, 13, 13, 12, 12, 9, 9, 10, 12, 9,
													
					8, 8, 6, 12, 8, 4, 4, 4, 4, 4, 4, 2, 16, 9, 
					13, 8, 9, 9, 5, 9, 3, 3, 3, 3, 5, 3, 3, 7,
					
					8, 7, 8, 8, 8, 8, 8, 7, 8, 8,
					
					12, 9, 3, 7,					
			};
			break;	
		case 20:
			count = 1;
			widths = new short[] {
					14, 12, 12, 14, 12, 12, 14, 14, 7, 10, 15, 11, 17, 14, 13, 12, 13, 13, 10, 12, 14, 14, 18, 13, 14, 10, 
					13, 14, 14, 14, 13, 12, 11, 13, 12, 12, 12, 12, 7, 7, 7, 12,
					14, 14, 12, 13, 13, 13, 13, 14, 15, 15, 13, 10, 10, 11, 13, 11,
													
					9, 9, 8, 14, 6, 4, 5, 5, 5, 5, 4, 3, 19, 9, 
					14, 10, 10, 10, 5, 10, 3, 3, 3, 3, 6, 2, 3, 8,
					
					10, 8, 9, 9, 9, 9, 9, 9, 9, 9,
					
					13, 10, 3, 8,					
			};
			break;	
		case 22:
			count = 1;
			widths = new short[] {
					15, 13, 12, 13, 12, 12, 14, 16, 7, 11, 16, 13, 18, 15, 14, 12, 14, 13, 11, 12, 16, 14, 18, 14, 14, 11, 
					15, 15, 14, 15, 15, 12, 12, 14, 13, 12, 13, 13, 7, 8, 8, 12,
					15, 15, 13, 13, 13, 14, 14, 16, 16, 16, 14, 10, 10, 13, 14, 11,
													
					10, 10, 7, 15, 7, 4, 5, 5, 5, 5, 5, 2, 19, 10, 
					15, 11, 10, 10, 5, 10, 3, 3, 3, 3, 6, 3, 4, 8,
					
					9, 8, 10, 10, 10, 9, 10, 9, 10, 10,
					
					13, 11, 3, 8,					
			};
			break;	
			
		case 23:
			count = 1;
			widths = new short[] {
					16, 14, 13, 16, 14, 13, 16, 16, 8, 12, 16, 13, 19, 17, 14, 14, 15, 14, 12, 14, 17, 16, 21, 15, 16, 13, 
					16, 16, 16, 16, 16, 14, 13, 15, 14, 14, 14, 15, 8, 9, 9, 14,
					16, 16, 15, 15, 15, 15, 15, 17, 18, 17, 14, 12, 12, 14, 16, 12,
													
					10, 11, 9, 16, 8, 5, 6, 5, 5, 6, 5, 3, 21, 12, 
					16, 11, 12, 11, 6, 12, 4, 4, 4, 4, 6, 3, 3, 9,
					
					10, 9, 10, 10, 11, 10, 11, 10, 11, 10,
					
					15, 11, 3, 9,					
			};
			break;	
			
		case 28:
			count = 1;
			widths = new short[] {
					18, 15, 14, 17, 15, 14, 18, 18, 9, 13, 18, 14, 21, 18, 16, 14, 17, 16, 13, 15, 19, 17, 22, 17, 17, 13, 
					17, 18, 18, 17, 18, 15, 15, 16, 15, 15, 15, 15, 8, 8, 10, 14,
					18, 18, 17, 16, 16, 17, 16, 19, 19, 18, 17, 13, 13, 15, 17, 14,
													
					11, 13, 10, 17, 8, 5, 6, 6, 7, 7, 5, 3, 23, 12, 
					18, 12, 12, 12, 6, 13, 4, 4, 4, 3, 7, 2, 4, 9,
					
					12, 9, 12, 11, 12, 12, 12, 11, 11, 11,
					
					17, 13, 4, 10,					
			};
			break;	
		case 32: 
			count = 1;
			widths = new short[] {
					20, 17, 17, 19, 18, 17, 20, 21, 9, 14, 21, 17, 24, 20, 18, 17, 19, 19, 15, 17, 22, 20, 26, 20, 20, 15, 
					20, 20, 20, 20, 20, 17, 17, 19, 17, 18, 18, 17, 9, 10, 10, 17,
					21, 20, 19, 19, 19, 18, 18, 21, 21, 22, 18, 15, 15, 17, 20, 15,
													
					13, 14, 11, 20, 9, 6, 7, 7, 7, 7, 5, 3, 26, 14, 
					20, 14, 14, 14, 7, 14, 5, 5, 4, 4, 8, 3, 4, 11,
					
					13, 11, 13, 13, 14, 12, 13, 13, 13, 13,
					
					19, 15, 4, 11,					
			};
			break;	
		case 34:
			count = 1;
			widths = new short[] {
					22, 19, 19, 21, 19, 18, 21, 23, 10, 16, 22, 18, 26, 22, 20, 18, 20, 20, 16, 19, 23, 22, 28, 21, 21, 16, 
					21, 22, 22, 21, 22, 18, 19, 21, 19, 19, 19, 19, 10, 10, 10, 18,
					23, 23, 20, 20, 20, 20, 20, 23, 23, 23, 20, 16, 16, 19, 21, 16,
													
					14, 15, 12, 22, 11, 6, 8, 7, 7, 7, 6, 2, 29, 16, 
					22, 15, 15, 16, 8, 15, 5, 5, 5, 5, 8, 3, 4, 12,
					
					14, 12, 14, 13, 15, 14, 14, 14, 14, 14,
					
					21, 16, 5, 12,					
			};
			break;
		case 35:
			count = 1;
			widths = new short[] {
					23, 21, 21, 23, 21, 20, 24, 25, 13, 19, 24, 20, 29, 24, 23, 21, 23, 24, 17, 21, 24, 25, 29, 23, 23, 19, 
					24, 24, 24, 24, 24, 20, 21, 23, 20, 20, 20, 20, 12, 12, 12, 20,
					25, 24, 22, 23, 23, 22, 22, 25, 25, 24, 24, 18, 18, 20, 22, 19,
													
					16, 15, 12, 22, 11, 8, 8, 9, 9, 8, 9, 4, 30, 16, 
					24, 16, 16, 16, 8, 16, 6, 6, 6, 7, 11, 5, 6, 14,
					
					16, 13, 16, 15, 16, 16, 16, 16, 16, 16,
					
					23, 15, 6, 14,					
			};
			break;
		case 44:
			count = 1;
			widths = new short[] {
					28, 23, 23, 26, 23, 22, 27, 28, 13, 20, 29, 23, 32, 29, 26, 23, 26, 25, 20, 24, 29, 28, 36, 27, 27, 21, 
					28, 28, 28, 28, 28, 23, 23, 26, 23, 23, 23, 23, 13, 13, 13, 23,
					29, 29, 26, 26, 26, 26, 26, 29, 29, 29, 25, 20, 20, 24, 27, 21,
			
					18, 18, 14, 28, 13, 8, 9, 9, 9, 10, 8, 4, 36, 19, 
					28, 19, 19, 19, 10, 19, 6, 6, 6, 6, 10, 4, 5, 14,
					
					18, 15, 18, 17, 18, 18, 18, 17, 18, 18,
					
					26, 20, 5, 14,					
			};
			break;		
		case 62:		
			count = 1;
			widths = new short[] {
					40, 37, 35, 40, 36, 35, 39, 43, 20, 33, 42, 36, 49, 42, 38, 36, 39, 41, 30, 36, 42, 40, 49, 38, 38, 32, 
					40, 40, 40, 40, 40, 35, 35, 40, 36, 36, 36, 36, 20, 20, 20, 36,
					42, 42, 38, 38, 38, 38, 38, 42, 42, 42, 41, 30, 30, 36, 38, 32,
							
					27, 26, 21, 39, 19, 13, 15, 15, 15, 14, 14, 6, 50, 26, 
					41, 26, 26, 26, 13, 26, 10, 10, 10, 10, 17, 8, 11, 23,
					
					27, 21, 27, 26, 27, 26, 27, 26, 27, 27,
					
					40, 26, 11, 23,					
			};			
			break;
		default:
			break;
		}
		// The last argument is the first entry of the chosen table, for example 5 for an 8-pixel
		// map and 40 for a 62-pixel map.
		return new Animation(map, chars, widths, count, widths[0]);
	}
	
	/**
	 * Builds the font map for each listed card set id into cardSets[id] and skips ids that are
	 * already loaded. Ids 0 to 5 each name one image file, and the six cases repeat the same
	 * steps: load the image, check it and build the map.
	 */
	public static void loadCardSets(int[] indexes) {
		for (int i = 0; i < indexes.length; i++) {
			String filepath = null;
			int id = indexes[i];
			// cardSets is read before the switch filters the id, so every id passed in must lie
			// within 0 to 5.
			if (cardSets[id] != null)
				continue;
			switch (id) {
			case 0:
				filepath = basePath + "3c.png"; 
				Image tempMap = null;
				tempMap = loadImage(filepath);
				// buildFontMap runs only on an image that loaded; a missing image leaves the slot
				// null so a later call retries.
				if (tempMap != null)  
					cardSets[id] = buildFontMap(tempMap);
				tempMap = null;				
				break;
			case 1:
				filepath = basePath + "3z.png"; 
				tempMap = null;
				tempMap = loadImage(filepath);
				if (tempMap != null)  
					cardSets[id] = buildFontMap(tempMap);
				tempMap = null;				
				break;
			case 2:
				filepath = basePath + "2c.png"; 
				tempMap = null;
				tempMap = loadImage(filepath);
				if (tempMap != null)  
					cardSets[id] = buildFontMap(tempMap);
				tempMap = null;				
				break;
			case 3:
				filepath = basePath + "2z.png"; 
				tempMap = null;
				tempMap = loadImage(filepath);
				if (tempMap != null)  
					cardSets[id] = buildFontMap(tempMap);
				tempMap = null;				
				break;
			case 4:
				filepath = basePath + "1c.png"; 
				tempMap = null;
				tempMap = loadImage(filepath);
				if (tempMap != null)  
					cardSets[id] = buildFontMap(tempMap);
				tempMap = null;				
				break;
			case 5:
				filepath = basePath + "1z.png"; 
				tempMap = null;
				tempMap = loadImage(filepath);
				if (tempMap != null)  
					cardSets[id] = buildFontMap(tempMap);
				tempMap = null;				
				break;				
			default:
				break;
			}
			
		}
	}
	
	/**
	 * Points string table loading at the folder for lang: "en" gives "/lang/en/". It loads nothing
	 * itself and affects only later loadTileSheet calls.
	 */
	public static void setLocale(String lang) {
		langPath = "/lang/" + lang + "/";
	}

	/**
	 * Builds a new StringTable from m.csr in the current language folder and stores it in
	 * texts[0]. Unlike the cached loaders above, every call replaces any earlier table. Without a
	 * prior setLocale the path is "/m.csr".
	 */
	public static void loadTileSheet(int id) {
		String filename = langPath + "m.csr"; 
		
		texts[0] = new StringTable(AppContext.instance, filename);
	}
	
}
