/*
 * Loads and caches the game's images, sprite sheets, bitmap font and menu text, and offers small
 * drawing helpers. Callers pass arrays of slot indices to loadImages, loadSprites and
 * loadFontSets; each known index maps to a resource path and fills the public static array slot of
 * the same index, which is skipped if already filled. Every image goes through loadImage, so a
 * failed load leaves a null slot rather than throwing. clearAssets empties the slots so later load
 * calls read the files again. setLanguage must run before loadMenuCsr, since it sets the folder
 * the menu text is read from.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.b.Rect;
import sk.minotra.text.CsrFile;
import sk.minotra.font.Font;

public final class AssetLoader {

    /**
     * Prefix for plain images and the font image; "/" resolves resource names from the root of the
     * application's resources.
     */
    private static String imageDir = "/";

    /**
     * Prefix for the sprite sheets used by loadSprites.
     */
    private static String graphicsDir = "/";

    /**
     * Image cache indexed by slot number; loadImages only fills slots 2 to 17, and a slot stays
     * null until loaded or if its file failed to load.
     */
    public static Image[] images = new Image[67];

    /**
     * Sprite cache; loadSprites fills slots 0 to 15.
     */
    public static Sprite[] sprites = new Sprite[28];

    /**
     * Font cache; only slot 0 is ever built, by loadFontSets.
     */
    public static Font[] fontSets = new Font[2];

    /**
     * Folder for language files, set by setLanguage and read by loadMenuCsr.
     */
    private static String langDir = "/";

    public static String language = "";

    /**
     * Single slot holding the menu text file, replaced on each loadMenuCsr call.
     */
    public static CsrFile[] csrFiles = new CsrFile[1];

    /**
     * Returns null instead of throwing when the resource is missing or cannot be decoded, so every
     * caller must cope with a null image.
     */
    private static Image loadImage(String id) {
        Image img = null;
        try {
            System.out.println(id);
            img = Image.createImage(id);
        } catch (Throwable ex) {
        }

        // A null result is only logged; the slot it is stored in stays null.
        if (img == null) {
            System.out.println("null");
        }

        return img;
    }

    /**
     * Splits the sheet into a grid of framesx by framesy equal frames and returns null on any
     * failure, including a null image from loadImage.
     */
    private static Sprite createSprite(Image img, int framesx, int framesy) {
        Sprite spr = null;

        try {
            // Integer division truncates: a 250-pixel-wide sheet with 6 columns gives 41-pixel
            // frames, and MIDP's Sprite constructor rejects a width that is not an exact multiple,
            // which the catch turns into a null sprite.
            int framew = img.getWidth() / framesx;
            int frameh = img.getHeight() / framesy;

            spr = new Sprite(img, framew, frameh);
        } catch (Exception ex) {
            System.out.println("Error loading sprites");
        }

        return spr;
    }

    /**
     * Each entry of imageTable is a slot index; listed indices are loaded at most once until
     * clearAssets, and duplicates in the table cost nothing after the first.
     */
    public static void loadImages(int[] imageTable) {
        String id = null;
        int len = imageTable.length;

        for (int i = 0; i < len; i++) {
            int imgindex = imageTable[i];

            // Indices without a case leave id null, so they are ignored and never used to index
            // the images array.
            switch (imgindex) {
                case 2:
                    id = imageDir + "bg.png";
                    break;

                case 3:
                    id = imageDir + "l.png";
                    break;

                case 4:
                    id = imageDir + "name.png";
                    break;

                case 5:
                    id = imageDir + "icon_bg.png";
                    break;

                case 6:
                    id = imageDir + "leafs.png";
                    break;

                case 7:
                    id = imageDir + "I2.png";
                    break;

                case 8:
                    id = imageDir + "board.png";
                    break;

                case 9:
                    id = imageDir + "cup.png";
                    break;

                case 10:
                    id = imageDir + "about_icon.png";
                    break;

                case 11:
                    id = imageDir + "undo_icon.png";
                    break;

                case 12:
                    id = imageDir + "ribbon.png";
                    break;

                case 13:
                    id = imageDir + "overlay.png";
                    break;

                case 14:
                    id = imageDir + "done.png";
                    break;

                case 15:
                    id = imageDir + "achv_icon.png";
                    break;

                case 16:
                    id = imageDir + "hand.png";
                    break;

                case 17:
                    id = imageDir + "tut_icon.png";
                    break;
            }

            if (id != null) {
                // Already loaded slots are kept, so repeated calls with the same table do not
                // reread files.
                if (images[imgindex] == null) {
                    images[imgindex] = loadImage(id);
                }
            }
            // Resetting id stops an unmatched index in the next pass from reusing the previous
            // path.
            id = null;
        }
    }

    /**
     * Works like loadImages but also picks the frame grid for each sheet; for example index 1
     * loads tiles_set.png as six frames in one row.
     */
    public static void loadSprites(int[] sprTable) {
        String id = null;
        int framesx = 1;
        int framesy = 1;

        int len = sprTable.length;

        for (int i = 0; i < len; i++) {
            int sprindex = sprTable[i];
            // framesx and framesy are not reset between passes, but they are only read when id was
            // set in the same pass, and every case sets all three together.
            switch (sprindex) {

                case 0:
                    id = graphicsDir + "language.png";
                    framesx = 2;
                    framesy = 3;
                    break;

                case 1:
                    id = graphicsDir + "tiles_set.png";
                    framesx = 6;
                    framesy = 1;
                    break;

                case 2:
                    id = graphicsDir + "tiles_set_small.png";
                    framesx = 6;
                    framesy = 1;
                    break;

                case 3:
                    id = graphicsDir + "firework.png";
                    framesx = 12;
                    framesy = 1;
                    break;

                case 4:
                    id = graphicsDir + "dialog_bg.png";
                    framesx = 3;
                    framesy = 3;
                    break;

                case 5:
                    id = graphicsDir + "play.png";
                    framesx = 2;
                    framesy = 1;
                    break;

                case 6:
                    id = graphicsDir + "icons.png";
                    framesx = 6;
                    framesy = 2;
                    break;

                case 7:
                    id = graphicsDir + "menu_button.png";
                    framesx = 2;
                    framesy = 1;
                    break;

                case 8:
                    id = graphicsDir + "long_button.png";
                    framesx = 1;
                    framesy = 2;
                    break;

                case 9:
                    id = graphicsDir + "tiles_set_small2.png";
                    framesx = 6;
                    framesy = 1;
                    break;

                case 10:
                    id = graphicsDir + "tiles_set2.png";
                    framesx = 6;
                    framesy = 1;
                    break;

                case 11:
                    id = graphicsDir + "score_bg.png";
                    framesx = 3;
                    framesy = 1;
                    break;

                case 12:
                    id = graphicsDir + "score.png";
                    framesx = 10;
                    framesy = 1;
                    break;

                case 13:
                    id = graphicsDir + "numbers.png";
                    framesx = 10;
                    framesy = 1;
                    break;

                case 14:
                    id = graphicsDir + "progress.png";
                    framesx = 1;
                    framesy = 1;
                    break;

                case 15:
                    // Same file as slot 11 but cut into a 3 by 3 grid, so slots 11 and 15 hold
                    // separate sprites of one image with different frame sizes.
                    id = graphicsDir + "score_bg.png";
                    framesx = 3;
                    framesy = 3;
                    break;
            }

            // A sprite slot is filled even when createSprite returned null, leaving it null as
            // before.
            if (id != null) {
                if (sprites[sprindex] == null) {
                    sprites[sprindex] = createSprite(loadImage(id), framesx, framesy);
                }
            }
            id = null;
        }
    }

    /**
     * fontindex is used to index fontSets before the switch, so entries must be 0 or 1; only 0
     * builds a font.
     */
    public static void loadFontSets(int[] fontTable) {
        String id = null;
        short[] pixelTable = null;
        char[] source = null;

        int len = fontTable.length;
        for (int i = 0; i < len; i++) {
            int fontindex = fontTable[i];
            if (fontSets[fontindex] == null) {
                switch (fontindex) {
                    case 0:
                        id = imageDir + "font_d.png";

                        // If the font image fails to load, the slot stays null and a later call
                        // will try again.
                        Image src = loadImage(id);

                        if (src != null) {
                            int spacing = 0;
                            pixelTable = null;
                            // Characters in the order the glyphs appear in the font image; the
                            // height-10 width table below has the same 103 entries, one per
                            // character in this order.
                            source = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
                                    'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c1', '\u00c0',
                                    '\u00c4', '\u00c5', '\u00c2', '\u00c3', '\u00c7', '\u010c', '\u010e', '\u011a',
                                    '\u00c9', '\u00c8', '\u00cb', '\u00ca', '\u00cd', '\u00cc', '\u00cf', '\u00ce',
                                    '\u013d', '\u0147', '\u00d1', '\u00d3', '\u00d2', '\u00d6', '\u00d4', '\u00d5',
                                    '\u00da', '\u00d9', '\u00dc', '\u00db', '\u016e', '\u00dd', '\u0154', '\u0158',
                                    '\u015a', '\u0160', '\u0164', '\u017d', '\u00df', '$', '#', '&', '@', '\\', '/',
                                    '\u20ac', '(', ')', '%', '\u00b0', '+', '=', '\u00f7', '~', '^', '.', ',', ':',
                                    ';', '`', '\u201c', '!', '?', '\u00a1', '\u00bf', '_', '-', '0', '1', '2', '3',
                                    '4', '5', '6', '7', '8', '9'};

                            // glyph widths depend on the height of the font image
                            switch (src.getHeight()) {
                                // Each case pairs an image height with its own width table; for a
                                // 10-pixel-tall image the first entry, 4, is the width for 'A'.
                                case 10:
                                    spacing = 1;
                                    pixelTable = new short[]{4, 4, 4, 4, 3, 3, 4, 4, 1, 4, 4, 3, 5, 4, 4, 4, 4, 4, 4, 3, 4,
                                            5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 2, 2, 3, 3, 3,
                                            4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 4, 4, 4, 5, 4, 4, 5, 5, 5, 5,
                                            4, 4, 5, 2, 2, 5, 3, 5, 3, 3, 5, 3, 1, 1, 1, 1, 2, 3, 1, 4, 1, 3, 3, 3,
                                            4, 2, 4, 4, 4, 4, 4, 4, 4, 4};
                                    break;
                                case 13:
                                    spacing = 1;
                                    pixelTable = new short[]{7, 7, 6, 7, 7, 7, 7, 8, 4, 5, 8, 6, 9, 8, 7, 6, 7, 7, 6, 6, 7,
                                            6, 10, 7, 7, 6, 7, 7, 7, 7, 7, 7, 7, 6, 7, 6, 6, 7, 7, 7, 4, 4, 4, 4, 6,
                                            8, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 7, 7, 6, 6, 7, 6, 4, 6, 4, 8, 7,
                                            3, 3, 6, 3, 3, 8, 3, 5, 5, 6, 6, 3, 2, 2, 2, 3, 3, 4, 2, 5, 3, 4, 5, 2,
                                            5, 4, 5, 5, 6, 6, 5, 6, 6, 5, 6, 5};
                                    break;
                                case 18:
                                    spacing = 1;
                                    pixelTable = new short[]{9, 9, 8, 9, 9, 8, 9, 11, 5, 7, 10, 9, 12, 10, 9, 9, 10, 9, 7,
                                            8, 10, 9, 12, 10, 9, 8, 10, 10, 10, 10, 10, 10, 8, 8, 9, 9, 9, 9, 8, 9,
                                            5, 5, 5, 5, 8, 10, 11, 9, 10, 9, 10, 9, 10, 10, 10, 10, 10, 9, 10, 9, 7,
                                            7, 8, 8, 7, 7, 6, 10, 10, 4, 4, 7, 4, 4, 11, 5, 7, 7, 7, 8, 5, 3, 3, 3,
                                            3, 3, 5, 2, 6, 2, 6, 6, 3, 8, 5, 8, 7, 7, 8, 8, 7, 8, 8, 7};
                                    break;
                                case 21:
                                    spacing = 1;
                                    pixelTable = new short[]{10, 10, 9, 10, 10, 10, 10, 12, 5, 8, 11, 9, 12, 11, 10, 10, 12,
                                            11, 8, 10, 11, 10, 14, 11, 9, 9, 11, 11, 10, 10, 11, 11, 10, 9, 11, 9,
                                            9, 10, 10, 10, 6, 5, 6, 5, 9, 11, 11, 10, 11, 11, 10, 10, 11, 11, 11,
                                            11, 11, 9, 11, 10, 9, 8, 10, 9, 8, 7, 8, 11, 11, 4, 4, 9, 4, 4, 12, 5,
                                            8, 8, 8, 8, 6, 3, 3, 3, 3, 4, 6, 3, 7, 3, 7, 7, 4, 8, 6, 8, 8, 8, 8, 8,
                                            8, 8, 8, 8};
                                    break;
                                case 24:
                                    spacing = 1;
                                    pixelTable = new short[]{12, 12, 11, 12, 11, 11, 12, 14, 7, 9, 14, 11, 16, 13, 12, 11,
                                            13, 13, 10, 11, 13, 12, 17, 13, 11, 11, 12, 12, 12, 13, 13, 13, 11, 11,
                                            13, 12, 12, 12, 11, 11, 7, 7, 6, 7, 11, 14, 13, 12, 12, 12, 13, 12, 13,
                                            13, 13, 13, 13, 12, 13, 13, 10, 10, 11, 10, 9, 8, 9, 13, 13, 5, 6, 9, 5,
                                            5, 15, 5, 9, 9, 10, 10, 6, 3, 4, 3, 3, 4, 7, 4, 8, 4, 9, 8, 4, 10, 7,
                                            10, 9, 10, 10, 10, 9, 10, 10, 10};
                                    break;
                            }

                            // The last constructor argument is the final width entry, the one for
                            // '9', e.g. 4 for the 10-pixel font and 10 for the 24-pixel font.
                            fontSets[fontindex] = new Font(src, source, pixelTable, spacing, pixelTable[pixelTable.length - 1]);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Only sets paths and loads nothing, so files already loaded keep their old language until
     * they are loaded again; for "en" the folder becomes "/lang/en/".
     */
    public static void setLanguage(String l) {
        language = l;
        langDir = "/lang/" + language + "/";
        langDir = "/lang/" + language + "/";
    }

    /**
     * Always reads m.csr from the folder chosen by the last setLanguage call, or from "/" if
     * setLanguage has not run, and replaces csrFiles[0] without checking whether it is already
     * loaded.
     */
    public static void loadMenuCsr(int l) {
        System.out.println("langDir = " + langDir);
        
        String id = langDir + "m.csr";
        // The file is read through the running midlet held in GameMidlet.instance, so that
        // instance must already exist.
        csrFiles[0] = new CsrFile(GameMidlet.instance, id);
    }

    /**
     * Drops every cached image, sprite and font so the next load calls read their files again;
     * csrFiles and the language settings are left unchanged.
     */
    public static void clearAssets() {
        for (int j = 0; j < images.length; j++) {
            images[j] = null;
        }

        for (int j = 0; j < sprites.length; j++) {
            sprites[j] = null;
        }

        for (int j = 0; j < fontSets.length; j++) {
            fontSets[j] = null;
        }
    }

    /**
     * The colour stays set on g after the call, so later drawing with g uses it unless it is
     * changed.
     */
    public static void fillRectangle(Graphics g, Rect r, int c) {
        g.setColor(c);
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    /**
     * Anchors the image by its centre on the rectangle's centre point, so images of any size end
     * up centred in r.
     */
    public static void drawImageInRect(Graphics g, Image img, Rect r) {
        g.drawImage(img, r.getCenterX(), r.getCenterY(),
                Graphics.HCENTER | Graphics.VCENTER);
    }

    public static void drawImage(Graphics g, Image img, int x, int y) {
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A negative frame draws nothing; otherwise the shared sprite's frame and position are changed
     * and stay that way after the call, so any other code drawing the same sprite must set both
     * itself.
     */
    public static void drawSpriteFrame(Graphics g, Sprite spr, Rect r, int frame) {
        if (frame < 0) {
            return;
        } else {
            spr.setFrame(frame);
            spr.setPosition(r.x, r.y);
            spr.paint(g);
        }
    }

    /**
     * Same as drawSpriteFrame but takes the top-left corner as coordinates instead of from a
     * rectangle.
     */
    public static void drawSpriteFrameAt(Graphics g, Sprite spr, int x, int y, int frame) {
        if (frame < 0) {
            return;
        } else {
            spr.setFrame(frame);
            spr.setPosition(x, y);
            spr.paint(g);
        }
    }
}
