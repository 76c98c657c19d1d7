/*
 * Keeps the game's images, sprite sheets, bitmap fonts and language resource file in fixed-size
 * static arrays, each slot addressed by a small integer index. Each load method maps an index to a
 * resource path under basePath or alternatePath, loads it only if its slot is still null, and
 * leaves the slot null if the load fails, so a later call retries it. Sprites are cut from their
 * image into a grid of equal frames. Font width tables are chosen by the height of the loaded font
 * image. setLanguage must run before loadCsr, or the resource file is read from the root path.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.ResourceFile;
import sk.minotra.font.BitmapFont;

public final class AssetCache
{
  /**
   * Prefix for most asset paths; the static initializer sets it to "/", so for example index 1 of
   * loadUiImage resolves to "/logo_inlogic.png".
   */
  private static String basePath;
  /**
   * Prefix used only by image indices 4 and 8; it is also "/" after static initialization.
   */
  private static String alternatePath;
  /**
   * Image cache with 11 slots, indexed 0 to 10 as in the switch in loadUiImage; a null slot means
   * not loaded yet or failed.
   */
  public static Image[] images;
  /**
   * Sprite cache with 16 slots, indexed 0 to 15 as in the switch in loadSpriteSheets; cleared per
   * slot by unloadSprites.
   */
  public static Sprite[] sprites;
  /**
   * Font cache with 12 slots, indexed 0 to 11: 0 to 7 are full fonts, 8 is the smallest font and 9
   * to 11 are digit-only fonts.
   */
  public static BitmapFont[] fonts;
  /**
   * Language folder prefix built by setLanguage; until then it is "/", so loadCsr would read
   * "/m.csr".
   */
  private static String langPath;
  /**
   * Single-slot holder for the language resource file created by loadCsr.
   */
  public static ResourceFile[] resourceFiles;

  /**
   * Returns the loaded image, or null on any failure, because every Throwable from
   * Image.createImage is caught. It prints the path on each call and prints "null" after a
   * failure.
   */
  private static Image loadImage(String path) {
    Image image = null;

    try {
      System.out.println(path);
      image = Image.createImage(path);
    } catch (Throwable ex) {
    }

    if (image == null)
      System.out.println("null");
    return image;
  }

  /**
   * Splits the image into columns by rows equal frames by integer division. For example, a 96 by
   * 96 dialog image with 3 by 3 yields 32 by 32 frames. A null image or a frame size the Sprite
   * constructor rejects is caught and returns null. For example, a 100-pixel-wide image with 8
   * columns gives 12-pixel frames, 100 is not a multiple of 12, so the result is null.
   */
  private static Sprite createSprite(Image image, int columns, int rows) {
    Sprite sprite;
    try {
      int frameWidth = image.getWidth() / columns;
      int frameHeight = image.getHeight() / rows;
      sprite = new Sprite(image, frameWidth, frameHeight);
    } catch (Exception ex) {
      sprite = null;
    }

    return sprite;
  }

  /**
   * Loads one UI image into images[index] unless it is already cached. Indices outside 0 to 10
   * leave path null, and the null check short-circuits before the array is touched, so nothing
   * happens and no exception is thrown.
   */
  public static void loadUiImage(int index)
  {
    String path = null;
    switch (index) {
    case 0:
      path = basePath + "rot.png";
      break;
    case 1:
      path = basePath + "logo_inlogic.png";
      break;
    case 2:
      path = basePath + "logo_inlogic_about.png";
      break;
    case 3:
      path = basePath + "logo_polar_pong.png";
      break;
    case 4:
      path = alternatePath + "logo_polar_pong_zam.png";
      break;
    case 5:
      path = basePath + "ladovec.png";
      break;
    case 6:
      path = basePath + "ladovec2.png";
      break;
    case 7:
      path = basePath + "rucka.png";
      break;
    case 8:
      path = alternatePath + "pozadie_hra.png";
      break;
    case 9:
      path = basePath + "minca_v_bez.png";
      break;
    case 10:
      path = basePath + "minca_m.png";
    }

    // The path test must come first. It keeps an unknown index from indexing past the 11-slot
    // array.
    if ((path != null) && (images[index] == null))
      images[index] = loadImage(path);
  }

  /**
   * Loads each listed image in order through loadUiImage. Repeated or already cached indices cost
   * nothing, and an empty array does nothing.
   */
  public static void loadUiImages(int[] indices)
  {
    for (int i = 0; i < indices.length; ++i)
      loadUiImage(indices[i]);
  }

  /**
   * For each index, picks a sheet path and its grid, with columns and rows defaulting to 1 by 1,
   * then builds the sprite only if that slot is empty. Unknown indices keep path null and are
   * skipped by the short-circuit test without touching the array.
   */
  public static void loadSpriteSheets(int[] indices)
  {
    for (int i = 0; i < indices.length; ++i) {
      String path = null;
      int columns = 1;
      int rows = 1;

      switch (indices[i])
      {
      case 0:
        path = basePath + "vlajky.png";
        columns = 6; rows = 1;
        break;
      case 1:
        path = basePath + "buttons.png";
        columns = 8; rows = 1;
        break;
      case 2:
        path = basePath + "button.png";
        columns = 3; rows = 3;
        break;
      case 3:
        path = basePath + "dialog.png";
        columns = 3; rows = 3;
        break;
      case 4:
        path = basePath + "dialog1.png";
        columns = 3; rows = 3;
        break;
      case 5:
        path = basePath + "dialog2.png";
        columns = 3; rows = 3;
        break;
      case 6:
        path = basePath + "dialog3.png";
        columns = 3; rows = 3;
        break;
      case 7:
        path = basePath + "zvieratka_ladovec.png";
        columns = 5; rows = 1;
        break;
      case 8:
        path = basePath + "zvieratka_ladovec_zam.png";
        columns = 5; rows = 1;
        break;
      case 9:
        path = basePath + "zvieratka_hra.png";
        columns = 5; rows = 2;
        break;
      case 10:
        path = basePath + "minca_r.png";
        columns = 5; rows = 1;
        break;
      case 11:
        path = basePath + "medved1.png";
        columns = 1; rows = 1;
        break;
      case 12:
        path = basePath + "medved2.png";
        columns = 1; rows = 1;
        break;
      case 13:
        path = basePath + "pruzina.png";
        columns = 1; rows = 4;
        break;
      case 14:
        path = basePath + "pruzina2.png";
        columns = 1; rows = 4;
        break;
      case 15:
        path = basePath + "vlocka.png";
        columns = 1; rows = 4;
      }

      // A failed image load passes null to createSprite, which returns null. The slot then stays
      // empty and is retried on the next request.
      if ((path != null) && (sprites[indices[i]] == null)) {
        Image image = loadImage(path);
        Sprite sprite = createSprite(image, columns, rows);
        sprites[indices[i]] = sprite;
      }
    }
  }

  /**
   * Drops the cached sprites for the given indices so they can be reloaded. Each index must lie in
   * 0 to 15, or the array access throws ArrayIndexOutOfBoundsException.
   */
  public static void unloadSprites(int[] indices)
  {
    for (int i = 0; i < indices.length; ++i)
      sprites[indices[i]] = null;
  }

  // Glyph widths are chosen by the height of the font image
  private static BitmapFont createFont(Image image)
  {
    // Glyph order for every full font: A to Z, further characters given as numeric code points,
    // symbols and then digits. Entry i of each width table gives the pixel width of glyphs[i].
    char[] glyphs = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 195, 193, 192, 194, 196, 199, 268, 270, 202, 203, 201, 200, 207, 205, 204, 317, 209, 327, 212, 213, 214, 211, 210, 220, 218, 217, 344, 352, 346, 356, 221, 381, '$', '#', '*', '@', '\\', '[', '(', '{', '}', ')', ']', '|', 8212, 247, '%', '<', '>', '+', '-', '=', ';', ',', '.', ':', '"', '\'', '!', '?', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 272, 8260, 161, 191 };

    short[] widths = null;
    int variant = 0;
    // Only the heights listed below produce a width table, so the image height must be one of
    // them. Height 10 is the only case that sets variant to 1. All taller images use variant 0
    // with widths that scale up with the height.
    switch (image.getHeight()) {
    case 10:
      variant = 1;
      widths = new short[] { 6, 6, 5, 6, 5, 5, 5, 6, 3, 5, 6, 5, 7, 6, 6, 6, 6, 6, 5, 5, 6, 6, 7, 6, 6, 5, 6, 6, 6, 6, 6, 5, 5, 6, 5, 5, 5, 5, 3, 3, 3, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 5, 5, 6, 5, 5, 6, 3, 8, 5, 4, 3, 3, 4, 3, 4, 3, 8, 4, 7, 4, 4, 4, 3, 4, 3, 2, 3, 3, 4, 2, 3, 4, 6, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 3, 4, 0 };

      break;
    case 14:
      variant = 0;
      widths = new short[] { 9, 8, 7, 9, 7, 7, 7, 9, 4, 7, 9, 7, 10, 9, 9, 8, 9, 9, 7, 8, 8, 9, 11, 9, 9, 7, 9, 9, 9, 9, 9, 7, 7, 9, 7, 7, 7, 7, 5, 5, 4, 7, 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 9, 7, 7, 7, 9, 7, 7, 8, 4, 11, 7, 5, 4, 5, 5, 4, 4, 4, 12, 6, 10, 6, 6, 6, 5, 6, 4, 4, 4, 4, 5, 3, 4, 6, 8, 5, 7, 7, 8, 7, 8, 7, 8, 8, 9, 8, 4, 6, 0 };

      break;
    case 18:
      variant = 0;
      widths = new short[] { 12, 10, 9, 11, 9, 9, 10, 11, 4, 9, 11, 8, 13, 11, 12, 10, 12, 11, 8, 10, 11, 11, 14, 11, 11, 10, 12, 12, 12, 12, 12, 9, 9, 11, 9, 9, 9, 9, 6, 5, 5, 8, 11, 11, 12, 12, 12, 12, 12, 11, 11, 11, 11, 8, 8, 9, 11, 9, 8, 10, 5, 15, 8, 5, 6, 6, 6, 5, 5, 4, 15, 8, 12, 8, 8, 8, 6, 8, 5, 5, 5, 5, 6, 4, 5, 8, 10, 7, 9, 9, 10, 8, 10, 9, 10, 10, 11, 10, 5, 8, 0 };

      break;
    case 22:
      variant = 0;
      widths = new short[] { 14, 11, 11, 13, 10, 10, 11, 12, 5, 10, 13, 10, 15, 13, 13, 11, 14, 12, 10, 11, 12, 13, 16, 13, 13, 11, 14, 14, 14, 14, 14, 11, 11, 13, 10, 10, 10, 10, 7, 6, 6, 10, 13, 13, 13, 13, 13, 13, 13, 11, 11, 11, 12, 10, 10, 11, 13, 11, 10, 12, 6, 17, 10, 6, 7, 7, 7, 6, 6, 4, 18, 9, 14, 9, 9, 9, 7, 9, 5, 6, 5, 5, 7, 5, 6, 9, 12, 8, 10, 10, 11, 10, 11, 10, 12, 12, 12, 12, 6, 9, 0 };

      break;
    case 27:
      variant = 0;
      widths = new short[] { 17, 14, 13, 15, 12, 12, 13, 15, 7, 13, 15, 11, 19, 15, 17, 13, 17, 15, 12, 14, 14, 17, 20, 17, 16, 14, 17, 17, 17, 17, 17, 13, 13, 15, 12, 12, 12, 12, 9, 8, 8, 12, 15, 15, 17, 17, 17, 17, 17, 15, 15, 15, 15, 12, 12, 14, 16, 14, 12, 15, 7, 21, 12, 8, 8, 9, 9, 8, 8, 5, 22, 11, 18, 11, 11, 11, 8, 10, 7, 7, 7, 6, 9, 6, 7, 11, 15, 9, 13, 13, 13, 12, 14, 13, 15, 14, 16, 14, 6, 11, 0, 17 };

      break;
    case 30:
      variant = 0;
      widths = new short[] { 20, 17, 16, 18, 15, 14, 17, 18, 8, 15, 18, 13, 22, 18, 20, 16, 20, 18, 15, 16, 18, 20, 24, 20, 19, 15, 20, 20, 20, 20, 20, 16, 16, 18, 15, 15, 15, 15, 10, 10, 9, 14, 18, 18, 20, 20, 20, 20, 20, 18, 18, 18, 18, 15, 15, 16, 19, 15, 15, 18, 8, 25, 14, 9, 9, 11, 10, 9, 9, 6, 27, 13, 21, 13, 13, 13, 10, 12, 8, 8, 8, 8, 10, 7, 7, 13, 18, 11, 15, 15, 17, 15, 17, 15, 17, 17, 19, 17, 7, 14, 0 };

      break;
    case 36:
      variant = 0;
      widths = new short[] { 23, 19, 18, 20, 17, 17, 19, 21, 8, 18, 21, 15, 24, 21, 23, 19, 23, 20, 17, 19, 20, 23, 27, 23, 22, 18, 23, 23, 23, 23, 23, 18, 18, 20, 17, 17, 17, 17, 12, 11, 10, 16, 21, 21, 23, 23, 23, 23, 23, 20, 20, 20, 21, 17, 17, 19, 22, 18, 16, 20, 9, 29, 16, 11, 10, 12, 12, 10, 10, 7, 29, 15, 25, 15, 15, 15, 11, 14, 9, 9, 8, 8, 11, 8, 8, 15, 20, 13, 17, 17, 20, 17, 19, 17, 20, 20, 22, 19, 8, 16, 0 };

      break;
    case 45:
      variant = 0;
      widths = new short[] { 29, 23, 23, 26, 20, 21, 24, 25, 11, 22, 26, 20, 31, 27, 29, 23, 29, 25, 21, 24, 26, 28, 34, 28, 28, 22, 29, 29, 29, 29, 29, 23, 23, 26, 21, 21, 21, 21, 15, 13, 13, 21, 27, 27, 29, 29, 29, 29, 29, 25, 25, 25, 25, 21, 21, 23, 28, 22, 20, 26, 12, 35, 19, 13, 13, 15, 15, 13, 13, 9, 37, 18, 31, 18, 19, 19, 13, 17, 11, 11, 10, 10, 14, 8, 11, 18, 25, 16, 20, 21, 23, 21, 24, 22, 24, 25, 27, 24, 11, 20, 0 };

      break;
    case 50:
      variant = 0;
      widths = new short[] { 33, 27, 25, 28, 23, 23, 27, 28, 12, 25, 29, 21, 35, 29, 31, 26, 32, 28, 22, 27, 28, 32, 38, 32, 31, 25, 33, 33, 33, 33, 33, 24, 24, 28, 23, 23, 23, 23, 16, 15, 14, 22, 29, 29, 31, 31, 31, 31, 31, 28, 28, 28, 28, 23, 23, 26, 31, 25, 23, 29, 12, 40, 22, 15, 14, 16, 17, 14, 15, 9, 42, 20, 34, 21, 20, 21, 15, 20, 13, 12, 11, 11, 16, 10, 12, 20, 28, 18, 23, 24, 27, 24, 27, 24, 27, 28, 31, 27, 12, 22, 0 };

    }

    // The first width in the chosen table, the width of 'A', is passed as the last argument. For
    // example, a 14-pixel image passes 9, and a 50-pixel image passes 33.
    return new BitmapFont(image, glyphs, widths, variant, widths[0]);
  }

  /**
   * Builds a font of the ten digits plus a space, all equal in width. The shared width is taken
   * from the image height, for example 24 gives 20 and 59 gives 50.
   */
  private static BitmapFont createDigitFont(Image image)
  {
    char[] glyphs = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' ' };
    // These 12s are placeholders only: the loop below overwrites every entry. A height not in the
    // switch leaves width 0, so every glyph gets width 0.
    short[] widths = { 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12 };
    int width = 0;
    switch (image.getHeight()) {
    case 14:
      width = 12;
      break;
    case 20:
      width = 17;
      break;
    case 24:
      width = 20;
      break;
    case 28:
      width = 24;
      break;
    // Cases are matched by value, so 33 listed before 32 has no effect: 33 gives 28 and 32 gives
    // 27.
    case 33:
      width = 28;
      break;
    case 32:
      width = 27;
      break;
    case 41:
      width = 35;
      break;
    case 51:
      width = 43;
      break;
    case 59:
      width = 50;
    }

    // all digits share one width
    for (int i = 0; i < widths.length; ++i) {
      widths[i] = (short)width;
    }
    return new BitmapFont(image, glyphs, widths, 0, widths[0]);
  }

  /**
   * Loads each listed font unless it is already cached. The fonts array is read before the switch,
   * so each index must lie in 0 to 11. Indices 0 to 7 go through createFont, 9 to 11 through
   * createDigitFont, and 8 is built inline with its own height table. When an image fails to load,
   * the slot stays null.
   */
  public static void loadFonts(int[] indices)
  {
    for (int i = 0; i < indices.length; ++i) {
      int index = indices[i];
      if (fonts[index] == null)
        switch (index) {
        case 4: {
          Image image = loadImage(basePath + "fontMaly_modry-svetly.png");
          if (image != null) {
            fonts[index] = createFont(image);
          }
          break;
        }
        case 5: {
          Image image = loadImage(basePath + "fontMaly_biely-oranz.png");
          if (image != null) {
            fonts[index] = createFont(image);
          }
          break;
        }
        case 6: {
          Image image = loadImage(basePath + "fontMaly_biely-modry.png");
          if (image != null) {
            fonts[index] = createFont(image);
          }
          break;
        }
        case 7: {
          Image image = loadImage(basePath + "fontMaly_biely-zeleny.png");
          if (image != null) {
            fonts[index] = createFont(image);
          }
          break;
        }
        case 0: {
          Image image = loadImage(basePath + "fontVelky_modry-svetly.png");
          if (image != null) {
            fonts[index] = createFont(image);
          }
          break;
        }
        case 1: {
          Image image = loadImage(basePath + "fontVelky_biely-oranz.png");
          if (image != null) {
            fonts[index] = createFont(image);
          }
          break;
        }
        case 2: {
          Image image = loadImage(basePath + "fontVelky_biely-modry.png");
          if (image != null) {
            fonts[index] = createFont(image);
          }
          break;
        }
        case 3: {
          Image image = loadImage(basePath + "fontVelky_biely-zeleny.png");
          if (image != null) {
            fonts[index] = createFont(image);
          }
          break;
        }
        case 9: {
          Image image = loadImage(basePath + "fontCisla_modry.png");
          if (image != null) {
            fonts[index] = createDigitFont(image);
          }
          break;
        }
        case 10: {
          Image image = loadImage(basePath + "fontCisla_biely-oranz.png");
          if (image != null) {
            fonts[index] = createDigitFont(image);
          }
          break;
        }
        case 11: {
          Image image = loadImage(basePath + "fontCisla_biely-zeleny.png");
          if (image != null) {
            fonts[index] = createDigitFont(image);
          }
          break;
        }
        case 8: {
          Image image = loadImage(basePath + "fontNajmensi_biely-1.png");
          if (image != null) {
            // The smallest font picks its widths by height just as createFont does, but it also
            // accepts a 9-pixel image and has no entries above 27.
            int height = image.getHeight();
            char[] glyphs = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 195, 193, 192, 194, 196, 199, 268, 270, 202, 203, 201, 200, 207, 205, 204, 317, 209, 327, 212, 213, 214, 211, 210, 220, 218, 217, 344, 352, 346, 356, 221, 381, '$', '#', '*', '@', '\\', '[', '(', '{', '}', ')', ']', '|', 8212, 247, '%', '<', '>', '+', '-', '=', ';', ',', '.', ':', '"', '\'', '!', '?', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 272, 8260, 161, 191 };
            // These defaults, variant 1 with the 10-pixel table, apply only when the height
            // matches none of the cases below. A real 10-pixel image matches case 10 and gets
            // variant 0, unlike createFont, where height 10 gives variant 1.
            int variant = 1;
            short[] widths = { 6, 6, 5, 6, 5, 5, 5, 6, 3, 5, 6, 5, 7, 6, 6, 6, 6, 6, 5, 5, 6, 6, 7, 6, 6, 5, 6, 6, 6, 6, 6, 5, 5, 6, 5, 5, 5, 5, 3, 3, 3, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 5, 5, 6, 5, 5, 6, 3, 8, 5, 4, 3, 3, 4, 3, 4, 3, 8, 4, 7, 4, 4, 4, 3, 4, 3, 2, 3, 3, 4, 2, 3, 4, 6, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 3, 4, 0 };

            switch (height) {
            case 9:
              variant = 0;
              widths = new short[] { 5, 4, 4, 5, 4, 4, 5, 5, 2, 4, 5, 4, 5, 5, 5, 4, 5, 5, 4, 4, 5, 5, 6, 5, 5, 4, 5, 5, 5, 5, 5, 4, 4, 5, 4, 4, 4, 4, 3, 3, 2, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 5, 4, 4, 4, 2, 6, 4, 3, 3, 3, 3, 2, 3, 2, 6, 3, 5, 3, 3, 3, 3, 3, 2, 3, 2, 2, 3, 2, 2, 3, 4, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 2, 3, 0 };

              break;
            case 10:
              variant = 0;
              widths = new short[] { 6, 6, 5, 6, 5, 5, 5, 6, 3, 5, 6, 5, 7, 6, 6, 6, 6, 6, 5, 5, 6, 6, 7, 6, 6, 5, 6, 6, 6, 6, 6, 5, 5, 6, 5, 5, 5, 5, 3, 3, 3, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 5, 5, 6, 5, 5, 6, 3, 8, 5, 4, 3, 3, 4, 3, 4, 3, 8, 4, 7, 4, 4, 4, 3, 4, 3, 2, 3, 3, 4, 2, 3, 4, 6, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 3, 4, 0 };

              break;
            case 14:
              variant = 0;
              widths = new short[] { 9, 8, 7, 9, 7, 7, 7, 9, 4, 7, 9, 7, 10, 9, 9, 8, 9, 9, 7, 8, 8, 9, 11, 9, 9, 7, 9, 9, 9, 9, 9, 7, 7, 9, 7, 7, 7, 7, 5, 5, 4, 7, 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 9, 7, 7, 7, 9, 7, 7, 8, 4, 11, 7, 5, 4, 5, 5, 4, 4, 4, 12, 6, 10, 6, 6, 6, 5, 6, 4, 4, 4, 4, 5, 3, 4, 6, 8, 5, 7, 7, 8, 7, 8, 7, 8, 8, 9, 8, 4, 6, 0 };

              break;
            case 22:
              variant = 0;
              widths = new short[] { 14, 11, 11, 13, 10, 10, 11, 12, 5, 10, 13, 10, 15, 13, 13, 11, 14, 12, 10, 11, 12, 13, 16, 13, 13, 11, 14, 14, 14, 14, 14, 11, 11, 13, 10, 10, 10, 10, 7, 6, 6, 10, 13, 13, 13, 13, 13, 13, 13, 11, 11, 11, 12, 10, 10, 11, 13, 11, 10, 12, 6, 17, 10, 6, 7, 7, 7, 6, 6, 4, 18, 9, 14, 9, 9, 9, 7, 9, 5, 6, 5, 5, 7, 5, 6, 9, 12, 8, 10, 10, 11, 10, 11, 10, 12, 12, 12, 12, 6, 9, 0 };

              break;
            case 27:
              variant = 0;
              widths = new short[] { 17, 14, 13, 15, 12, 12, 13, 15, 7, 13, 15, 11, 19, 15, 17, 13, 17, 15, 12, 14, 14, 17, 20, 17, 16, 14, 17, 17, 17, 17, 17, 13, 13, 15, 12, 12, 12, 12, 9, 8, 8, 12, 15, 15, 17, 17, 17, 17, 17, 15, 15, 15, 15, 12, 12, 14, 16, 14, 12, 15, 7, 21, 12, 8, 8, 9, 9, 8, 8, 5, 22, 11, 18, 11, 11, 11, 8, 10, 7, 7, 7, 6, 9, 6, 7, 11, 15, 9, 13, 13, 13, 12, 14, 13, 15, 14, 16, 14, 6, 11, 0, 17 };
            }

            // As in createFont, the width of the first glyph is passed as the last argument. For
            // example, a 9-pixel image passes 5.
            fonts[index] = new BitmapFont(image, glyphs, widths, variant, widths[0]);
          }
        }
        }
    }
  }

  /**
   * Sets the folder that loadCsr reads from. For example, "en" gives "/lang/en/". Call it before
   * loadCsr.
   */
  public static void setLanguage(String language)
  {
    langPath = new StringBuffer().append("/lang/").append(language).append("/").toString();
  }

  /**
   * Builds the path from langPath plus "m.csr" and creates a new ResourceFile with the shared
   * GameContext.instance. Each call replaces whatever is held in slot 0.
   */
  public static void loadCsr(int index) {
    String path = new StringBuffer().append(langPath).append("m.csr").toString();
    resourceFiles[0] = new ResourceFile(GameContext.instance, path);
  }

  /**
   * Sets the path prefixes and sizes each cache to match the index ranges its load method handles:
   * 11 images, 16 sprites, 12 fonts and 1 resource file.
   */
  static
  {
    AssetCache.basePath = "/";

    AssetCache.alternatePath = "/";

    AssetCache.images = new Image[11];

    AssetCache.sprites = new Sprite[16];

    AssetCache.fonts = new BitmapFont[12];

    AssetCache.langPath = "/";

    AssetCache.resourceFiles = new ResourceFile[1];
  }
}
