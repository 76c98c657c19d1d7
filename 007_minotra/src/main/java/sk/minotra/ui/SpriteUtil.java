/*
 * Drawing helpers for a horizontal strip built from a three-frame sprite, plus small integer max
 * functions.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteUtil
{
    static
    {
        new Color(255, 0, 0);
        new Color(0, 255, 0);
        new Color(0, 0, 255);
    }
    

    /**
     * Frame 0 is the left cap and frame 2 the right cap, with frame 1 repeated between them. One
     * last middle tile sits just before the right cap to close any gap. Example: width 100, sprite
     * 16 puts middles at x+16 through x+64, then at x+68, and the right cap at x+84.
     */
    public static void drawTiledSprite(Graphics g, Sprite sprite, int x, int y, int width)
    {
        int spriteWidth = sprite.getWidth();

        sprite.setFrame(0);
        sprite.setPosition(x, y);
        sprite.paint(g);

        sprite.setFrame(1);

        for (int i = 1; (spriteWidth * i) < (width - spriteWidth - spriteWidth); i ++ )
        {
            sprite.setPosition(x + (spriteWidth * i), y);
            sprite.paint(g);
        }

        sprite.setPosition(x + width - spriteWidth - spriteWidth, y);
        sprite.paint(g);
        sprite.setFrame(2);
        sprite.setPosition(x + width - spriteWidth, y);
        sprite.paint(g);
    }

    /**
     * Returns the largest of the three values. Equal values are fine, since only a strictly larger
     * one replaces the current max.
     */
    public static int max3(int a, int b, int c)
    {
        int max = a;

        if (a < b)
        {
            max = b;
        }

        if (max < c)
        {
            max = c;
        }

        return max;
    }

    public static int max(int a, int b)
    {
        int max = a;

        if (a < b)
        {
            max = b;
        }

        return max;
    }

}
