/*
 * Static cache of images, sprites, bitmap fonts and a language data file, each kept in a fixed
 * slot chosen by an integer id. Each loader maps an id to a PNG name under imagePath and loads it
 * only when the slot is empty. Image and sprite loaders also record sizes in parallel arrays, and
 * the unload methods empty slots and call System.gc. The batch loaders call processPendingTasks
 * between items, so that while GameMain.inTransition is set the current screen keeps advancing
 * frames during loading. Font glyph-width tables are chosen by the height of the loaded image.
 * setLanguage sets the directory that loadDataFile reads from, so it has to be called first.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resources.BitmapFont;
import sk.minotra.text.ResourceStrings;

public final class Resources {

    /**
     * Root prefix, so Image.createImage resolves names as resources bundled with the application.
     */
    private static String imagePath = "/"; // image directory
    /**
     * Slots 0 to 95 match the ids in loadImageById; a slot is null until loaded and again after
     * unloading.
     */
    public static Image[] images = new Image[96]; // array of images
    /**
     * Filled on load and set to -1 on unload; before any load they hold the array default 0.
     */
    public static int[] imageWidths = new int[96]; // array of image widths
    public static int[] imageHeights = new int[96]; // array of image heights
    /**
     * Slots 0 to 12 match the ids in loadSprite; the width and height arrays hold one frame's
     * size, not the whole image.
     */
    public static Sprite[] sprites = new Sprite[13]; // array of sprites
    public static int[] spriteWidths = new int[13]; // array of sprite widths
    public static int[] spriteHeights = new int[13]; // array of sprite heights
    /**
     * Slots 0 to 3 match the ids handled in loadFonts.
     */
    public static BitmapFont[] fonts = new BitmapFont[4]; // array of fonts
    /**
     * Single slot, filled and replaced by loadDataFile.
     */
    public static ResourceStrings[] dataFiles = new ResourceStrings[1]; // array of data files
    /**
     * Set by setLanguage; the default "/" makes loadDataFile read "/m.csr".
     */
    private static String langPath = "/"; // language directory


    /**
     * Maps an id to a file base name. Ids with no case (21, negatives, above 95) leave name null,
     * and nothing is loaded or indexed. Ids 76 to 79 name the same files as 22, 23, 40 and 41, so
     * those files can be cached twice under different ids.
     */
    public static final void loadImageById(int id) {
        String name = null;
        switch (id) {
            case 0:
                name = "splash";
                break;
            case 1:
                name = "l";
                break;
            case 2:
                name = "rot";
                break;
            case 3:
                name = "lang_en";
                break;
            case 4:
                name = "lang_de";
                break;
            case 5:
                name = "lang_fr";
                break;
            case 6:
                name = "lang_it";
                break;
            case 7:
                name = "lang_es";
                break;
            case 8:
                name = "lang_pt";
                break;
            case 9:
                name = "lang_ru";
                break;
            case 10:
                name = "lang_sk";
                break;
            case 11:
                name = "hero";
                break;
            case 12:
                name = "rucka";
                break;
            case 13:
                name = "podklad_01";
                break;
            case 14:
                name = "prostredie_1";
                break;
            case 15:
                name = "prostredie_2";
                break;
            case 16:
                name = "kladka_okna";
                break;
            case 17:
                name = "podklad_02";
                break;
            case 18:
                name = "podklad_03";
                break;
            case 19:
                name = "bodky";
                break;
            case 20:
                name = "status_bar";
                break;
            case 21:
            default:
                break;
            case 22:
                name = "decor_den_01";
                break;
            case 23:
                name = "decor_den_02";
                break;
            case 24:
                name = "decor_den_03";
                break;
            case 25:
                name = "decor_den_04";
                break;
            case 26:
                name = "decor_den_05";
                break;
            case 27:
                name = "decor_den_06";
                break;
            case 28:
                name = "decor_den_07";
                break;
            case 29:
                name = "decor_den_08";
                break;
            case 30:
                name = "decor_den_09";
                break;
            case 31:
                name = "decor_den_10";
                break;
            case 32:
                name = "decor_den_11";
                break;
            case 33:
                name = "decor_den_12";
                break;
            case 34:
                name = "decor_den_13";
                break;
            case 35:
                name = "decor_den_14";
                break;
            case 36:
                name = "decor_den_15";
                break;
            case 37:
                name = "decor_den_16";
                break;
            case 38:
                name = "decor_den_17";
                break;
            case 39:
                name = "decor_den_18";
                break;
            case 40:
                name = "decor_noc_01";
                break;
            case 41:
                name = "decor_noc_02";
                break;
            case 42:
                name = "decor_noc_03";
                break;
            case 43:
                name = "decor_noc_04";
                break;
            case 44:
                name = "decor_noc_05";
                break;
            case 45:
                name = "decor_noc_06";
                break;
            case 46:
                name = "decor_noc_07";
                break;
            case 47:
                name = "decor_noc_08";
                break;
            case 48:
                name = "decor_noc_09";
                break;
            case 49:
                name = "decor_noc_10";
                break;
            case 50:
                name = "decor_noc_11";
                break;
            case 51:
                name = "decor_noc_12";
                break;
            case 52:
                name = "decor_noc_13";
                break;
            case 53:
                name = "decor_noc_14";
                break;
            case 54:
                name = "decor_noc_15";
                break;
            case 55:
                name = "decor_noc_16";
                break;
            case 56:
                name = "decor_noc_17";
                break;
            case 57:
                name = "decor_noc_18";
                break;
            case 58:
                name = "pozadie_3";
                break;
            case 59:
                name = "pozadie_4";
                break;
            case 60:
                name = "pozadie_5";
                break;
            case 61:
                name = "pozadie_6";
                break;
            case 62:
                name = "zem_01";
                break;
            case 63:
                name = "zem_02";
                break;
            case 64:
                name = "pozadie_1";
                break;
            case 65:
                name = "pozadie_2";
                break;
            case 66:
                name = "kladka_prostredie";
                break;
            case 67:
                name = "sipka_den";
                break;
            case 68:
                name = "sipka_noc";
                break;
            case 69:
                name = "tien_1";
                break;
            case 70:
                name = "tien_2";
                break;
            case 71:
                name = "ksicht_1";
                break;
            case 72:
                name = "ksicht_4";
                break;
            case 73:
                name = "ksicht_2";
                break;
            case 74:
                name = "ksicht_3";
                break;
            case 75:
                name = "ksicht_5";
                break;
            case 76:
                name = "decor_den_01";
                break;
            case 77:
                name = "decor_den_02";
                break;
            case 78:
                name = "decor_noc_01";
                break;
            case 79:
                name = "decor_noc_02";
                break;
            case 80:
                name = "fontanka_noc";
                break;
            case 81:
                name = "studna_den";
                break;
            case 82:
                name = "zenska";
                break;
            case 83:
                name = "jaskyna_lava";
                break;
            case 84:
                name = "jaskyna_prava";
                break;
            case 85:
                name = "nadpis_menu";
                break;
            case 86:
                name = "sipka_lava_40";
                break;
            case 87:
                name = "sipka_prava_40";
                break;
            case 88:
                name = "skok_40";
                break;
            case 89:
                name = "utok_40";
                break;
            case 90:
                name = "sipka_lava_60";
                break;
            case 91:
                name = "sipka_prava_60";
                break;
            case 92:
                name = "skok_60";
                break;
            case 93:
                name = "utok_60";
                break;
            case 94:
                name = "pistol_menu";

                break;
            case 95:
                name = "sipka";
        }

        // Loads only a known id whose slot is empty, so repeated calls are cheap. loadImage
        // returns null on failure, and getWidth on the next line needs a real image.
        if (name != null && images[id] == null) {
            images[id] = loadImage(imagePath + name + ".png");
            imageWidths[id] = images[id].getWidth();
            imageHeights[id] = images[id].getHeight();
        }

    }

    /**
     * Clears one slot and marks its size -1; id must be 0 to 95 or the array access throws.
     */
    public static final void unloadImage(int id) {
        images[id] = null;
        imageWidths[id] = -1;
        imageHeights[id] = -1;
        System.gc();
    }

    /**
     * Loads in the given order, letting the screen advance a frame after each image.
     */
    public static final void loadImages(int[] ids) {
        for (int i = 0; i < ids.length; ++i) {
            loadImageById(ids[i]);
            processPendingTasks();
        }

    }

    /**
     * Does the same work as unloadImage for each id but runs the collector only once, after the
     * loop.
     */
    public static final void unloadImages(int[] ids) {
        for (int i = 0; i < ids.length; ++i) {
            images[ids[i]] = null;
            imageWidths[ids[i]] = -1;
            imageHeights[ids[i]] = -1;
        }
        System.gc();

    }

    /**
     * Each case gives a file name and the grid of frames it is cut into; the 1 by 1 default is
     * never used, because unknown ids leave name null.
     */
    public static final void loadSprite(int id) {
        String name = null;
        int columns = 1;
        int rows = 1;
        switch (id) {
            case 0:
                name = "ikony_01";
                columns = 8;
                rows = 1;
                break;
            case 1:
                name = "ikony_03";
                columns = 8;
                rows = 1;
                break;
            case 2:
                name = "ikony_02";
                columns = 4;
                rows = 1;
                break;
            case 3:
                name = "pauza";
                columns = 2;
                rows = 1;
                break;
            case 4:
                name = "button";
                columns = 3;
                rows = 3;
                break;
            case 5:
                name = "dialogove_okno";
                columns = 3;
                rows = 3;
                break;
            case 6:
                name = "okna";
                columns = 2;
                rows = 1;
                break;
            case 7:
                name = "hviezdy_okna";
                columns = 2;
                rows = 1;
                break;
            case 8:
                name = "hviezdy_result";
                columns = 2;
                rows = 1;
                break;
            case 9:
                name = "loading_dots";
                columns = 2;
                rows = 1;
                break;
            case 10:
                name = "vlajky";
                columns = 6;
                rows = 1;
                break;
            case 11:
                name = "ikony";
                columns = 4;
                rows = 1;
                break;
            case 12:
                name = "ikony_04";
                columns = 4;
                rows = 1;
        }

        // Loads only a known, empty slot; createSprite divides the image into equal frames, e.g. a
        // 320-pixel-wide strip with 8 columns gives 40-pixel frames, and 40 is stored in
        // spriteWidths.
        if (name != null && sprites[id] == null) {
            Image image = loadImage(imagePath + name + ".png");
            sprites[id] = createSprite(image, columns, rows);
            spriteWidths[id] = sprites[id].getWidth();
            spriteHeights[id] = sprites[id].getHeight();
        }

    }

    /**
     * Like loadImages, but it also calls System.gc once after the whole batch.
     */
    public static final void loadSprites(int[] ids) {
        for (int i = 0; i < ids.length; ++i) {
            loadSprite(ids[i]);
            processPendingTasks();
        }
        System.gc();

    }

    /**
     * Only the sprite references are cleared; the recorded frame sizes are left unchanged.
     */
    public static final void unloadSprites(int[] ids) {
        for (int i = 0; i < ids.length; ++i) {
            sprites[ids[i]] = null;
        }
        System.gc();

    }



    /**
     * Loads each listed font id at most once; ids outside 0 to 3 match no case and are skipped.
     * The byte casts on the case labels still compare equal to the int values 0 to 3.
     */
    public static void loadFonts(int[] ids) {

        for (int i = 0; i < ids.length; ++i) {
            switch (ids[i]) {
                case (byte) 0: {
                    if (fonts[ids[i]] == null) {
                        Image image = loadImage(imagePath + "font.png");
                        if (image != null) {
                            short[] widths = null;
                            // Glyph order in the font strip; widths[k] is the drawn width of
                            // chars[k], so each width table must have one entry per char.
                            char[] chars = new char[]{'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%', '+', '=', '÷', '-', '.', ',', ':', '\'', '\"', '!', '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')', '/', 'Ğ', 'Ş', 'İ', ';'};
                            int spacing = 0;


                            // The strip height picks the width table; only heights 12, 13, 18 and
                            // 36 are listed, and only height 12 gets spacing 1.
                            switch (image.getHeight()) {
                                case 12:
                                    widths = new short[]{(short) 5, (short) 8, (short) 4, (short) 5, (short) 4, (short) 4, (short) 4, (short) 4, (short) 5, (short) 3, (short) 1, (short) 3, (short) 3, (short) 4, (short) 7, (short) 4, (short) 5, (short) 4, (short) 6, (short) 5, (short) 3, (short) 5, (short) 4, (short) 5, (short) 7, (short) 5, (short) 5, (short) 4, (short) 5, (short) 5, (short) 5, (short) 5, (short) 5, (short) 5, (short) 5, (short) 5, (short) 4, (short) 4, (short) 4, (short) 4, (short) 4, (short) 2, (short) 2, (short) 3, (short) 3, (short) 4, (short) 4, (short) 4, (short) 5, (short) 5, (short) 5, (short) 5, (short) 5, (short) 4, (short) 4, (short) 4, (short) 4, (short) 4, (short) 5, (short) 5, (short) 5, (short) 3, (short) 3, (short) 5, (short) 4, (short) 4, (short) 5, (short) 7, (short) 3, (short) 6, (short) 3, (short) 4, (short) 3, (short) 2, (short) 1, (short) 1, (short) 1, (short) 1, (short) 3, (short) 1, (short) 3, (short) 1, (short) 3, (short) 5, (short) 4, (short) 2, (short) 4, (short) 3, (short) 4, (short) 3, (short) 4, (short) 3, (short) 4, (short) 4, (short) 1, (short) 6, (short) 2, (short) 2, (short) 3, (short) 5, (short) 3, (short) 1, (short) 1};
                                    spacing = 1;
                                    break;
                                case 13:
                                    widths = new short[]{(short) 9, (short) 11, (short) 7, (short) 9, (short) 8, (short) 9, (short) 6, (short) 6, (short) 9, (short) 8, (short) 4, (short) 7, (short) 8, (short) 6, (short) 10, (short) 8, (short) 9, (short) 8, (short) 9, (short) 7, (short) 7, (short) 6, (short) 7, (short) 9, (short) 11, (short) 8, (short) 9, (short) 9, (short) 9, (short) 9, (short) 9, (short) 10, (short) 10, (short) 10, (short) 8, (short) 8, (short) 8, (short) 6, (short) 7, (short) 6, (short) 6, (short) 4, (short) 4, (short) 4, (short) 4, (short) 6, (short) 8, (short) 8, (short) 9, (short) 9, (short) 9, (short) 9, (short) 8, (short) 7, (short) 7, (short) 7, (short) 7, (short) 7, (short) 9, (short) 7, (short) 8, (short) 7, (short) 7, (short) 6, (short) 9, (short) 8, (short) 9, (short) 8, (short) 5, (short) 6, (short) 8, (short) 7, (short) 8, (short) 5, (short) 2, (short) 2, (short) 3, (short) 2, (short) 4, (short) 5, (short) 7, (short) 4, (short) 7, (short) 6, (short) 8, (short) 5, (short) 8, (short) 7, (short) 7, (short) 6, (short) 7, (short) 7, (short) 6, (short) 7, (short) 2, (short) 7, (short) 3, (short) 3, (short) 5, (short) 9, (short) 7, (short) 3, (short) 2};
                                    break;
                                case 18:
                                    widths = new short[]{(short) 13, (short) 15, (short) 10, (short) 11, (short) 10, (short) 11, (short) 8, (short) 8, (short) 11, (short) 10, (short) 5, (short) 8, (short) 10, (short) 7, (short) 14, (short) 10, (short) 12, (short) 10, (short) 11, (short) 10, (short) 9, (short) 8, (short) 9, (short) 12, (short) 15, (short) 11, (short) 12, (short) 11, (short) 13, (short) 13, (short) 13, (short) 13, (short) 13, (short) 13, (short) 11, (short) 11, (short) 10, (short) 8, (short) 9, (short) 8, (short) 8, (short) 5, (short) 5, (short) 6, (short) 5, (short) 8, (short) 10, (short) 10, (short) 12, (short) 11, (short) 12, (short) 11, (short) 12, (short) 9, (short) 9, (short) 10, (short) 9, (short) 9, (short) 11, (short) 9, (short) 10, (short) 9, (short) 10, (short) 8, (short) 12, (short) 10, (short) 12, (short) 11, (short) 7, (short) 7, (short) 9, (short) 10, (short) 10, (short) 5, (short) 3, (short) 2, (short) 4, (short) 3, (short) 4, (short) 6, (short) 10, (short) 6, (short) 10, (short) 7, (short) 10, (short) 7, (short) 10, (short) 9, (short) 9, (short) 8, (short) 9, (short) 9, (short) 8, (short) 9, (short) 2, (short) 9, (short) 4, (short) 4, (short) 7, (short) 12, (short) 9, (short) 4, (short) 3};
                                    break;
                                case 36:
                                    widths = new short[]{(short) 24, (short) 28, (short) 18, (short) 20, (short) 19, (short) 21, (short) 15, (short) 14, (short) 23, (short) 19, (short) 8, (short) 15, (short) 17, (short) 15, (short) 26, (short) 19, (short) 22, (short) 18, (short) 22, (short) 18, (short) 17, (short) 15, (short) 17, (short) 22, (short) 27, (short) 21, (short) 22, (short) 22, (short) 24, (short) 24, (short) 25, (short) 25, (short) 24, (short) 24, (short) 21, (short) 20, (short) 19, (short) 15, (short) 15, (short) 16, (short) 15, (short) 9, (short) 9, (short) 11, (short) 10, (short) 15, (short) 19, (short) 19, (short) 22, (short) 22, (short) 22, (short) 22, (short) 22, (short) 17, (short) 17, (short) 17, (short) 17, (short) 17, (short) 21, (short) 18, (short) 18, (short) 17, (short) 17, (short) 15, (short) 22, (short) 19, (short) 23, (short) 21, (short) 13, (short) 14, (short) 17, (short) 18, (short) 20, (short) 9, (short) 4, (short) 5, (short) 6, (short) 5, (short) 9, (short) 12, (short) 20, (short) 11, (short) 19, (short) 14, (short) 18, (short) 13, (short) 18, (short) 17, (short) 17, (short) 15, (short) 16, (short) 15, (short) 16, (short) 16, (short) 4, (short) 17, (short) 8, (short) 8, (short) 13, (short) 22, (short) 17, (short) 9, (short) 6};
                                    break;
                                default:
                                    break;
                            }

                            // The last argument is half the width of the first glyph, using
                            // integer division, e.g. 13 / 2 = 6 for the 18-pixel strip.
                            fonts[ids[i]] = new BitmapFont(image, chars, widths, spacing, widths[0] / 2);
                        }
                    }
                    break;
                }
                // Ids 1 and 2 differ only in the file; both go through createNumberFont.
                case (byte) 1: {
                    if (fonts[ids[i]] == null) {
                        Image image = loadImage(imagePath + "cisla_okna_01.png");
                        if (image != null) {
                            fonts[ids[i]] = createNumberFont(image);
                        }
                    }
                    break;
                }
                case (byte) 2: {
                    if (fonts[ids[i]] == null) {
                        Image image = loadImage(imagePath + "cisla_okna_02.png");
                        if (image != null) {
                            fonts[ids[i]] = createNumberFont(image);
                        }
                    }
                    break;
                }
                // Digits plus a colon, with spacing 0 and 0 as the last constructor argument.
                case (byte) 3: {
                    if (fonts[ids[i]] == null) {
                        Image image = loadImage(imagePath + "cisla.png");
                        if (image != null) {
                            short[] widths = null;
                            char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':'};
                            int spacing = 0;


                            // Supported strip heights are 5, 7, 10, 15 and 21.
                            switch (image.getHeight()) {
                                case 5:
                                    widths = new short[]{(short) 5, (short) 4, (short) 5, (short) 5, (short) 5, (short) 4, (short) 5, (short) 5, (short) 4, (short) 5, (short) 2};
                                    break;
                                case 7:
                                    widths = new short[]{(short) 6, (short) 5, (short) 7, (short) 6, (short) 6, (short) 6, (short) 6, (short) 6, (short) 6, (short) 6, (short) 2};
                                    break;
                                case 10:
                                    widths = new short[]{(short) 8, (short) 7, (short) 8, (short) 8, (short) 8, (short) 7, (short) 8, (short) 8, (short) 8, (short) 8, (short) 2};
                                    break;
                                case 15:
                                    widths = new short[]{(short) 12, (short) 8, (short) 12, (short) 12, (short) 11, (short) 11, (short) 11, (short) 10, (short) 11, (short) 11, (short) 3};
                                    break;
                                // This case has no break but falls into an empty default, so the
                                // result is the same.
                                case 21:
                                    widths = new short[]{(short) 16, (short) 11, (short) 16, (short) 16, (short) 15, (short) 14, (short) 15, (short) 14, (short) 15, (short) 15, (short) 4};

                                default:
                            }

                            fonts[ids[i]] = new BitmapFont(image, chars, widths, spacing, 0);
                        }
                    }
                    break;
                }
            }
        }
    }



    /**
     * Builds the language directory, e.g. "en" gives "/lang/en/".
     */
    public static final void setLanguage(String language) {
        langPath = "/lang/" + language + "/";
    }

    /**
     * Always builds a new ResourceStrings from langPath, replacing any earlier one in slot 0.
     */
    public static final void loadDataFile() {
        String path = langPath + "m.csr";

        dataFiles[0] = new ResourceStrings(MainMidlet.instance, path);

    }
    /**
     * Maps an index to an image id for loadImageById. Indexes 2 to 17 give 22 to 37 (index + 20)
     * and 18 to 33 give 40 to 55 (index + 22), so 20 gives 42. Indexes 34 and 36 give 38 and 39,
     * the last decor_den ids, and 35 and 37 give 56 and 57, the last decor_noc ids. Any other
     * index gives 0.
     */
    public static final int toSpriteIndex(int index) {
        switch (index) {
            case 2:
                return 22;
            case 3:
                return 23;
            case 4:
                return 24;
            case 5:
                return 25;
            case 6:
                return 26;
            case 7:
                return 27;
            case 8:
                return 28;
            case 9:
                return 29;
            case 10:
                return 30;
            case 11:
                return 31;
            case 12:
                return 32;
            case 13:
                return 33;
            case 14:
                return 34;
            case 15:
                return 35;
            case 16:
                return 36;
            case 17:
                return 37;
            case 18:
                return 40;
            case 19:
                return 41;
            case 20:
                return 42;
            case 21:
                return 43;
            case 22:
                return 44;
            case 23:
                return 45;
            case 24:
                return 46;
            case 25:
                return 47;
            case 26:
                return 48;
            case 27:
                return 49;
            case 28:
                return 50;
            case 29:
                return 51;
            case 30:
                return 52;
            case 31:
                return 53;
            case 32:
                return 54;
            case 33:
                return 55;
            case 34:
                return 38;
            case 35:
                return 56;
            case 36:
                return 39;
            case 37:
                return 57;
            default:
                return 0;
        }

    }

    /**
     * Logs each path and catches any exception from Image.createImage, such as a missing resource,
     * returning null in that case.
     */
    private static Image loadImage(String path) {
        Image image = null;
        System.out.println("imgName2: " + path);
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("Creating Image error [\"" + path + "\"]: " + e);
        }

        return image;
    }

    /**
     * Frame sizes use integer division. Any exception, such as a null image or a Sprite
     * constructor rejecting a width that is not a whole multiple of the frame width, makes the
     * method return null.
     */
    private static Sprite createSprite(Image image, int columns, int rows) {
        Sprite sprite = null;
        try {
            int frameWidth = image.getWidth() / columns;
            int frameHeight = image.getHeight() / rows;
            sprite = new Sprite(image, frameWidth, frameHeight);
        } catch (Exception e) {
            // the sprite stays null
        }

        return sprite;
    }

    /**
     * Advances the current screen one frame only while a transition is running, so loading does
     * not freeze it.
     */
    private static void processPendingTasks() {
        if (GameMain.inTransition) {
            MainMidlet.screen.advanceFrame();
        }

    }

    /**
     * Builds a digits-only font with spacing 2; the last argument is the width of '0', e.g. 9 for
     * the 11-pixel strip. Strip heights 11, 14, 21, 31 and 42 have width tables.
     */
    private static BitmapFont createNumberFont(Image image) {
        char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        short[] widths = null;

        switch (image.getHeight()) {
            case 11:
                widths = new short[]{(short) 9, (short) 7, (short) 10, (short) 9, (short) 9, (short) 8, (short) 8, (short) 8, (short) 8, (short) 8};
                break;
            case 14:
                widths = new short[]{(short) 12, (short) 9, (short) 13, (short) 12, (short) 11, (short) 10, (short) 12, (short) 11, (short) 11, (short) 11};
                break;
            case 21:
                widths = new short[]{(short) 17, (short) 12, (short) 16, (short) 16, (short) 15, (short) 14, (short) 15, (short) 14, (short) 15, (short) 15};
                break;
            case 31:
                widths = new short[]{(short) 24, (short) 17, (short) 25, (short) 24, (short) 23, (short) 21, (short) 22, (short) 20, (short) 22, (short) 22};
                break;
            case 42:
                widths = new short[]{(short) 32, (short) 22, (short) 32, (short) 31, (short) 30, (short) 27, (short) 29, (short) 27, (short) 29, (short) 29};
        }

        BitmapFont font = new BitmapFont(image, chars, widths, 2, widths[0]);

        return font;
    }
}
