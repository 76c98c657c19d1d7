package sk.minotra.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Where an image is drawn: its centre and size. The same image can be drawn through several layers. */
public final class ImageLayer
{
    /** Centre x. */
    public int x;
    /** Centre y. */
    public int y;
    public int width;
    public int height;

    /** A layer centred on the image's own centre (the image at the top left corner). */
    public ImageLayer(Image img)
    {
        width = img.getWidth();
        height = img.getHeight();
        x = width >> 1;
        y = height >> 1;
    }

    /** A layer centred on x, at y 0. */
    public ImageLayer(int x, Image img)
    {
        this.x = x;
        this.y = 0;
        width = img.getWidth();
        height = img.getHeight();
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /** Puts the layer's top edge at the given y. */
    public final void setY(int top)
    {
        y = top + (height >> 1);
    }

    public final int getTop()
    {
        return y - (height >> 1);
    }

    public final int getBottom()
    {
        return y + (height >> 1);
    }

    /** Draws the image centred on the layer's centre. */
    public final void paint(Graphics g, Image img)
    {
        g.drawImage(img, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
