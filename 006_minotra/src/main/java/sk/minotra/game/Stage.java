/*
 * Holds the sprites, labels and counters of one play stage; startLevel scales the scroll speed to
 * the screen and starts a LevelTimer placed at the texture bar's y, so textureLoader must be set
 * before it is called.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.MainCanvas;
import sk.minotra.ui.GroupBox;
import sk.minotra.ui.ImageBar;
import sk.minotra.ui.LevelTimer;
import sk.minotra.ui.Label;
import sk.minotra.ui.Point;

public final class Stage {
    public boolean enabled;
    boolean loaded = false;
    Image backgroundImage;
    Sprite leftSprite;
    Sprite rightSprite;
    Sprite topSprite;
    Sprite bottomSprite;
    GroupBox buttons;
    Point pointer;
    Image iconImage;
    ImageBar textureLoader;
    LevelTimer levelInfo;
    int speed = 10;
    Label scoreBoard;
    Label lifeBoard;
    Label hintBoard;
    int bonus = 0;
    int lives = 0;
    boolean started = false;

    public Stage() {
        loaded = false;
    }

    final void startLevel() {
        // One tenth of the screen height per step: a 320-pixel screen gives 32.
        speed = MainCanvas.screenHeight / 10;
        levelInfo = new LevelTimer(textureLoader.position.y);
        levelInfo.start();
        started = true;
    }
}
