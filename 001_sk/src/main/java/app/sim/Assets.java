package app.sim;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.Renderer;
import sk.minotra.graphics.BitmapFont;

public final class Assets {
    public static Image imageSlot3;
    public static Image imageSlot4;
    public static Image imageSlot5;
    public static Image imageSlot6;
    public static Image imageSlot7;
    public static Image imageSlot8;
    public static Image imageSlot9;
    public static Image imageSlot10;
    public static Image imageSlot11;
    public static Image imageSlot12;
    public static Image imageSlot13;
    public static Image imageSlot14;
    public static Sprite spriteSlot1;
    public static Sprite spriteSlot2;
    public static Sprite spriteSlot3;
    public static Sprite spriteSlot4;
    public static Sprite spriteSlot5;
    public static Sprite spriteSlot6;
    public static Sprite spriteSlot7;
    public static Sprite spriteSlot8;
    public static Sprite spriteSlot9;
    public static Sprite spriteSlot10;
    public static Sprite spriteSlot11;
    public static Sprite spriteSlot13;
    public static Sprite spriteSlot12;
    public static Sprite spriteSlot14;
    public static Sprite spriteSlot15;
    public static Sprite spriteSlot16;
    public static Sprite spriteSlot17;
    public static Sprite spriteSlot18;
    public static Sprite spriteSlot19;
    public static Sprite spriteSlot20;
    public static Sprite spriteSlot21;
    public static Sprite spriteSlot22;
    public static BitmapFont bgLayerA;
    public static BitmapFont bgLayerB;

    public static void loadResources() {
        Renderer.openPackage(0);
        Renderer.loadFonts(new int[]{0, 1});
        bgLayerA = Renderer.fonts[0];
        bgLayerB = Renderer.fonts[1];
        Renderer.loadImages(new int[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15});
        imageSlot3 = Renderer.images[3];
        imageSlot4 = Renderer.images[4];
        imageSlot5 = Renderer.images[5];
        imageSlot6 = Renderer.images[6];
        imageSlot7 = Renderer.images[7];
        imageSlot8 = Renderer.images[8];
        imageSlot9 = Renderer.images[9];
        imageSlot10 = Renderer.images[10];
        imageSlot11 = Renderer.images[11];
        imageSlot12 = Renderer.images[12];
        imageSlot13 = Renderer.images[13];
        imageSlot14 = Renderer.images[14];
        Renderer.loadSprites(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22});
        spriteSlot1 = Renderer.sprites[1];
        spriteSlot2 = Renderer.sprites[2];
        spriteSlot3 = Renderer.sprites[3];
        spriteSlot4 = Renderer.sprites[4];
        spriteSlot5 = Renderer.sprites[5];
        spriteSlot6 = Renderer.sprites[6];
        spriteSlot7 = Renderer.sprites[7];
        spriteSlot8 = Renderer.sprites[8];
        spriteSlot9 = Renderer.sprites[9];
        spriteSlot10 = Renderer.sprites[10];
        spriteSlot11 = Renderer.sprites[11];
        spriteSlot13 = Renderer.sprites[13];
        spriteSlot12 = Renderer.sprites[12];
        spriteSlot14 = Renderer.sprites[14];
        spriteSlot15 = Renderer.sprites[15];
        spriteSlot16 = Renderer.sprites[16];
        spriteSlot17 = Renderer.sprites[17];
        spriteSlot18 = Renderer.sprites[18];
        spriteSlot19 = Renderer.sprites[19];
        spriteSlot20 = Renderer.sprites[20];
        spriteSlot21 = Renderer.sprites[21];
        spriteSlot22 = Renderer.sprites[22];
    }

    public static void releaseResources() {
        imageSlot6 = null;
        (new int[1])[0] = 6;
    }
}
