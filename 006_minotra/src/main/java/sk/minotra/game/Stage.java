package sk.minotra.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.MainCanvas;
import sk.minotra.ui.GroupBox;
import sk.minotra.ui.ImageBar;
import sk.minotra.ui.LevelTimer;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.Point;

public final class Stage {
    public boolean enabled;
    boolean shown = false;
    Image backImage;
    Sprite leftSquare;
    Sprite rightSquare;
    Sprite topSquare;
    Sprite bottomSquare;
    GroupBox groupBox;
    Point levelInfo;
    Image figures;
    ImageBar textureLoader;
    LevelTimer levelTimer;
    int rowHeight = 10;
    NinePatch hintPanel;
    NinePatch topPanel;
    NinePatch bottomPanel;
    int offset = 0;
    int counter = 0;
    boolean timerStarted = false;

    public Stage() {
        shown = false;
    }

    final void startTimer() {
        rowHeight = MainCanvas.screenHeight / 10;
        levelTimer = new LevelTimer(textureLoader.position.y);
        levelTimer.start();
        timerStarted = true;
    }
}
