package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.anim.ImageLoader;

/**
 * Small shared utilities: slot arrays (an int array whose free slots hold -9999999), turned copies of
 * images, the clip of a new frame, bar lengths, and the loader of the animations' images.
 */
public final class ArrayFiller implements ImageLoader {
    private static final ArrayFiller loader = new ArrayFiller();

    // frees every slot
    public static void clear(int[] slots) {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = -9999999;
        }
    }

    // puts the value into the first free slot
    public static void add(int[] slots, int value) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == -9999999) {
                slots[i] = value;
                return;
            }
        }
    }

    // frees the slots holding the value
    public static void remove(int[] slots, int value) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == value) {
                slots[i] = -9999999;
            }
        }
    }

    public static boolean contains(int[] slots, int value) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == value) {
                return true;
            }
        }
        return false;
    }

    // a turned copy: 1 mirrored, 2 upside down, 4 turned a quarter clockwise, 8 a quarter anticlockwise
    public static Image fill(Image image, int turn) {
        int transform = Sprite.TRANS_NONE;
        switch (turn) {
            case 1:
                transform = Sprite.TRANS_MIRROR;
                break;
            case 2:
                transform = Sprite.TRANS_MIRROR_ROT180;
                break;
            case 4:
                transform = Sprite.TRANS_ROT90;
                break;
            case 8:
                transform = Sprite.TRANS_ROT270;
                break;
        }
        return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), transform);
    }

    // an immutable copy, as drawn images are
    public static Image fill(Image image) {
        return Image.createImage(image);
    }

    // a frame starts on the whole screen
    public static void paint(Graphics g) {
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
    }

    // the share of size that value is of max
    public static int scale(int value, int max, int size) {
        if (value <= 0 || max <= 0) {
            return 0;
        }
        return value * size / max;
    }

    public static ImageLoader source() {
        return loader;
    }

    // the images of an animation: "/hero.anu" draws from "/hero.png" (its image 1 from "/hero_1.png"),
    // as drawn, mirrored and upside down
    public Image[] loadImages(String animation, int index) {
        String name = animation.substring(0, animation.lastIndexOf('.'));
        if (index > 0) {
            name = name + "_" + index;
        }
        try {
            Image image = Image.createImage(name + ".png");
            return new Image[] {image, fill(image, 1), fill(image, 2)};
        } catch (Exception e) {
            System.out.println("Creating Image error [\"" + name + ".png\"]: " + e);
            return null;
        }
    }
}
