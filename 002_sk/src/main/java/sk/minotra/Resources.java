/*
 * Keeps the game's images, sprites, fonts and text file in static arrays, and offers a few drawing
 * helpers. Callers pass numeric ids to loadImages, loadSprites and loadFonts. Each id is mapped to
 * a file under gfxDir or rootDir, decoded once and stored at the same index in the public array,
 * where other code reads it directly. A load that fails leaves its slot null, so a later call with
 * the same id tries again. clearCache empties the graphics slots, and setLanguage must run before
 * loadTexts because it sets the folder the text file comes from.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.text.TextFile;
import sk.minotra.font.Font;
import sk.minotra.effects.Rect;

public class Resources {

   /**
    * Base folder for most graphics files; init sets it to rootDir.
    */
   private static String gfxDir = "/";
    /**
     * Fixed base folder for the few files that loadImages and loadSprites always read from the top
     * of the jar, whatever gfxDir holds.
     */
    private static String rootDir = "/";

    /**
     * Caches of loaded images and sprites, indexed by id
     */
    public static Image images[] = new Image[20];
    /**
     * Indexed by the sprite ids handled in loadSprites; those reach 22, so every handled id fits
     * in the 30 slots.
     */
    public static Sprite sprites[] = new Sprite[30];
    /**
     * Two slots, matching font ids 0 and 1 in loadFonts.
     */
    public static Font fonts[] = new Font[2];
    /**
     * Folder of the current language's text file, built by setLanguage; until then it is the jar
     * root.
     */
    private static String langDir = "/";
    /**
     * One slot, refilled on every loadTexts call and not emptied by clearCache.
     */
    public static TextFile texts[] = new TextFile[1];

    /**
     * Loads image from disc
     */
    private static Image loadImage(String path) {
        // Any Throwable from decoding, such as a missing file or bad data, is swallowed, so
        // callers get null instead of an exception and must check for it.
        Image im = null;
        try {
            System.out.println(path);
            im = Image.createImage(path);
        } catch (Throwable t) {
        }
        if (im == null) {
            System.out.println("null");
        }
        return im;
    }

    /**
     * Create sprite object from image
     */
    private static Sprite createSprite(Image image, int mx, int my) {
        Sprite sprite;
        try {
            // Frame size is the image size divided by the grid counts, e.g. a 64x16 ball.png with
            // mx 4 and my 1 gives four 16x16 frames numbered 0 to 3. A null image makes getWidth
            // throw, and an image whose size is not an exact multiple of the frame size makes the
            // Sprite constructor throw; both land in the catch and give null.
            int sx = image.getWidth() / mx;
            int sy = image.getHeight() / my;
            sprite = new Sprite(image, sx, sy);
        } catch (Exception e) {
            System.out.println("Error loading sprites");
            sprite = null;
        }

        return sprite;
    }

    /**
     * Opens the graphics package: package 0 is the root of the jar
     */
    public static void init(int pack) {
        // Points gfxDir at the jar root, so gfx-relative and root-relative ids name files in the
        // same folder.
        gfxDir = rootDir;
    }

    /**
     * Loads images from externals for given list of id's
     */
    public static void loadImages(int[] ids) {
        // Ids with no case leave path null, and the null check below then stops images[img] from
        // being indexed, so unknown or out-of-range ids are ignored instead of throwing.
        for (int i = 0; i < ids.length; i++) {
            int img = ids[i];
            String path = null;
            switch (img) {
                case 5:
                    path = gfxDir + "logo.png";
                    break;
                case 3:
                    path = gfxDir + "bg.png";
                    break;
                // Ids 2 and 3 name the same file once init has run, but they are cached in
                // separate slots, so requesting both decodes it twice.
                case 2:
                    path = rootDir + "bg.png";
                    break;
                case 6:
                    path = rootDir + "splash.png";
                    break;
                case 7:
                    path = gfxDir + "logoM.png";
                    break;
                case 8:
                    path = gfxDir + "playbutton.png";
                    break;
                case 4:
                    path = gfxDir + "buttonunder.png";
                    break;
                case 9:
                    path = gfxDir + "podlevel.png";
                    break;
                case 10:
                    path = gfxDir + "nenipohar.png";
                    break;
                case 11:
                    path = gfxDir + "lock.png";
                    break;
                case 12:
                    path = gfxDir + "podpar.png";
                    break;
                case 13:
                    path = gfxDir + "overlay.png";
                    break;
                case 14:
                    path = gfxDir + "quartals.png";
                    break;
                case 15:
                    path = gfxDir + "quadrals.png";
                    break;

                default:
                    break;
            }
            // An already-filled slot is kept, which makes repeated calls cheap. A failed load
            // stores nothing, so the same id is retried next time.
            if (path != null && images[img] == null) {
                Image im = loadImage(path);
                if (im != null) {
                    images[img] = im;
                }
            }
        }
    }

    /**
     * Loads sprites from externals for given list of id's
     */
    public static void loadSprites(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            int img = ids[i];
            String path = null;
            // Defaults of 1 x 1 make the whole image one frame. Every listed case overrides them
            // with its own column and row counts.
            int mx = 1, my = 1;
            switch (img) {
                case 0:
                    path = rootDir + "language.png";
                    mx = 2;
                    my = 3;
                    break;
                case 1:
                    path = rootDir + "maints.png";
                    mx = 7;
                    my = 3;
                    break;
                case 2:
                    path = gfxDir + "obstbotanical.png";
                    mx = 8;
                    my = 11;
                    break;
                case 3:
                    path = gfxDir + "obstjungle.png";
                    mx = 8;
                    my = 8;
                    break;
                case 4:
                    path = gfxDir + "obstcave.png";
                    mx = 8;
                    my = 9;
                    break;
                case 5:
                    path = gfxDir + "borderBotanical.png";
                    mx = 5;
                    my = 18;
                    break;
                case 6:
                    path = gfxDir + "borderjungle.png";
                    mx = 5;
                    my = 17;
                    break;
                case 7:
                    path = gfxDir + "bordercave.png";
                    mx = 5;
                    my = 15;
                    break;
                case 8:
                    path = gfxDir + "ball.png";
                    mx = 4;
                    my = 1;
                    break;
                case 9:
                    path = gfxDir + "language.png";
                    mx = 2;
                    my = 3;
                    break;
                case 10:
                    path = gfxDir + "smallbuttons.png";
                    mx = 10;
                    my = 1;
                    break;
                case 11:
                    path = gfxDir + "dialogwindow.png";
                    mx = 3;
                    my = 3;
                    break;
                case 12:
                    path = gfxDir + "startbutton.png";
                    mx = 2;
                    my = 1;
                    break;
                case 13:
                    path = gfxDir + "optbutton.png";
                    mx = 2;
                    my = 1;
                    break;
                case 14:
                    path = gfxDir + "optbuttons.png";
                    mx = 3;
                    my = 1;
                    break;
                case 15:
                    path = gfxDir + "sipky.png";
                    mx = 4;
                    my = 1;
                    break;
                case 16:
                    path = gfxDir + "longbutton.png";
                    mx = 3;
                    my = 1;
                    break;
                case 17:
                    path = gfxDir + "levels.png";
                    mx = 2;
                    my = 1;
                    break;
                case 18:
                    path = gfxDir + "pohar.png";
                    mx = 3;
                    my = 1;
                    break;
                case 19:
                    path = gfxDir + "award.png";
                    mx = 4;
                    my = 1;
                    break;
                case 20:
                    path = gfxDir + "ruka.png";
                    mx = 3;
                    my = 1;
                    break;
                case 21:
                    path = gfxDir + "smallstar.png";
                    mx = 3;
                    my = 1;
                    break;
                case 22:
                    path = gfxDir + "firework.png";
                    mx = 12;
                    my = 1;
                    break;
                default:
                    break;
            }
            // loadImage and createSprite both return null on failure, so a missing or badly sized
            // image leaves the slot null and is retried on the next call.
            if (path != null && sprites[img] == null) {
                Sprite sprite = createSprite(loadImage(path), mx, my);
                if (sprite != null) {
                    sprites[img] = sprite;
                }
            }
        }
    }

    /**
     * Create new font with given image; glyph widths are chosen by image height
     */
    private static Font createFont(Image image) {
        // Stays null unless the image height matches one of the cases below. Then the final
        // widths.length throws a NullPointerException, so only images of the listed heights can
        // become fonts.
        short[] widths = null;
        int space = 0;

        // Glyph order shared by every width table; each table entry is passed to Font in the same
        // order as this array.
        char[] letters = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Ě', 'Í', 'Ì', 'Ï',
            'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś',
            'Š', 'Ť', 'Ž', 'ß', '$', '#', '&', '@', '\\', '€', '(', ')', '%', '°', '+', '=', '÷',
            '~', 'ˆ', '.', ',', ':', ';', '"', '!', '?', '¡', '¿', '_', '-', '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', '\'', '/'
        };

        // The same glyph set can come in several pixel sizes, and the image height alone selects
        // which width table and spacing are used.
        switch (image.getHeight())
        {
            case 55:
                space = 1;
                widths = new short[]{33, 27, 27, 29, 22, 21, 30, 28,
                    14, 24, 30, 21, 38, 29, 33, 26, 33, 30, 25, 24,
                    29, 33, 50, 40, 34, 31, 33, 33, 34, 34, 33, 33,
                    27, 27, 26, 22, 22, 22, 22, 22, 17, 15, 15, 16,
                    24, 29, 29, 32, 32, 33, 32, 33, 29, 29, 29, 30,
                    29, 34, 30, 31, 25, 24, 25, 31, 29, 24, 22, 35,
                    34, 31, 23, 12, 12, 33, 17, 19, 18, 10, 17, 17,
                    13, 14, 13, 14, 21, 13, 23, 13, 23, 20, 13, 28,
                    17, 25, 24, 29, 25, 28, 27, 28, 29, 14, 19, 27,
                    27, 26, 27, 27, 24, 26, 27, 13, 17, 29, 14, 43,
                    30, 27, 29, 28, 28, 22, 23, 29, 29, 39, 32, 30,
                    28, 27, 28, 27, 27, 27, 27, 26, 26, 34, 27, 27,
                    27, 28, 27, 17, 14, 16, 17, 22, 30, 30, 26, 27,
                    26, 27, 26, 29, 29, 29, 29, 28, 31, 28, 27, 23,
                    23, 29, 28, 33
                };

                break;
            case 26:
                space = 1;
                widths = new short[]{10, 9, 8, 9, 6, 6, 9, 9,
                    3, 5, 9, 7, 11, 8, 9, 9,
                    9, 9, 9, 8, 9, 9, 12, 9,
                    9, 7, 10, 10, 9, 9, 9, 9,
                    8, 9, 9, 7, 7, 7, 7, 7,
                    4, 4, 6, 6, 8, 9, 8, 9,
                    9, 9, 9, 9, 8, 9, 9, 8,
                    9, 9, 9, 9, 8, 8, 8, 7,
                    9, 8, 9, 9, 16, 6, 10, 5,
                    4, 17, 7, 7, 6, 7, 7, 5,
                    3, 3, 2, 3, 6, 3, 7, 3,
                    7, 7, 5, 8, 5, 8, 8, 9,
                    8, 8, 7, 8, 8, 4, 6
                };
                break;

            case 29:
                space = 1;
                widths = new short[]{10, 10, 10, 10, 8, 7, 10, 11, 4, 6, 10, 8, 13, 10, 10, 10, 11, 10, 10, 9, 10, 10, 14,
                    10, 10, 8, 10, 11, 11, 11, 10, 11, 10, 10, 10, 8, 8, 7, 7, 8, 5, 5, 7, 6, 8, 10, 9, 11, 11, 10,
                    10, 10, 10, 10, 10, 10, 10, 10, 11, 10, 10, 9, 9, 9, 10, 10, 9, 11, 19, 7, 11, 5, 5, 20, 8, 8,
                    7, 8, 8, 7, 3, 3, 3, 3, 6, 3, 9, 3, 9, 7, 6, 9, 5, 9, 9, 10, 9, 9, 8, 10, 10, 4, 7
                };
                break;

            case 18:
                space = 1;
                widths = new short[]{9, 9, 8, 9, 9, 8, 9, 11,
                    5, 7, 10, 9, 12, 10, 9, 9,
                    10, 9, 7, 8, 10, 9, 12, 10,
                    9, 8, 10, 10, 10, 10, 10, 10,
                    8, 8, 9, 9, 9, 9, 8, 9,
                    5, 5, 5, 5, 8, 10, 11, 9,
                    10, 9, 10, 9, 10, 10, 10, 10,
                    10, 9, 10, 9, 7, 7, 8, 8,
                    7, 7, 6, 10, 10, 4, 4, 7,
                    4, 4, 11, 5, 7, 7, 7, 8,
                    5, 3, 3, 3, 3, 3, 5, 2,
                    6, 2, 6, 6, 3, 8, 5, 8,
                    7, 7, 8, 8, 7, 8, 8, 7
                };
                break;
            case 21:
                space = 1;
                widths = new short[]{10, 10, 9, 10, 10, 10, 10, 12,
                    5, 8, 11, 9, 12, 11, 10, 10,
                    12, 11, 8, 10, 11, 10, 14, 11,
                    9, 9, 11, 11, 10, 10, 11, 11,
                    10, 9, 11, 9, 9, 10, 10, 10,
                    6, 5, 6, 5, 9, 11, 11, 10,
                    11, 11, 10, 10, 11, 11, 11, 11,
                    11, 9, 11, 10, 9, 8, 10, 9,
                    8, 7, 8, 11, 11, 4, 4, 9,
                    4, 4, 12, 5, 8, 8, 8, 8,
                    6, 3, 3, 3, 3, 4, 6, 3,
                    7, 3, 7, 7, 4, 8, 6, 8,
                    8, 8, 8, 8, 8, 8, 8, 8
                };
                break;
            case 14:
                space = 1;
                widths = new short[]{5, 5, 5, 4, 3, 3, 5, 5, 2, 2, 5, 3, 5, 4, 5, 5, 5, 5, 5, 4, 5, 4, 6, 5, 5, 4, 4, 5, 5,
                    5, 5, 4, 5, 5, 4, 3, 3, 4, 4, 4, 2, 3, 4, 3, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 5, 4, 4,
                    4, 5, 4, 5, 4, 5, 5, 9, 3, 5, 2, 2, 9, 4, 4, 3, 4, 4, 3, 1, 2, 2, 2, 3, 1, 4, 2, 4, 3, 3, 5, 3,
                    4, 4, 5, 4, 4, 4, 5, 4, 2, 4
                };
                break;
            case 10:
                space = 1;
                widths = new short[]{4, 4, 4, 4, 3, 3, 4, 4, 1, 4, 4, 3, 5, 4, 4, 4, 4, 4, 4, 3, 4, 5, 5, 5, 4, 4, 4, 4, 4,
                    4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 4, 4,
                    4, 5, 4, 4, 5, 5, 5, 5, 4, 4, 5, 2, 2, 5, 3, 5, 3, 3, 5, 3, 1, 1, 1, 1, 2, 3, 1, 4, 1, 3, 3, 3,
                    4, 2, 4, 4, 4, 4, 4, 4, 4, 4
                };
                break;
        }

        // The last entry of the chosen table is passed as the final constructor argument,
        // separately from the full table.
        return new Font(image, letters, widths, space, widths[widths.length - 1]);
    }

    /**
     * Loads fonts from externals file
     */
    public static void loadFonts(int fontIDs[]) {
        for (int i = 0; i < fontIDs.length; i++) {
            // The slot is read before the switch, so any id other than 0 or 1 throws
            // ArrayIndexOutOfBoundsException instead of being ignored.
            int img = fontIDs[i];
            if (fonts[img] != null) {
                continue;     // font already loaded
            }
            Image image;
            switch (img) {
                case 0:
                    image = loadImage(gfxDir + "font3.png");
                    if (image != null) {
                        // createFont throws if the image height has no width table, so a font file
                        // of an unlisted height stops the whole loop rather than leaving the slot
                        // empty.
                        Font font = createFont(image);
                        if (font != null) {
                            fonts[img] = font;
                        }
                    }
                    break;
                case 1:
                    image = loadImage(gfxDir + "font4.png");
                    if (image != null) {
                        Font font = createFont(image);
                        if (font != null) {
                            fonts[img] = font;
                        }

                    }
                    break;
            }
        }
    }

    public static void setLanguage(String language) {
        // For example "sk" gives "/lang/sk/". Nothing is loaded here; loadTexts must be called
        // afterwards to read from the new folder.
        langDir = "/lang/" + language + "/";
        langDir = "/lang/" + language + "/";

    }

    public static void loadTexts(int count) {
        System.out.println("langDir = " + langDir);
        // With langDir set to "/lang/sk/" this reads "/lang/sk/m.csr". A new TextFile replaces
        // texts[0] every time, so a language change takes effect on the next call.
        String path = langDir + "m.csr";
        texts[0] = new TextFile(GameMidlet.instance, path);

    }

    /**
     * Only drops references; slots are refilled lazily by the next load calls, so callers must
     * reload whatever ids they draw next.
     */
    public static void clearCache() {
        for (int i = 0; i < images.length; ++i) {
            images[i] = null;
        }
        for (int i = 0; i < sprites.length; ++i) {
            sprites[i] = null;
        }
        for (int i = 0; i < fonts.length; ++i) {
            fonts[i] = null;
        }
    }

    /**
     * Draw rectangle with given parameters
     */
    public static void drawBorder(Graphics g, Rect r) {
        // The colour stays set on g after the call, so later drawing on the same Graphics is black
        // until changed. In MIDP, drawRect covers one pixel more than width and height in each
        // direction.
        g.setColor(0, 0, 0);
        g.drawRect(r.x, r.y, r.width, r.height);
    }

    /**
     * Draw filled rectangle with given parameters
     */
    public static void fillRect(Graphics g, Rect r, int bgR, int bgG, int bgB) {
        // Components are passed straight to setColor, which takes values from 0 to 255. As with
        // drawBorder, the colour stays set on g.
        g.setColor(bgR, bgG, bgB);
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    /**
     * Draw image on center of rectangle
     */
    public static void drawImageInRect(Graphics g, Image im, Rect r) {
        // The image's centre is anchored at the point from r.centerX() and r.centerY(), so images
        // of any size are centred without computing offsets.
        g.drawImage(im, r.centerX(), r.centerY(), Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draw image on given position
     */
    public static void drawImage(Graphics g, Image im, int x, int y) {
        // TOP | LEFT puts the image's top-left corner at (x, y).
        g.drawImage(im, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draw given sprite frame in given rectangle
     */
    public static void drawSpriteInRect(Graphics g, Sprite s, Rect r, int frame) {
        // A negative frame draws nothing, letting callers hide an element by passing -1 instead of
        // skipping the call.
        if (frame < 0) {
            return;
        }
        // The sprite is a shared cached object, so frame and position are set on every draw before
        // painting; a frame past the sprite's frame count makes setFrame throw. Only r's corner is
        // used, not its size.
        s.setFrame(frame);
        s.setPosition(r.x, r.y);
        s.paint(g);
    }

    public static void drawSpriteAt(Graphics g, Sprite s, int x, int y, int frame) {
        // Same as drawSpriteInRect but at a point: a negative frame draws nothing, and frame and
        // position are reset on each call because the sprite object is shared.
        if (frame < 0) {
            return;
        }
        s.setFrame(frame);
        s.setPosition(x, y);
        s.paint(g);
    }

    /**
     * Integer square root by Newton's iteration; values up to 2 give 1
     */
    public static int isqrt(int v) {
        // Covers zero and negative inputs as well, which would otherwise divide by a zero starting
        // guess.
        if (v <= 2) {
            return 1;
        }
        // The start is v / 2 in integer arithmetic. Each step then averages the guess with v
        // divided by it, in floating point. For v = 10: 5, then 3.5 (a drop of 1.5), then about
        // 3.18 (a drop below 1), so the loop stops and 3 is returned.
        double root = v / 2;
        double prev;
        do {
            prev = root;
            root = (root + v / prev) / 2.0f;
        } while (prev - root >= 1.0f);
        return (int) root;
    }
}
