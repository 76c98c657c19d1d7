/*
 * Loads game resources (images, sprite sheets, bitmap fonts and a language-dependent string table)
 * into public static arrays indexed by small integer ids, so other code can read them straight
 * from the slots. Each load method maps an id to a file name under a base path, loads it through
 * loadImage, and fills the slot only while it is still null, so repeated requests reuse the object
 * already loaded. A failed load leaves the slot null and the next request tries again;
 * releaseSprites clears sprite slots so they are loaded again later. Font glyph widths come from a
 * table chosen by the font image's height. setLanguage must run before loadMap, because loadMap
 * builds its path from the language folder.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.text.StringTable;
import sk.minotra.font.BitmapFont;

public final class GameAssets
{
    /**
     * Root prefix for most game images; neither this nor baseMenuPath is reassigned in this class,
     * so every resource path starts at the root.
     */
    private static String baseGamePath = "/";
    /**
     * Prefix used only for the two background images, ui ids 4 and 5.
     */
    private static String baseMenuPath = "/";
    /**
     * One slot per ui image id 0..20 handled in loadUiImage; a null slot means not loaded yet or
     * the load failed.
     */
    public static Image[] uiImages = new Image[21];
    /**
     * One slot per sprite id 0..13 in loadSprites, filled with a frame-sliced sheet or left null.
     */
    public static Sprite[] sprites = new Sprite[14];
    /**
     * One slot per font id 0..4 in loadFonts.
     */
    public static BitmapFont[] fonts = new BitmapFont[5];
    /**
     * Language folder used by loadMap; stays "/" until setLanguage is called, which would make
     * loadMap read "/m.csr".
     */
    private static String languagePath = "/";
    /**
     * Single slot that loadMap replaces on every call.
     */
    public static StringTable[] maps = new StringTable[1];
    
    /**
     * Every load in this class goes through here, so a missing or unreadable resource shows up as
     * a null return rather than an exception.
     */
    private static Image loadImage(final String s) {
        Image image = null;
        try {
            // Prints each requested path, and "null" below on failure, giving a console trace of
            // which resource failed.
            System.out.println(s);
            image = Image.createImage(s);
        }
        catch (Throwable t) {}
        if (image == null) {
            System.out.println("null");
        }
        return image;
    }
    
    // Splits the image into a grid of columns x rows equally sized frames; null if the image is missing
    private static Sprite createSprite(final Image image, final int n, final int n2) {
        Sprite sprite = null;
        try {
            // Integer division gives the frame size. Example: karty.png with 13 columns and 4 rows
            // at 520x280 gives 40x70 frames; a 521-pixel-wide sheet still gives width 40, but 521
            // is not a multiple of 40, so Sprite rejects it.
            sprite = new Sprite(image, image.getWidth() / n, image.getHeight() / n2);
        }
        catch (Exception ex) {}
        return sprite;
    }
    
    /**
     * The id both picks the file and names the slot in uiImages, so the case numbers must stay in
     * step with that array's length of 21.
     */
    public static void loadUiImage(final int n) {
        String s = null;
        switch (n) {
            case 0: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("rot.png").toString();
                break;
            }
            case 1: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("logo_inlogic.png").toString();
                break;
            }
            case 2: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("logo_inlogic_about.png").toString();
                break;
            }
            case 3: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("nazovHry.png").toString();
                break;
            }
            case 4: {
                s = new StringBuffer().append(GameAssets.baseMenuPath).append("pozadieMenu.png").toString();
                break;
            }
            case 5: {
                s = new StringBuffer().append(GameAssets.baseMenuPath).append("pozadieHra.png").toString();
                break;
            }
            case 6: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("stolVrch.png").toString();
                break;
            }
            case 7: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("stolSpodok.png").toString();
                break;
            }
            case 8: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("zeton.png").toString();
                break;
            }
            case 9: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("zetonSkore.png").toString();
                break;
            }
            case 10: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("iconPausa.png").toString();
                break;
            }
            case 11: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("iconPlay.png").toString();
                break;
            }
            case 12: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("selector.png").toString();
                break;
            }
            case 13: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("kruhZetony.png").toString();
                break;
            }
            case 14: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("win.png").toString();
                break;
            }
            case 15: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("21.png").toString();
                break;
            }
            case 16: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("bj.png").toString();
                break;
            }
            case 17: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("player.png").toString();
                break;
            }
            case 18: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("push.png").toString();
                break;
            }
            case 19: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("bust.png").toString();
                break;
            }
            case 20: {
                s = new StringBuffer().append(GameAssets.baseGamePath).append("dealer.png").toString();
                break;
            }
        }
        // s is tested first, so an id with no case, including a negative one or one of 21 or more,
        // never indexes the array and is skipped. An already filled slot is kept, so the file is
        // read at most once until the slot is cleared.
        if (s != null && GameAssets.uiImages[n] == null) {
            GameAssets.uiImages[n] = loadImage(s);
        }
    }
    
    /**
     * Calls loadUiImage once per entry; duplicate ids cost nothing after the first because of the
     * slot check.
     */
    public static void loadUiImages(final int[] array) {
        for (int i = 0; i < array.length; ++i) {
            loadUiImage(array[i]);
        }
    }
    
    /**
     * Same caching scheme as loadUiImage, but each id also carries a grid of columns (n2) and rows
     * (n3) used to cut the sheet into frames.
     */
    public static void loadSprites(final int[] array) {
        for (int i = 0; i < array.length; ++i) {
            final int n = array[i];
            String s = null;
            // Defaults describe a single-frame sheet; every listed case sets both values anyway.
            int n2 = 1;
            int n3 = 1;
            switch (n) {
                case 0: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("vlajky.png").toString();
                    n2 = 6;
                    n3 = 1;
                    break;
                }
                case 1: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("buttons.png").toString();
                    n2 = 14;
                    n3 = 1;
                    break;
                }
                case 2: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("buttonBlue.png").toString();
                    n2 = 3;
                    n3 = 3;
                    break;
                }
                case 3: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("buttonGreen.png").toString();
                    n2 = 3;
                    n3 = 3;
                    break;
                }
                case 4: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("buttonOrange.png").toString();
                    n2 = 3;
                    n3 = 3;
                    break;
                }
                case 5: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("buttonPurple.png").toString();
                    n2 = 3;
                    n3 = 3;
                    break;
                }
                case 6: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("buttonRed.png").toString();
                    n2 = 3;
                    n3 = 3;
                    break;
                }
                case 7: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("oknoRed.png").toString();
                    n2 = 3;
                    n3 = 3;
                    break;
                }
                case 8: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("rucka.png").toString();
                    n2 = 3;
                    n3 = 1;
                    break;
                }
                case 9: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("zetonyHra.png").toString();
                    n2 = 6;
                    n3 = 2;
                    break;
                }
                case 10: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("zetonyStol.png").toString();
                    n2 = 6;
                    n3 = 2;
                    break;
                }
                case 11: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("karty.png").toString();
                    // A 13 by 4 grid gives 52 frames.
                    n2 = 13;
                    n3 = 4;
                    break;
                }
                case 12: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("kartaBack.png").toString();
                    n2 = 1;
                    n3 = 1;
                    break;
                }
                case 13: {
                    s = new StringBuffer().append(GameAssets.baseGamePath).append("oknoVklad.png").toString();
                    n2 = 3;
                    n3 = 3;
                    break;
                }
            }
            // Short-circuit order again keeps unknown ids away from the array; a sprite already
            // present is not rebuilt.
            if (s == null || GameAssets.sprites[n] != null) {
                continue;
            }
            // If the image is missing, createSprite returns null and the slot stays empty, so a
            // later call retries.
            GameAssets.sprites[n] = createSprite(loadImage(s), n2, n3);
        }
    }
    
    /**
     * Nulling the slot drops this class's reference, and the next loadSprites call for the same id
     * reads the file again. Ids are not range-checked here, so one outside 0..13 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void releaseSprites(final int[] array) {
        for (int i = 0; i < array.length; ++i) {
            GameAssets.sprites[array[i]] = null;
        }
    }
    
    // Glyph widths are picked by the height of the font image
    private static BitmapFont createFont(final Image image) {
        // Default character list passed to BitmapFont with whichever width table is selected
        // below.
        char[] chars = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c3', '\u00c1', '\u00c0', '\u00c2', '\u00c4', '\u00c7', '\u010c', '\u010e', '\u00ca', '\u00cb', '\u00c9', '\u00c8', '\u00cf', '\u00cd', '\u00cc', '\u013d', '\u00d1', '\u0147', '\u00d4', '\u00d5', '\u00d6', '\u00d3', '\u00d2', '\u00dc', '\u00da', '\u00d9', '\u0158', '\u0160', '\u015a', '\u0164', '\u00dd', '\u017d', '$', '#', '*', '@', '\\', '[', '(', '{', '}', ')', ']', '|', '\u2014', '\u00f7', '%', '<', '>', '+', '-', '=', ';', ',', '.', ':', '\"', '\'', '!', '?', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '\u0110', '\u2044', '\u00a1', '\u00bf' };
        short[] array = null;
        // The image height alone picks the table, so the same font file at a different pixel size
        // picks a different set of widths. Example: a 12-pixel-tall image selects case 12.
        final int n = image.getHeight();
        int n2 = 0;
        switch (n) {
            case 10: {
                // Height 10 is the only case that sets this flag to 1; all other heights pass 0.
                n2 = 1;
                array = new short[] { 6, 6, 5, 6, 5, 5, 5, 6, 3, 5, 6, 5, 7, 6, 6, 6, 6, 6, 5, 5, 6, 6, 7, 6, 6, 5, 6, 6, 6, 6, 6, 5, 5, 6, 5, 5, 5, 5, 3, 3, 3, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 5, 5, 6, 5, 5, 6, 3, 8, 5, 4, 3, 3, 4, 3, 4, 3, 8, 4, 7, 4, 4, 4, 3, 4, 3, 2, 3, 3, 4, 2, 3, 4, 6, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 3, 4, 0 };
                break;
            }
            case 12: {
                n2 = 0;
                // This case replaces the list with a fresh array of the same characters.
                chars = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c3', '\u00c1', '\u00c0', '\u00c2', '\u00c4', '\u00c7', '\u010c', '\u010e', '\u00ca', '\u00cb', '\u00c9', '\u00c8', '\u00cf', '\u00cd', '\u00cc', '\u013d', '\u00d1', '\u0147', '\u00d4', '\u00d5', '\u00d6', '\u00d3', '\u00d2', '\u00dc', '\u00da', '\u00d9', '\u0158', '\u0160', '\u015a', '\u0164', '\u00dd', '\u017d', '$', '#', '*', '@', '\\', '[', '(', '{', '}', ')', ']', '|', '\u2014', '\u00f7', '%', '<', '>', '+', '-', '=', ';', ',', '.', ':', '\"', '\'', '!', '?', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '\u0110', '\u2044', '\u00a1', '\u00bf' };
                array = new short[] { 8, 6, 7, 7, 7, 6, 8, 8, 5, 6, 8, 6, 9, 7, 8, 6, 8, 8, 5, 7, 7, 7, 10, 7, 7, 6, 7, 7, 8, 7, 7, 7, 7, 6, 6, 6, 6, 6, 5, 5, 5, 7, 7, 8, 8, 8, 7, 8, 7, 7, 8, 7, 7, 5, 6, 7, 7, 7, 5, 5, 5, 9, 4, 3, 3, 5, 5, 3, 4, 2, 9, 7, 8, 7, 6, 7, 4, 6, 3, 3, 2, 2, 4, 2, 3, 5, 6, 4, 5, 4, 6, 5, 5, 5, 5, 6, 7, 5, 3, 5, 0 };
                break;
            }
            case 13: {
                n2 = 0;
                array = new short[] { 9, 8, 8, 9, 8, 8, 9, 9, 5, 6, 9, 8, 11, 9, 9, 8, 9, 9, 7, 8, 9, 9, 12, 8, 8, 8, 8, 9, 9, 9, 9, 8, 8, 8, 8, 7, 8, 8, 5, 6, 5, 9, 9, 9, 9, 9, 8, 10, 9, 9, 10, 9, 9, 7, 7, 7, 9, 9, 6, 6, 5, 10, 4, 4, 4, 5, 5, 4, 4, 2, 10, 8, 9, 8, 7, 7, 4, 8, 3, 3, 3, 3, 4, 3, 3, 5, 6, 5, 6, 6, 6, 6, 7, 6, 6, 6, 9, 5, 3, 6, 0 };
                break;
            }
            case 14: {
                n2 = 0;
                array = new short[] { 9, 8, 7, 9, 7, 7, 7, 9, 4, 7, 9, 7, 10, 9, 9, 8, 9, 9, 7, 8, 8, 9, 11, 9, 9, 7, 9, 9, 9, 9, 9, 7, 7, 9, 7, 7, 7, 7, 5, 5, 4, 7, 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 9, 7, 7, 7, 9, 7, 7, 8, 4, 11, 7, 5, 4, 5, 5, 4, 4, 4, 12, 6, 10, 6, 6, 6, 5, 6, 4, 4, 4, 4, 5, 3, 4, 6, 8, 5, 7, 7, 8, 7, 8, 7, 8, 8, 9, 8, 4, 6, 0 };
                break;
            }
            case 15: {
                n2 = 0;
                array = new short[] { 9, 9, 8, 9, 9, 8, 9, 10, 5, 7, 10, 9, 12, 10, 10, 9, 9, 10, 7, 8, 10, 10, 13, 10, 10, 9, 9, 10, 10, 9, 10, 8, 9, 8, 8, 8, 8, 8, 5, 6, 6, 9, 9, 9, 9, 10, 10, 10, 9, 9, 10, 9, 10, 7, 8, 9, 11, 10, 6, 6, 5, 11, 4, 4, 4, 5, 5, 3, 4, 2, 11, 8, 10, 8, 8, 8, 4, 8, 3, 4, 3, 2, 5, 2, 3, 5, 7, 6, 6, 7, 7, 6, 7, 6, 7, 6, 9, 6, 4, 5, 0 };
                break;
            }
            case 18: {
                n2 = 0;
                array = new short[] { 11, 10, 10, 11, 10, 9, 12, 12, 6, 8, 11, 9, 14, 11, 11, 10, 12, 11, 7, 10, 11, 12, 15, 11, 11, 9, 11, 12, 11, 10, 11, 10, 10, 10, 9, 10, 10, 10, 6, 6, 6, 11, 11, 12, 11, 11, 11, 12, 11, 12, 13, 12, 11, 8, 8, 10, 12, 10, 8, 8, 6, 12, 5, 5, 5, 6, 6, 4, 5, 2, 13, 9, 11, 10, 10, 10, 5, 9, 3, 4, 3, 3, 5, 2, 4, 6, 7, 6, 8, 7, 7, 7, 7, 7, 7, 7, 11, 7, 4, 7, 0 };
                break;
            }
            case 21: {
                n2 = 0;
                array = new short[] { 12, 11, 11, 13, 11, 11, 13, 14, 7, 9, 13, 11, 16, 13, 13, 11, 13, 13, 10, 11, 13, 13, 18, 13, 12, 11, 13, 12, 13, 13, 13, 11, 11, 11, 11, 11, 11, 11, 7, 7, 7, 12, 12, 13, 12, 12, 12, 13, 12, 13, 13, 12, 13, 9, 9, 11, 13, 12, 8, 9, 7, 15, 6, 5, 5, 7, 7, 5, 4, 2, 15, 11, 13, 11, 11, 11, 6, 11, 4, 4, 4, 4, 6, 3, 4, 7, 9, 7, 9, 8, 8, 9, 8, 9, 8, 9, 13, 8, 4, 8, 0 };
                break;
            }
            case 22: {
                n2 = 0;
                array = new short[] { 14, 11, 11, 13, 10, 10, 11, 12, 5, 10, 13, 10, 15, 13, 13, 11, 14, 12, 10, 11, 12, 13, 16, 13, 13, 11, 14, 14, 14, 14, 14, 11, 11, 13, 10, 10, 10, 10, 7, 6, 6, 10, 13, 13, 13, 13, 13, 13, 13, 11, 11, 11, 12, 10, 10, 11, 13, 11, 10, 12, 6, 17, 10, 6, 7, 7, 7, 6, 6, 4, 18, 9, 14, 9, 9, 9, 7, 9, 5, 6, 5, 5, 7, 5, 6, 9, 12, 8, 10, 10, 11, 10, 11, 10, 12, 12, 12, 12, 6, 9, 0 };
                break;
            }
            case 24: {
                n2 = 0;
                array = new short[] { 14, 13, 13, 13, 13, 12, 15, 15, 7, 10, 15, 13, 18, 14, 15, 12, 14, 14, 10, 13, 14, 15, 19, 15, 14, 13, 14, 14, 14, 14, 14, 13, 13, 13, 12, 12, 12, 13, 8, 9, 7, 13, 14, 14, 14, 13, 13, 15, 14, 14, 15, 14, 14, 9, 10, 12, 15, 14, 9, 10, 8, 17, 6, 6, 6, 8, 8, 5, 6, 1, 16, 12, 15, 13, 12, 12, 6, 12, 4, 4, 4, 4, 6, 3, 4, 9, 9, 8, 9, 9, 10, 9, 10, 10, 10, 9, 14, 10, 4, 9, 0 };
                break;
            }
            case 27: {
                n2 = 0;
                array = new short[] { 17, 14, 13, 15, 12, 12, 13, 15, 7, 13, 15, 11, 19, 15, 17, 13, 17, 15, 12, 14, 14, 17, 20, 17, 16, 14, 17, 17, 17, 17, 17, 13, 13, 15, 12, 12, 12, 12, 9, 8, 8, 12, 15, 15, 17, 17, 17, 17, 17, 15, 15, 15, 15, 12, 12, 14, 16, 14, 12, 15, 7, 21, 12, 8, 8, 9, 9, 8, 8, 5, 22, 11, 18, 11, 11, 11, 8, 10, 7, 7, 7, 6, 9, 6, 7, 11, 15, 9, 13, 13, 13, 12, 14, 13, 15, 14, 16, 14, 6, 11, 0, 17 };
                break;
            }
            case 30: {
                n2 = 0;
                array = new short[] { 20, 17, 16, 18, 15, 14, 17, 18, 8, 15, 18, 13, 22, 18, 20, 16, 20, 18, 15, 16, 18, 20, 24, 20, 19, 15, 20, 20, 20, 20, 20, 16, 16, 18, 15, 15, 15, 15, 10, 10, 9, 14, 18, 18, 20, 20, 20, 20, 20, 18, 18, 18, 18, 15, 15, 16, 19, 15, 15, 18, 8, 25, 14, 18, 11, 10, 9, 9, 6, 27, 13, 21, 13, 13, 13, 10, 12, 8, 8, 8, 8, 10, 7, 7, 13, 18, 11, 15, 15, 17, 15, 17, 15, 17, 17, 19, 17, 7, 14, 0 };
                break;
            }
            case 31: {
                n2 = 0;
                array = new short[] { 18, 17, 17, 18, 17, 15, 18, 20, 9, 13, 19, 17, 24, 19, 19, 16, 19, 18, 13, 16, 19, 19, 25, 19, 18, 16, 18, 18, 18, 18, 18, 17, 16, 18, 17, 17, 17, 17, 9, 10, 10, 17, 18, 18, 19, 19, 19, 19, 19, 18, 19, 18, 19, 13, 13, 16, 18, 16, 12, 13, 11, 22, 7, 8, 7, 10, 10, 7, 7, 2, 22, 16, 20, 16, 15, 15, 8, 15, 6, 5, 5, 5, 9, 3, 5, 10, 12, 10, 13, 12, 13, 12, 12, 12, 12, 12, 18, 12, 5, 11, 0 };
                break;
            }
            case 36: {
                n2 = 0;
                array = new short[] { 23, 19, 18, 20, 17, 17, 19, 21, 8, 18, 21, 15, 24, 21, 23, 19, 23, 20, 17, 19, 20, 23, 27, 23, 22, 18, 23, 23, 23, 23, 23, 18, 18, 20, 17, 17, 17, 17, 12, 11, 10, 16, 21, 21, 23, 23, 23, 23, 23, 20, 20, 20, 21, 17, 17, 19, 22, 18, 16, 20, 9, 29, 16, 11, 10, 12, 12, 10, 10, 7, 29, 15, 25, 15, 15, 15, 11, 14, 9, 9, 8, 8, 11, 8, 8, 15, 20, 13, 17, 17, 20, 17, 19, 17, 20, 20, 22, 19, 8, 16, 0 };
                break;
            }
            case 45: {
                n2 = 0;
                array = new short[] { 29, 23, 23, 26, 20, 21, 24, 25, 11, 22, 26, 20, 31, 27, 29, 23, 29, 25, 21, 24, 26, 28, 34, 28, 28, 22, 29, 29, 29, 29, 29, 23, 23, 26, 21, 21, 21, 21, 15, 13, 13, 21, 27, 27, 29, 29, 29, 29, 29, 25, 25, 25, 25, 21, 21, 23, 28, 22, 20, 26, 12, 35, 19, 13, 13, 15, 15, 13, 13, 9, 37, 18, 31, 18, 19, 19, 13, 17, 11, 11, 10, 10, 14, 8, 11, 18, 25, 16, 20, 21, 23, 21, 24, 22, 24, 25, 27, 24, 11, 20, 0 };
                break;
            }
            case 47: {
                n2 = 0;
                array = new short[] { 27, 24, 25, 27, 25, 23, 28, 29, 14, 19, 29, 25, 36, 28, 28, 24, 28, 28, 19, 24, 28, 27, 38, 27, 28, 24, 27, 27, 27, 27, 27, 25, 25, 27, 25, 25, 25, 25, 15, 15, 15, 25, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 19, 19, 24, 28, 24, 17, 19, 15, 33, 11, 11, 11, 15, 15, 11, 10, 3, 32, 24, 29, 24, 24, 24, 11, 24, 8, 8, 7, 7, 13, 5, 7, 15, 19, 15, 18, 18, 18, 19, 18, 19, 17, 19, 27, 18, 7, 15, 0 };
                break;
            }
            case 50: {
                n2 = 0;
                array = new short[] { 33, 27, 25, 28, 23, 23, 27, 28, 12, 25, 29, 21, 35, 29, 31, 26, 32, 28, 22, 27, 28, 32, 38, 32, 31, 25, 33, 33, 33, 33, 33, 24, 24, 28, 23, 23, 23, 23, 16, 15, 14, 22, 29, 29, 31, 31, 31, 31, 31, 28, 28, 28, 28, 23, 23, 26, 31, 25, 23, 29, 12, 40, 22, 15, 14, 16, 17, 14, 15, 9, 42, 20, 34, 21, 20, 21, 15, 20, 13, 12, 11, 11, 16, 10, 12, 20, 28, 18, 23, 24, 27, 24, 27, 24, 27, 28, 31, 27, 12, 22, 0 };
                break;
            }
        }
        // The chosen flag and width table go to BitmapFont together with the character list, and
        // the table's first entry is passed as a separate argument.
        return new BitmapFont(image, chars, array, n2, array[0]);
    }
    
    /**
     * The slot is read before the switch, so an id outside 0..4 throws
     * ArrayIndexOutOfBoundsException instead of being skipped as in the image and sprite loaders.
     */
    public static void loadFonts(final int[] array) {
        for (int i = 0; i < array.length; ++i) {
            final int n = array[i];
            if (GameAssets.fonts[n] == null) {
                switch (n) {
                    case 0: {
                        final Image image;
                        // The image is assigned and tested in one step; createFont runs only when
                        // the file loaded, so a missing font leaves the slot null and a later call
                        // retries.
                        if ((image = loadImage(new StringBuffer().append(GameAssets.baseGamePath).append("velky_cerveny.png").toString())) != null) {
                            GameAssets.fonts[n] = createFont(image);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        final Image image;
                        if ((image = loadImage(new StringBuffer().append(GameAssets.baseGamePath).append("velky_button.png").toString())) != null) {
                            GameAssets.fonts[n] = createFont(image);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        final Image image;
                        if ((image = loadImage(new StringBuffer().append(GameAssets.baseGamePath).append("stredny_button.png").toString())) != null) {
                            GameAssets.fonts[n] = createFont(image);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        final Image image;
                        if ((image = loadImage(new StringBuffer().append(GameAssets.baseGamePath).append("stredny_cerveny.png").toString())) != null) {
                            GameAssets.fonts[n] = createFont(image);
                            break;
                        }
                        break;
                    }
                    case 4: {
                        final Image image;
                        if ((image = loadImage(new StringBuffer().append(GameAssets.baseGamePath).append("stredny_zeleny.png").toString())) != null) {
                            GameAssets.fonts[n] = createFont(image);
                            break;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Example: "sk" sets the folder to "/lang/sk/", so the next loadMap reads "/lang/sk/m.csr".
     * Changing the language does not reload maps[0]; loadMap has to be called again.
     */
    public static void setLanguage(final String s) {
        GameAssets.languagePath = new StringBuffer().append("/lang/").append(s).append("/").toString();
    }
    
    /**
     * Unlike the other loaders there is no null check, so each call builds a new StringTable into
     * slot 0 from the current language folder.
     */
    public static void loadMap(final int n) {
        GameAssets.maps[0] = new StringTable(X.instance, new StringBuffer().append(GameAssets.languagePath).append("m.csr").toString());
    }
}
