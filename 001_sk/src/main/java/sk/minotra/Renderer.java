package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.effects.Rect;

/**
 * The keypad build's Resources under the names the touch build calls it by: the same images,
 * sprites, fonts and texts (inherited), and the same loading and drawing under the touch build's
 * method names.
 */
public final class Renderer extends Resources {

    public static void openPackage(int pack) {
        init(pack);
    }

    public static void loadLanguage(String language) {
        setLanguage(language);
    }

    public static void setTextSet(int count) {
        loadTexts(count);
    }

    public static void release() {
        clearCache();
    }

    public static void draw(Graphics g, Image im, Rect r) {
        drawImageInRect(g, im, r);
    }

    public static void draw(Graphics g, Image im, int x, int y) {
        drawImage(g, im, x, y);
    }

    public static void draw(Graphics g, Sprite s, Rect r, int frame) {
        drawSpriteInRect(g, s, r, frame);
    }

    public static void draw(Graphics g, Sprite s, int x, int y, int frame) {
        drawSpriteAt(g, s, x, y, frame);
    }

    public static void draw(Graphics g, Rect r) {
        drawBorder(g, r);
    }

    public static void draw(Graphics g, Rect r, int red, int green, int blue) {
        fillRect(g, r, red, green, blue);
    }

    public static void drawImage(Graphics g, Image im, Rect r) {
        drawImageInRect(g, im, r);
    }

    public static void drawAnim(Graphics g, Sprite s, Rect r, int frame) {
        drawSpriteInRect(g, s, r, frame);
    }

    public static void drawPointer(Graphics g, Sprite s, int x, int y, int frame) {
        drawSpriteAt(g, s, x, y, frame);
    }
}
