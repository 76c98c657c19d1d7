/*
 * Loads shared menu graphics into static fields when loadImages is called. Menu string set 0, font
 * set 0, sixteen images and sixteen sprites are loaded through AssetLoader and then read back from
 * its arrays. Until then every field is null, so drawing code depends on loadImages having run
 * first.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.Font;

public final class SpriteSheet {
    public static Image background = null;
    public static Image panelImage = null;
    public static Image titleImage = null;
    public static Image footerImage = null;
    public static Image buttonImage = null;
    public static Image textImage = null;
    public static Image imageG = null;
    public static Image arrowImage = null;
    public static Image iconImage = null;
    public static Image imageJ = null;
    public static Image imageK = null;
    public static Image imageL = null;
    public static Image barEmptyImage = null;
    public static Image imageN = null;
    public static Image cursorImage = null;
    public static Image icon2Image = null;
    public static Sprite buttonSprite = null;
    public static Sprite spriteR = null;
    public static Sprite spriteS = null;
    public static Sprite spriteT = null;
    public static Sprite spriteU = null;
    public static Sprite spriteV = null;
    public static Sprite tileSprite = null;
    public static Sprite toggleSprite = null;
    public static Sprite arrowSprite = null;
    public static Sprite sliderSprite = null;
    public static Sprite ledSprite = null;
    public static Sprite spacerSprite = null;
    public static Sprite spriteC = null;
    public static Sprite spriteD = null;
    public static Sprite barSprite = null;
    public static Sprite listTileSprite = null;
    public static Font font = null;

    public static void loadImages() {
        // Loads menu string set 0 before the graphics; ItemCatalog.buildItems makes the same call.
        AssetLoader.loadMenuCsr(0);
        AssetLoader.loadFontSets(new int[]{
            0
        });
        // Taken straight from AssetLoader.fontSets, so it is the same object the loader holds.
        font = AssetLoader.fontSets[0];

        // The request order differs from the field order below, with 6 before 5. Each field reads
        // the array slot with its own index, so the fields depend on the index and not on the
        // position in this list.
        AssetLoader.loadImages(new int[]{
            2, 3, 4, 6, 5,
            7, 8, 9, 10, 11,
            12, 13, 14, 15,
            16, 17
        });
        // Fields read AssetLoader.images by index, so adding an image means adding its index to
        // the request list and adding an assignment here.
        background = AssetLoader.images[2];
        panelImage = AssetLoader.images[3];
        titleImage = AssetLoader.images[4];
        footerImage = AssetLoader.images[6];
        buttonImage = AssetLoader.images[5];
        textImage = AssetLoader.images[7];
        imageG = AssetLoader.images[8];
        arrowImage = AssetLoader.images[9];
        iconImage = AssetLoader.images[10];
        imageJ = AssetLoader.images[11];
        imageK = AssetLoader.images[12];
        imageL = AssetLoader.images[13];
        barEmptyImage = AssetLoader.images[14];
        imageN = AssetLoader.images[15];
        cursorImage = AssetLoader.images[16];
        icon2Image = AssetLoader.images[17];

        // As with the images, the request order puts 10 and 9 among the first five. The
        // assignments read AssetLoader.sprites by index, so they do not depend on that order.
        AssetLoader.loadSprites(new int[]{
            0, 1, 10, 2, 9,
            3, 4, 5, 6, 7,
            8, 11, 12, 13,
            14, 15
        });
        buttonSprite = AssetLoader.sprites[0];
        spriteR = AssetLoader.sprites[1];
        spriteS = AssetLoader.sprites[10];
        spriteT = AssetLoader.sprites[2];
        spriteU = AssetLoader.sprites[9];
        spriteV = AssetLoader.sprites[3];
        tileSprite = AssetLoader.sprites[4];
        toggleSprite = AssetLoader.sprites[5];
        arrowSprite = AssetLoader.sprites[6];
        sliderSprite = AssetLoader.sprites[7];
        ledSprite = AssetLoader.sprites[8];
        spacerSprite = AssetLoader.sprites[11];
        spriteC = AssetLoader.sprites[12];
        spriteD = AssetLoader.sprites[13];
        barSprite = AssetLoader.sprites[14];
        listTileSprite = AssetLoader.sprites[15];
    }
}
