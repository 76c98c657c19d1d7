/*
 * Loads fonts, images and sprites by index through Resources and publishes them as static fields
 * that other code reads directly. loadAssets first initialises Resources, then loads each batch
 * and copies the wanted slots of Resources.fonts, images and sprites into numbered fields. It then
 * points the descriptive aliases at those same objects, so each alias and its numbered field name
 * one shared instance. Every field stays null until loadAssets has run, and releaseAssets drops a
 * single sheet reference afterwards.
 */
package app.assets;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.font.Font;

/**
 * Has no instance state: every member is static, so all callers see the same loaded objects.
 */
public final class SpriteAssets {
    /**
     * Each spriteN field holds the object found at index N of Resources.sprites once loadAssets
     * has run.
     */
    public static Sprite sprite1;
    public static Sprite sprite10;
    public static Sprite sprite11;
    public static Sprite sprite12;
    public static Sprite sprite13;
    public static Sprite sprite14;
    public static Sprite sprite15;
    public static Sprite sprite16;
    public static Sprite sprite17;
    public static Sprite sprite18;
    public static Sprite sprite19;
    public static Sprite sprite2;
    public static Sprite sprite20;
    public static Sprite sprite21;
    public static Sprite sprite22;
    public static Sprite sprite3;
    public static Sprite sprite4;
    public static Sprite sprite5;
    public static Sprite sprite6;
    public static Sprite sprite7;
    public static Sprite sprite8;
    public static Sprite sprite9;
    /**
     * Each sheetImageN field holds the object found at index N of Resources.images once loadAssets
     * has run.
     */
    public static Image sheetImage11;
    public static Image sheetImage12;
    public static Image sheetImage13;
    public static Image sheetImage15;
    public static Image sheetImage3;
    public static Image sheetImage4;
    public static Image sheetImage5;
    public static Image sheetImage6;
    public static Image sheetImage7;
    public static Image sheetImage8;
    public static Image sheetImage9;
    public static Image sheetImage10;
    /**
     * font0 and font1 hold slots 0 and 1 of Resources.fonts.
     */
    public static Font font0;
    public static Font font1;
    // the slots under the names the level screen reads them by
    public static Image backgroundImage;
    public static Image panelImage;
    public static Image logoImage;
    public static Image titleImage;
    public static Image menuButtonImage;
    public static Image levelCellImage;
    public static Image statsPanelImage;
    public static Image lockImage;
    public static Image hudIconImage;
    public static Image gridTileImage;
    public static Image targetImage;
    public static Sprite tileSprite;
    public static Sprite ballSprite;
    public static Sprite flagSprite;
    public static Sprite buttonSprite;
    public static Sprite frameSprite;
    public static Sprite menuItem0Sprite;
    public static Sprite menuItem1Sprite;
    public static Sprite menuIconSprite;
    public static Sprite arrowSprite;
    public static Sprite barSprite;
    public static Sprite levelSlotSprite;
    public static Sprite trophySprite;
    public static Sprite medalSprite;
    public static Sprite pointerSprite;
    public static Sprite starSprite;
    public static Sprite fxSprite;
    public static Font font;
    public static Font smallFont;

    /**
     * Order matters here: init comes before any load call, each load call comes before its array
     * is read, and the aliases are set last because they copy the numbered fields, which would
     * still be null if read earlier.
     */
    public static void loadAssets() {
        // Must run before the load calls below, which read from what it sets up.
        Resources.init(0);
        Resources.loadFonts(new int[]{0, 1});
        SpriteAssets.font0 = Resources.fonts[0];
        SpriteAssets.font1 = Resources.fonts[1];
        // The int arrays list which indices to load, and the assignments below read only slots
        // named in these lists.
        Resources.loadImages(new int[]{
                3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
        });
        SpriteAssets.sheetImage3 = Resources.images[3];
        SpriteAssets.sheetImage4 = Resources.images[4];
        SpriteAssets.sheetImage5 = Resources.images[5];
        SpriteAssets.sheetImage6 = Resources.images[6];
        SpriteAssets.sheetImage7 = Resources.images[7];
        SpriteAssets.sheetImage8 = Resources.images[8];
        SpriteAssets.sheetImage9 = Resources.images[9];
        SpriteAssets.sheetImage10 = Resources.images[10];
        SpriteAssets.sheetImage11 = Resources.images[11];
        SpriteAssets.sheetImage12 = Resources.images[12];
        SpriteAssets.sheetImage13 = Resources.images[13];
        SpriteAssets.sheetImage15 = Resources.images[15];
        // The list loads index 13 before 12, and the assignments below follow that same order.
        Resources.loadSprites(new int[]{
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 12, 14, 15,
                16, 17, 18, 19, 20, 21, 22
        });
        SpriteAssets.sprite1 = Resources.sprites[1];
        SpriteAssets.sprite2 = Resources.sprites[2];
        SpriteAssets.sprite3 = Resources.sprites[3];
        SpriteAssets.sprite4 = Resources.sprites[4];
        SpriteAssets.sprite5 = Resources.sprites[5];
        SpriteAssets.sprite6 = Resources.sprites[6];
        SpriteAssets.sprite7 = Resources.sprites[7];
        SpriteAssets.sprite8 = Resources.sprites[8];
        SpriteAssets.sprite9 = Resources.sprites[9];
        SpriteAssets.sprite10 = Resources.sprites[10];
        SpriteAssets.sprite11 = Resources.sprites[11];
        SpriteAssets.sprite13 = Resources.sprites[13];
        SpriteAssets.sprite12 = Resources.sprites[12];
        SpriteAssets.sprite14 = Resources.sprites[14];
        SpriteAssets.sprite15 = Resources.sprites[15];
        SpriteAssets.sprite16 = Resources.sprites[16];
        SpriteAssets.sprite17 = Resources.sprites[17];
        SpriteAssets.sprite18 = Resources.sprites[18];
        SpriteAssets.sprite19 = Resources.sprites[19];
        SpriteAssets.sprite20 = Resources.sprites[20];
        SpriteAssets.sprite21 = Resources.sprites[21];
        SpriteAssets.sprite22 = Resources.sprites[22];
        // Example: after this line backgroundImage, sheetImage3 and Resources.images[3] all refer
        // to one Image object.
        SpriteAssets.backgroundImage = SpriteAssets.sheetImage3;
        SpriteAssets.panelImage = SpriteAssets.sheetImage4;
        SpriteAssets.logoImage = SpriteAssets.sheetImage5;
        SpriteAssets.titleImage = SpriteAssets.sheetImage7;
        SpriteAssets.menuButtonImage = SpriteAssets.sheetImage8;
        SpriteAssets.levelCellImage = SpriteAssets.sheetImage9;
        SpriteAssets.statsPanelImage = SpriteAssets.sheetImage10;
        SpriteAssets.lockImage = SpriteAssets.sheetImage11;
        SpriteAssets.hudIconImage = SpriteAssets.sheetImage12;
        SpriteAssets.gridTileImage = SpriteAssets.sheetImage13;
        SpriteAssets.targetImage = SpriteAssets.sheetImage15;
        // Not every numbered sprite gets an alias: sprite2 to sprite7 are reachable only by their
        // numbered names.
        SpriteAssets.tileSprite = SpriteAssets.sprite1;
        SpriteAssets.ballSprite = SpriteAssets.sprite8;
        SpriteAssets.flagSprite = SpriteAssets.sprite9;
        SpriteAssets.buttonSprite = SpriteAssets.sprite10;
        SpriteAssets.frameSprite = SpriteAssets.sprite11;
        SpriteAssets.menuItem0Sprite = SpriteAssets.sprite12;
        SpriteAssets.menuItem1Sprite = SpriteAssets.sprite13;
        SpriteAssets.menuIconSprite = SpriteAssets.sprite14;
        SpriteAssets.arrowSprite = SpriteAssets.sprite15;
        SpriteAssets.barSprite = SpriteAssets.sprite16;
        SpriteAssets.levelSlotSprite = SpriteAssets.sprite17;
        SpriteAssets.trophySprite = SpriteAssets.sprite18;
        SpriteAssets.medalSprite = SpriteAssets.sprite19;
        SpriteAssets.pointerSprite = SpriteAssets.sprite20;
        SpriteAssets.starSprite = SpriteAssets.sprite21;
        SpriteAssets.fxSprite = SpriteAssets.sprite22;
        // font is the same object as font0, and smallFont the same as font1.
        SpriteAssets.font = SpriteAssets.font0;
        SpriteAssets.smallFont = SpriteAssets.font1;
    }

    /**
     * Clears only sheetImage6, which no alias points to. All other fields here keep their
     * references, and the slot in Resources.images is not touched.
     */
    public static void releaseAssets() {
        SpriteAssets.sheetImage6 = null;
    }
}
