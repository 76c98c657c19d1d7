/*
 * Keeps process-wide static caches of images, sprite sheets, bitmap fonts and a text bundle, each
 * filled lazily by numeric id from resource paths under the root. Each load method turns an id
 * into a file name with a switch and then fills the array slot only while it is still null, so
 * repeated or duplicate requests do not reload anything. Sprite and font building go through
 * readImage, which returns null instead of throwing. Sprite sizing reads MainCanvas screen
 * dimensions, and loadBundle depends on setLanguage having set the language folder first.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.text.TextBundle;

public final class Assets {
  /**
   * Prefix for every asset path, so "rot" becomes "/rot.png", a path from the resource root as
   * Image.createImage(String) expects.
   */
  private static String basePath = "/";

  /**
   * Slot i holds the image for id i in loadImage; the length of 66 covers ids 0 to 65, and a slot
   * stays null until loaded or after a failed load.
   */
  public static Image[] images = new Image[66];
  /**
   * Indexed by the ids handled in loadSprite (0 to 24); a null slot means not yet loaded or the
   * load failed.
   */
  public static Sprite[] sprites = new Sprite[25];
  /**
   * Ids 0 to 2 are text fonts built by buildFont and id 3 is the digit-only font built inline in
   * loadFonts.
   */
  public static BitmapFont[] fonts = new BitmapFont[4];

  /**
   * Folder holding the text bundle; it stays at the root until setLanguage replaces it with
   * "/lang/<code>/".
   */
  private static String langPath = "/";
  public static String lang = "";
  /**
   * Only slot 0 is ever written, by loadBundle.
   */
  public static TextBundle[] texts = new TextBundle[1];

  /**
   * Any Throwable from createImage, such as a missing file or an out-of-memory error, is
   * swallowed, so callers must handle a null result rather than an exception.
   */
  private static Image readImage(String path) {
    Image img = null;

    try {
      // Logs every path attempted, so the console shows each load, including both attempts when a
      // font falls back.
      System.out.println(path);
      img = Image.createImage(path);
    } catch (Throwable e) {
    }

    // Marks the failure in the log right after the path printed above.
    if (img == null) {
      System.out.println("null");
    }

    return img;
  }

  /**
   * Cuts the sheet into numCol × numRow equal frames; a null image, a zero count or a sheet that
   * does not divide evenly ends up in the catch and yields null.
   */
  private static Sprite createSprite(Image image, int numCol, int numRow) {
    Sprite result;
    try {
      // Frame size is the integer quotient, so a 260×160 card sheet with 13 columns and 4 rows
      // gives 20×40 frames, 52 in all.
      result = new Sprite(image, image.getWidth() / numCol, image.getHeight() / numRow);
    } catch (Exception e) {
      result = null;
    }
    return result;
  }

  /**
   * Maps an id to a fixed file name; an id without a case, including a negative or one of 66 or
   * more, leaves path null and the method does nothing.
   */
  public static void loadImage(int id) {
    String path = null;

    switch (id) {
      case 0:
        path = basePath + "rot" + ".png";
        break;
      case 1:
        path = basePath + "I" + ".png";
        break;
      case 2:
        path = basePath + "casino-logo" + ".png";
        break;
      case 3:
        path = basePath + "logo-holder" + ".png";
        break;
      case 4:
        path = basePath + "background-tile" + ".png";
        break;
      case 5:
        path = basePath + "symbol-ok" + ".png";
        break;
      case 6:
        path = basePath + "symbol-exit" + ".png";
        break;
      case 7:
        path = basePath + "symbol-back" + ".png";
        break;
      case 8:
        path = basePath + "symbol-pause" + ".png";
        break;
      case 9:
        path = basePath + "bg_shadow" + ".png";
        break;
      case 10:
        path = basePath + "kurzor" + ".png";
        break;
      case 11:
        path = basePath + "card-backside" + ".png";
        break;
      case 12:
        path = basePath + "card-spaceholder" + ".png";
        break;
      case 13:
        path = basePath + "chips-group-small" + ".png";
        break;
      case 14:
        path = basePath + "chips-group-big" + ".png";
        break;
      case 15:
        path = basePath + "roller" + ".png";
        break;
      case 16:
        path = basePath + "spin" + ".png";
        break;
      case 17:
        path = basePath + "spin-light" + ".png";
        break;
      case 18:
        path = basePath + "under-slot-number" + ".png";
        break;
      case 19:
        path = basePath + "emoticon" + ".png";
        break;
      case 20:
        path = basePath + "roulette-table" + ".png";
        break;
      case 21:
        path = basePath + "table-logo" + ".png";
        break;
      case 22:
        path = basePath + "ball" + ".png";
        break;
      case 23:
        path = basePath + "biely-ramcek-maly" + ".png";
        break;
      case 24:
        path = basePath + "biely-ramcek-obdlznik-stredny" + ".png";
        break;
      case 25:
        path = basePath + "biely-ramcek-obdlznik-velky" + ".png";
        break;
      case 26:
        path = basePath + "biely-ramcek-obdlznik-velky-vodorovny(hracie-pole)" + ".png";
        break;
      case 27:
        path = basePath + "vypln-na-vysvietenie-mala" + ".png";
        break;
      case 28:
        path = basePath + "vypln-na-vysvietenie-stredna" + ".png";
        break;
      case 29:
        path = basePath + "vypln-na-vysvietenie-velka-zvisla" + ".png";
        break;
      case 30:
        path = basePath + "vypln-na-vysvietenie-velka" + ".png";
        break;
      case 31:
        path = basePath + "biely-ramcek-s-elipsou-black" + ".png";
        break;
      case 32:
        path = basePath + "biely-ramcek-s-elipsou-red" + ".png";
        break;
      case 33:
        path = basePath + "obdlznik+kosostvorec-black" + ".png";
        break;
      case 34:
        path = basePath + "obdlznik+kosostvorec-red" + ".png";
        break;
      case 35:
        path = basePath + "2-1" + ".png";
        break;
      case 36:
        path = basePath + "1-18" + ".png";
        break;
      case 37:
        path = basePath + "19-36" + ".png";
        break;
      case 38:
        path = basePath + "even" + ".png";
        break;
      case 39:
        path = basePath + "odd" + ".png";
        break;
      case 40:
        path = basePath + "1st-12" + ".png";
        break;
      case 41:
        path = basePath + "2nd-12" + ".png";
        break;
      case 42:
        path = basePath + "3rd-12" + ".png";
        break;
      case 43:
        path = basePath + "nula" + ".png";
        break;
      case 44:
        path = basePath + "samostatna-elipsa-black" + ".png";
        break;
      case 45:
        path = basePath + "samostatna-elipsa-red" + ".png";
        break;
      case 46:
        path = basePath + "samostatna-elipsa-green" + ".png";
        break;
      case 47:
        path = basePath + "background-pod-cislo" + ".png";
        break;
      case 48:
        path = basePath + "background-pod-cislo2" + ".png";
        break;
      case 49:
        path = basePath + "background-pod-cislo-0" + ".png";
        break;
      case 50:
        path = basePath + "clear" + ".png";
        break;
      case 51:
        path = basePath + "double-down" + ".png";
        break;
      case 52:
        path = basePath + "play" + ".png";
        break;
      case 53:
        path = basePath + "rebet" + ".png";
        break;
      case 54:
        path = basePath + "undo" + ".png";
        break;
      case 55:
        path = basePath + "grey-clear" + ".png";
        break;
      case 56:
        path = basePath + "grey-double-down" + ".png";
        break;
      case 57:
        path = basePath + "grey-play" + ".png";
        break;
      case 58:
        path = basePath + "grey-rebet" + ".png";
        break;
      case 59:
        path = basePath + "grey-undo" + ".png";
        break;
      case 60:
        path = basePath + "cifernik-1" + ".png";
        break;
      case 61:
        path = basePath + "cifernik-2" + ".png";
        break;
      case 62:
        path = basePath + "cifernik-3" + ".png";
        break;
      case 63:
        path = basePath + "cifernik-4" + ".png";
        break;
      case 64:
        path = basePath + "ramcek-vodorovny-velky-pod-text" + ".png";
        break;
      case 65:
        path = basePath + "casino-logo2" + ".png";
        break;
    }

    // The null-slot check makes loading idempotent, and because a failed read stores null, a later
    // call for the same id tries the file again.
    if (path != null) {
      if (images[id] == null) {
        images[id] = readImage(path);
      }
    }
  }

  /**
   * Loads each id in order; duplicates cost nothing beyond the switch because of the cache check,
   * and an empty array loads nothing.
   */
  public static void loadImages(int[] map) {
    for (int i = 0; i < map.length; i++) {
      loadImage(map[i]);
    }
  }

  /**
   * Same lazy pattern as loadImage, but each case also gives the sheet's grid as w columns by h
   * rows for createSprite.
   */
  public static void loadSprite(int id) {
    String path = null;
    // Defaults of one column and one row mean a whole-image single frame; they only matter if a
    // case omitted them.
    int w = 1;
    int h = 1;

    switch (id) {
      case 0:
        path = basePath + "vlajky_01" + ".png";
        w = 6;
        h = 1;
        break;
      case 1:
        path = basePath + "arrows" + ".png";
        w = 4;
        h = 1;
        break;
      case 2:
        path = basePath + "arrows-grey" + ".png";
        w = 4;
        h = 1;
        break;
      case 3:
        path = basePath + "dark-frame" + ".png";
        w = 3;
        h = 3;
        break;
      case 4:
        path = basePath + "dark-frame-smaller" + ".png";
        w = 3;
        h = 3;
        break;
      case 5:
        path = basePath + "green-button" + ".png";
        w = 3;
        h = 3;
        break;
      case 6:
        path = basePath + "green-button-light" + ".png";
        w = 3;
        h = 3;
        break;
      case 7:
        path = basePath + "firework" + ".png";
        w = 3;
        h = 1;
        break;
      case 8:
        path = basePath + "particles" + ".png";
        // Screens of at least 320×480 treat the particle sheet as 3 frames wide and smaller
        // screens as 12, so the same file name must hold a different layout in each resolution's
        // asset set.
        if (MainCanvas.screenWidth >= 320 && MainCanvas.screenHeight >= 480) {
          w = 3;
        } else {
          w = 12;
        }
        h = 1;
        break;
      case 9:
        path = basePath + "particles1" + ".png";
        w = 3;
        h = 1;
        break;
      case 10:
        path = basePath + "particles2" + ".png";
        w = 3;
        h = 1;
        break;
      case 11:
        path = basePath + "cards" + ".png";
        w = 13;
        h = 4;
        break;
      case 12:
        path = basePath + "chips" + ".png";
        w = 6;
        h = 1;
        break;
      case 13:
        path = basePath + "grey-chips" + ".png";
        w = 6;
        h = 1;
        break;
      case 14:
        path = basePath + "selector" + ".png";
        w = 3;
        h = 3;
        break;
      case 15:
        path = basePath + "symbol-forward" + ".png";
        w = 1;
        h = 1;
        break;
      case 16:
        path = basePath + "poker-chips" + ".png";
        w = 3;
        h = 1;
        break;
      case 17:
        path = basePath + "chips-bet" + ".png";
        w = 5;
        h = 1;
        break;
      case 18:
        // On screens of at least 240×320 this id loads the smaller button sheet; otherwise it
        // reuses the file of id 5, but as a separate Sprite object in its own slot.
        if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
          path = basePath + "smaller-button" + ".png";
        } else {
          path = basePath + "green-button" + ".png";
        }
        w = 3;
        h = 3;
        break;
      case 19:
        // Light counterpart of id 18, chosen by the same screen test and falling back to the file
        // of id 6.
        if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
          path = basePath + "smaller-button-light" + ".png";
        } else {
          path = basePath + "green-button-light" + ".png";
        }
        w = 3;
        h = 3;
        break;
      case 20:
        path = basePath + "slot-symbols" + ".png";
        w = 11;
        h = 1;
        break;
      case 21:
        path = basePath + "slot-symbols-light" + ".png";
        w = 11;
        h = 1;
        break;
      case 22:
        path = basePath + "slot-symbols-icons" + ".png";
        w = 11;
        h = 1;
        break;
      case 23:
        path = basePath + "coins" + ".png";
        w = 5;
        h = 1;
        break;
      case 24:
        path = basePath + "selector-spin" + ".png";
        w = 3;
        h = 3;
        break;
    }

    // If the image is missing, createSprite gets null and stores null, so the sprite is retried on
    // the next request.
    if (path != null) {
      if (sprites[id] == null) {
        sprites[id] = createSprite(readImage(path), w, h);
      }
    }
  }

  /**
   * Loads each sprite id in order; screen dimensions must already be known because some cases read
   * them.
   */
  public static void loadSprites(int[] map) {
    for (int i = 0; i < map.length; i++) {
      loadSprite(map[i]);
    }
  }

  // Glyph set, per-glyph widths and spacing are chosen by the font image height.
  private static BitmapFont buildFont(Image image) {
    // Default glyph order, used by every height that has no list of its own; each width table for
    // those heights must follow this exact order, which ends with an apostrophe, a slash and a
    // space.
    char[] chars = new char[] {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c1', '\u00c0', '\u00c4', '\u00c5', '\u00c2', '\u00c3', '\u00c7', '\u010c', '\u010e', '\u00c9', '\u00c8', '\u00cb', '\u00ca', '\u011a', '\u00cd', '\u00cc', '\u00cf', '\u00ce', '\u013d', '\u0147', '\u00d1', '\u00d3', '\u00d2', '\u00d6', '\u00d4', '\u00d5', '\u00da', '\u00d9', '\u00dc', '\u00db', '\u016e', '\u00dd', '\u0154', '\u0158', '\u015a', '\u0160', '\u0164', '\u017d', '\u00df', '$', '#', '&', '@', '\\', '\u20ac', '(', ')', '%', '\u00b0', '+', '=', '\u00f7', '~', '\u02c6', '.', ',', ':', ';', '"', '!', '?', '\u00a1', '\u00bf', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '\'', '/', ' '};
    short[] widths = null;
    int spacing = 0;

    // The image height picks the table, so a font image can only be scaled by also adding a
    // matching case here.
    switch (image.getHeight()) {
      case 10:
        // The height-10 font has its own order: the slash sits after the backslash, '^' replaces
        // the default circumflex character, '*' comes before the space, and the widths below line
        // up with this list one to one.
        chars = new char[] {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c1', '\u00c0', '\u00c4', '\u00c5', '\u00c2', '\u00c3', '\u00c7', '\u010c', '\u010e', '\u011a', '\u00c9', '\u00c8', '\u00cb', '\u00ca', '\u00cd', '\u00cc', '\u00cf', '\u00ce', '\u013d', '\u0147', '\u00d1', '\u00d3', '\u00d2', '\u00d6', '\u00d4', '\u00d5', '\u00da', '\u00d9', '\u00dc', '\u00db', '\u016e', '\u00dd', '\u0154', '\u0158', '\u015a', '\u0160', '\u0164', '\u017d', '\u00df', '$', '#', '&', '@', '\\', '/', '\u20ac', '(', ')', '%', '\u00b0', '+', '=', '\u00f7', '~', '^', '.', ',', ':', ';', '\'', '"', '!', '?', '\u00a1', '\u00bf', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', ' '};
        spacing = 1;
        widths = new short[] {4, 4, 4, 4, 3, 3, 4, 4, 1, 4, 4, 3, 5, 4, 4, 4, 4, 4, 4, 3, 4, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 4, 4, 4, 5, 4, 4, 5, 5, 5, 5, 4, 4, 5, 2, 2, 5, 3, 5, 3, 3, 5, 3, 1, 1, 1, 1, 2, 3, 1, 4, 1, 3, 3, 3, 4, 2, 4, 4, 4, 4, 4, 4, 4, 4, 5, 3};
        break;

      case 12:
        // Same order as the height-10 list but without '*', so its widths table is one entry
        // shorter.
        chars = new char[] {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c1', '\u00c0', '\u00c4', '\u00c5', '\u00c2', '\u00c3', '\u00c7', '\u010c', '\u010e', '\u011a', '\u00c9', '\u00c8', '\u00cb', '\u00ca', '\u00cd', '\u00cc', '\u00cf', '\u00ce', '\u013d', '\u0147', '\u00d1', '\u00d3', '\u00d2', '\u00d6', '\u00d4', '\u00d5', '\u00da', '\u00d9', '\u00dc', '\u00db', '\u016e', '\u00dd', '\u0154', '\u0158', '\u015a', '\u0160', '\u0164', '\u017d', '\u00df', '$', '#', '&', '@', '\\', '/', '\u20ac', '(', ')', '%', '\u00b0', '+', '=', '\u00f7', '~', '^', '.', ',', ':', ';', '\'', '"', '!', '?', '\u00a1', '\u00bf', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' '};
        spacing = 1;
        widths = new short[] {5, 5, 5, 5, 5, 5, 5, 5, 1, 5, 5, 4, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 3, 3, 3, 5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 7, 4, 4, 6, 3, 3, 7, 3, 5, 5, 3, 4, 5, 1, 2, 1, 2, 2, 3, 1, 5, 1, 5, 5, 5, 5, 2, 5, 5, 5, 5, 5, 5, 5, 5, 4};
        break;

      // Heights from 13 upward keep the default glyph list and only supply widths; the widths for
      // 'I' grow from 2 at height 13 to 4 at height 43.
      case 13:
        spacing = 1;
        widths = new short[] {5, 5, 5, 5, 4, 4, 5, 5, 2, 3, 5, 4, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5, 8, 5, 5, 5, 6, 6, 6, 6, 6, 6, 5, 5, 6, 4, 5, 4, 4, 4, 4, 3, 4, 4, 5, 5, 5, 5, 5, 5, 6, 6, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 5, 4, 5, 4, 5, 7, 7, 4, 5, 3, 3, 8, 4, 7, 8, 7, 6, 3, 3, 3, 2, 2, 3, 3, 4, 3, 4, 6, 3, 5, 3, 4, 4, 5, 4, 5, 4, 5, 5, 2, 4, 3};
        break;

      case 14:
        spacing = 1;
        widths = new short[] {6, 5, 5, 5, 4, 5, 5, 5, 2, 4, 5, 5, 8, 5, 6, 5, 6, 6, 5, 5, 6, 6, 9, 6, 6, 5, 7, 6, 6, 6, 6, 6, 5, 6, 5, 4, 5, 5, 5, 4, 4, 3, 4, 4, 4, 6, 6, 6, 6, 6, 7, 7, 5, 6, 6, 6, 6, 6, 5, 5, 5, 5, 6, 5, 6, 5, 6, 7, 8, 4, 6, 3, 3, 8, 5, 8, 8, 8, 7, 4, 2, 3, 2, 3, 4, 3, 4, 3, 4, 7, 4, 5, 4, 5, 5, 6, 5, 5, 5, 6, 5, 2, 4, 3};
        break;

      case 18:
        spacing = 1;
        widths = new short[] {7, 6, 6, 7, 5, 6, 7, 7, 2, 4, 7, 5, 9, 7, 7, 6, 8, 6, 6, 7, 7, 8, 11, 7, 7, 6, 7, 8, 8, 7, 7, 8, 7, 7, 6, 5, 5, 6, 5, 6, 4, 4, 5, 5, 6, 7, 6, 8, 8, 8, 8, 7, 6, 6, 6, 6, 7, 7, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 10, 5, 7, 4, 4, 11, 5, 9, 10, 10, 9, 5, 3, 4, 2, 3, 5, 2, 5, 3, 5, 9, 5, 6, 4, 6, 6, 7, 6, 7, 6, 7, 6, 2, 5, 4};
        break;

      case 20:
        spacing = 1;
        widths = new short[] {8, 7, 8, 8, 6, 6, 7, 8, 2, 5, 8, 6, 11, 8, 8, 7, 9, 7, 7, 7, 8, 9, 13, 7, 8, 6, 9, 9, 9, 9, 8, 8, 7, 7, 7, 6, 7, 6, 6, 6, 5, 4, 6, 6, 6, 7, 8, 8, 8, 8, 9, 8, 8, 7, 8, 7, 8, 8, 7, 7, 7, 6, 7, 7, 7, 7, 7, 10, 10, 6, 8, 4, 4, 12, 5, 11, 11, 11, 9, 5, 3, 4, 3, 4, 4, 3, 5, 3, 6, 11, 5, 7, 5, 6, 6, 7, 7, 7, 7, 8, 7, 2, 6, 5};
        break;
      case 22:
        spacing = 1;
        widths = new short[] {8, 8, 7, 8, 7, 6, 9, 8, 2, 5, 8, 7, 11, 8, 9, 7, 9, 7, 8, 8, 8, 9, 13, 8, 9, 7, 9, 9, 9, 9, 9, 9, 8, 7, 8, 7, 6, 7, 6, 7, 5, 5, 6, 6, 6, 8, 8, 9, 9, 9, 8, 9, 8, 8, 8, 7, 8, 9, 8, 8, 7, 7, 8, 8, 8, 6, 8, 10, 11, 6, 8, 5, 4, 13, 6, 11, 12, 11, 10, 6, 3, 4, 3, 4, 5, 3, 6, 3, 6, 11, 5, 8, 5, 7, 7, 8, 7, 8, 7, 8, 7, 3, 6, 5};
        break;

      case 27:
        spacing = 1;
        widths = new short[] {10, 8, 8, 10, 8, 7, 10, 9, 3, 6, 10, 7, 13, 9, 10, 9, 11, 9, 8, 9, 9, 11, 15, 10, 10, 8, 10, 10, 11, 10, 10, 10, 9, 9, 9, 8, 7, 7, 8, 8, 6, 5, 7, 7, 7, 9, 9, 10, 11, 10, 11, 10, 9, 9, 9, 9, 9, 11, 9, 9, 9, 8, 9, 9, 10, 8, 9, 12, 13, 7, 10, 5, 5, 15, 7, 13, 14, 14, 12, 6, 4, 5, 4, 4, 6, 4, 7, 4, 7, 13, 6, 9, 6, 8, 8, 10, 8, 9, 8, 8, 8, 3, 7, 6};
        break;

      case 32:
        spacing = 1;
        widths = new short[] {12, 10, 11, 12, 9, 9, 12, 11, 4, 8, 11, 9, 17, 11, 12, 10, 13, 11, 10, 11, 11, 13, 19, 12, 13, 11, 13, 12, 12, 12, 13, 13, 11, 11, 12, 10, 9, 9, 9, 9, 7, 7, 9, 9, 10, 11, 12, 13, 12, 12, 13, 13, 11, 11, 12, 11, 12, 13, 11, 11, 10, 11, 10, 11, 11, 10, 11, 14, 17, 9, 12, 6, 6, 18, 8, 17, 17, 16, 14, 8, 4, 5, 4, 6, 6, 4, 8, 4, 8, 16, 8, 11, 7, 11, 10, 12, 10, 10, 11, 11, 11, 3, 9, 8};
        break;
      case 43:
        spacing = 1;
        widths = new short[] {16, 13, 13, 15, 11, 11, 15, 14, 4, 9, 14, 12, 21, 14, 16, 13, 16, 14, 12, 13, 14, 16, 25, 15, 15, 14, 16, 16, 16, 16, 16, 16, 13, 14, 14, 12, 11, 12, 12, 11, 8, 9, 10, 10, 11, 14, 14, 16, 16, 16, 16, 16, 14, 14, 14, 15, 14, 15, 14, 13, 13, 13, 13, 14, 14, 12, 14, 18, 22, 11, 14, 8, 7, 23, 10, 21, 21, 21, 18, 9, 5, 6, 4, 6, 7, 5, 11, 4, 10, 20, 10, 14, 9, 13, 12, 15, 13, 14, 13, 14, 14, 4, 11, 10};
        break;
    }

    // The last argument is the final widths entry, which lines up with the trailing space; for the
    // height-10 table that value is 3.
    return new BitmapFont(image, chars, widths, spacing, widths[widths.length - 1]);
  }

  /**
   * Fonts that are already loaded are skipped, so calling this again after a partial failure only
   * retries the missing ids.
   */
  public static void loadFonts(int[] map) {
    for (int i = 0; i < map.length; i++) {
      int id = map[i];
      if (fonts[id] != null) {
        continue;
      }

      Image image;
      switch (id) {
        case 0:
          // Tries the size-specific file first and falls back to the shared "font.png"; the
          // generic image still goes through buildFont, so its height picks the widths. If both
          // reads fail the slot stays null.
          image = readImage(basePath + "font-big_d" + ".png");
          if (image != null) {
            fonts[id] = buildFont(image);
          } else {
            image = readImage(basePath + "font" + ".png");
            if (image != null) {
              fonts[id] = buildFont(image);
            }
          }
          break;
        case 1:
          image = readImage(basePath + "font-middle_d" + ".png");
          if (image != null) {
            fonts[id] = buildFont(image);
          } else {
            image = readImage(basePath + "font" + ".png");
            if (image != null) {
              fonts[id] = buildFont(image);
            }
          }
          break;
        case 2:
          image = readImage(basePath + "font-small_d" + ".png");
          if (image != null) {
            fonts[id] = buildFont(image);
          } else {
            image = readImage(basePath + "font" + ".png");
            if (image != null) {
              fonts[id] = buildFont(image);
            }
          }
          break;
        case 3:
          // A digits-plus-space font whose height picks both the widths and the spacing; a missing
          // file leaves the slot null.
          image = readImage(basePath + "fontNumbersBig" + ".png");

          if (image != null) {
            char[] chars = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' '};
            // Starts as all zeros, so for a height other than 40, 50 or 76 the font is built with
            // zero widths, zero spacing and zero as the last argument.
            short[] widths = new short[chars.length];
            int spacing = 0;

            switch (image.getHeight()) {
              case 40:
                spacing = 1;
                widths = new short[] {19, 12, 20, 20, 21, 19, 19, 19, 20, 18, 16};
                break;
              case 50:
                spacing = 1;
                widths = new short[] {20, 12, 20, 20, 21, 19, 19, 19, 20, 19, 17};
                break;
              case 76:
                spacing = 2;
                widths = new short[] {36, 22, 37, 37, 39, 36, 34, 34, 38, 34, 30};
                break;
            }

            // For a height of 50 this passes spacing 1 and 17, the width of the trailing space, as
            // the final argument.
            fonts[id] = new BitmapFont(image, chars, widths, spacing, widths[widths.length - 1]);
          }
          break;
      }
    }
  }

  /**
   * Must run before loadBundle; it only records the code and folder and loads nothing itself.
   */
  public static void setLanguage(String l) {
    lang = l;

    // For a code "sk" the bundle folder becomes "/lang/sk/".
    langPath = "/lang/" + l + "/";
  }

  /**
   * The id argument is ignored, and nothing is cached: every call builds a new bundle from the
   * current langPath and replaces slot 0.
   */
  public static void loadBundle(int id) {
    String p;

    // Before any setLanguage call this resolves to "/m.csr" at the resource root.
    p = langPath + "m" + ".csr";
    // Passes GameMidlet.instance, so the midlet must exist before the bundle is loaded.
    texts[0] = new TextBundle(GameMidlet.instance, p);
  }
}
