package sk.minotra.layout;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.MainCanvas;

public final class FrameBox {

    private int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public FrameBox() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    /**
     * get bottom edge of the frame
     */
    public final int bottomEdge() {
        return this.y + (this.height >> 1);
    }

    public final void setBounds(int left, int top, int right, int bottom) {
        height = MainCanvas.screenHeight - bottom - top;
        width = MainCanvas.screenWidth - left - right;
        x = left + (width >> 1);
        y = top + (height >> 1);
    }

    public final void draw(Graphics g, Sprite elem) {
        if (height < (elem.getHeight() << 1)) {
            height = elem.getHeight() << 1;
        }
        // left x align
        final int x = this.x - (width >> 1);
        // top y align
        final int y = this.y - (height >> 1);
        // how many times the middle part of the frame has to be drawn
        final int horiz = ((width - (elem.getWidth() << 1)) / elem.getWidth()) + 1;
        // how many times the vertical parts of the middle have to be drawn
        final int vert = ((height - (elem.getHeight() << 1)) / elem.getHeight()) + 1;
        // middle part clipping height
        final int cw = height - (elem.getHeight() << 1);
        // middle part clipping width
        final int ch = width - (elem.getWidth() << 1);
        // frame sprite position x top and bottom
        int xl = x;
        // frame sprite position y left and right
        int yt = y;
        // draw four corners of the frame
        // top left
        elem.setFrame(0);
        elem.setPosition(x, y);
        elem.paint(g);
        // draw middle left part
        g.setClip(x, y + elem.getHeight(), MainCanvas.screenWidth, cw);

        for (int i = 0; i < vert; i++) {
            yt += elem.getHeight();

            elem.setFrame(3);
            elem.setPosition(x, yt);
            elem.paint(g);
        }

        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

        // draw bottom left part and middle bottom part
        yt = y + height - elem.getHeight();

        elem.setFrame(6);
        elem.setPosition(x, yt);
        elem.paint(g);
        g.setClip(x + elem.getWidth(), y, ch, MainCanvas.screenHeight);

        for (int j = 0; j < horiz; j++) {
            xl += elem.getWidth();
            yt = y;

            // draw top center
            elem.setFrame(1);
            elem.setPosition(xl, y);
            elem.paint(g);

            for (int i = 0; i < vert; i++) {
                yt += elem.getHeight();

                elem.setFrame(4);
                elem.setPosition(xl, yt);
                elem.paint(g);
            }

            yt = y + height - elem.getHeight();

            elem.setFrame(7);
            elem.setPosition(xl, yt);
            elem.paint(g);
        }

        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

        // draw top right
        int xr = x + width - elem.getWidth();
        yt = y;

        elem.setFrame(2);
        elem.setPosition(xr, yt);
        elem.paint(g);

        g.setClip(xr, yt + elem.getHeight(), MainCanvas.screenWidth, cw);

        for (int i = 0; i < vert; i++) {
            yt += elem.getHeight();

            elem.setFrame(5);
            elem.setPosition(xr, yt);
            elem.paint(g);
        }

        yt = y + height - elem.getHeight();
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

        // draw right bottom
        elem.setFrame(8);
        elem.setPosition(xr, yt);
        elem.paint(g);
    }
}
