package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gfx.Font;

public final class SpriteSheet {
    public static Image imageA = null;
    public static Image imageB = null;
    public static Image imageC = null;
    public static Image imageD = null;
    public static Image imageE = null;
    public static Image imageF = null;
    public static Image imageG = null;
    public static Image imageH = null;
    public static Image imageI = null;
    public static Image imageJ = null;
    public static Image imageK = null;
    public static Image imageL = null;
    public static Image imageM = null;
    public static Image imageN = null;
    public static Image imageO = null;
    public static Image imageP = null;
    public static Sprite spriteQ = null;
    public static Sprite spriteR = null;
    public static Sprite spriteS = null;
    public static Sprite spriteT = null;
    public static Sprite spriteU = null;
    public static Sprite spriteV = null;
    public static Sprite spriteW = null;
    public static Sprite spriteX = null;
    public static Sprite spriteY = null;
    public static Sprite spriteZ = null;
    public static Sprite spriteA = null;
    public static Sprite spriteB = null;
    public static Sprite spriteC = null;
    public static Sprite spriteD = null;
    public static Sprite spriteE = null;
    public static Sprite spriteF = null;
    public static Font font = null;

    public static void loadImages() {
        AssetLoader.loadMenuCsr(0);
        AssetLoader.loadFontSets(new int[]{
            0
        });
        font = AssetLoader.fontSets[0];

        AssetLoader.loadImages(new int[]{
            2, 3, 4, 6, 5,
            7, 8, 9, 10, 11,
            12, 13, 14, 15,
            16, 17
        });
        imageA = AssetLoader.images[2];
        imageB = AssetLoader.images[3];
        imageC = AssetLoader.images[4];
        imageD = AssetLoader.images[6];
        imageE = AssetLoader.images[5];
        imageF = AssetLoader.images[7];
        imageG = AssetLoader.images[8];
        imageH = AssetLoader.images[9];
        imageI = AssetLoader.images[10];
        imageJ = AssetLoader.images[11];
        imageK = AssetLoader.images[12];
        imageL = AssetLoader.images[13];
        imageM = AssetLoader.images[14];
        imageN = AssetLoader.images[15];
        imageO = AssetLoader.images[16];
        imageP = AssetLoader.images[17];

        AssetLoader.loadSprites(new int[]{
            0, 1, 10, 2, 9,
            3, 4, 5, 6, 7,
            8, 11, 12, 13,
            14, 15
        });
        spriteQ = AssetLoader.sprites[0];
        spriteR = AssetLoader.sprites[1];
        spriteS = AssetLoader.sprites[10];
        spriteT = AssetLoader.sprites[2];
        spriteU = AssetLoader.sprites[9];
        spriteV = AssetLoader.sprites[3];
        spriteW = AssetLoader.sprites[4];
        spriteX = AssetLoader.sprites[5];
        spriteY = AssetLoader.sprites[6];
        spriteZ = AssetLoader.sprites[7];
        spriteA = AssetLoader.sprites[8];
        spriteB = AssetLoader.sprites[11];
        spriteC = AssetLoader.sprites[12];
        spriteD = AssetLoader.sprites[13];
        spriteE = AssetLoader.sprites[14];
        spriteF = AssetLoader.sprites[15];
    }
}
