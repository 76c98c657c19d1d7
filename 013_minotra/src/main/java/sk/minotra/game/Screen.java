package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

public interface Screen {
    void hide();

    void paint(Graphics graphics);

    void setSize(int i, int i2);

    void setState(int i);

    void show();

    void start();

    void stop();

    void update(long j);
}
