package sk.minotra;

import javax.microedition.lcdui.game.Sprite;

import sk.minotra.text.StringTable;

/**
 * The keypad build's name for Assets: the same images, sprites, fonts and text tables, cut from
 * this build's 128x160 art, which stands in its own folder of the jar.
 */
public final class ImageCache extends Assets {
    static {
        basePath = "/128x160/";
        backgroundPath = "/128x160/";
    }

    /** the sprites, as the game scene calls them */
    public static Sprite[] layers = sprites;

    public static StringTable[] texts = mapData;

    public static void load(int id) {
        loadImage(id);
    }

    public static void setImageOrder(int[] ids) {
        loadImages(ids);
    }

    public static void setSpriteOrder(int[] ids) {
        loadSprites(ids);
    }

    public static void setFontOrder(int[] ids) {
        loadFonts(ids);
    }

    public static void selectLanguage(String language) {
        setLanguage(language);
    }

    /** Reads the text table of the language chosen; the texts are the ones of the other build. */
    public static void loadTexts(int id) {
        texts[id] = new StringTable(GameMidlet.instance, languagePath + "m.csr");
    }
}
