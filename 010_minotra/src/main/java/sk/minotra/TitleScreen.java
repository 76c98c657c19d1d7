package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.engine.Keys;
import sk.minotra.engine.MovingRect;
import sk.minotra.game.GameObject;

/**
 * The title (screen 0, after the logo): the game's picture slides in and the menu music starts;
 * the left soft key turns the sound on or off (its button stays in its corner for the main menu),
 * fire goes on to the main menu.
 */
public final class TitleScreen implements GameObject {
    private GameMain game;
    private MovingRect picture;
    private MovingRect soundButton;
    private boolean soundPressed = false;
    private boolean leaving = false;

    public TitleScreen(GameMain game) {
        this.game = game;
    }

    public void keyPressed(int prevState) {
        Resources.loadImageById(0);
        Resources.loadSprites(new int[] {0, 1});
        picture = new MovingRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        picture.setOrigin(picture.x, picture.y);
        picture.enterFromRight();
        soundButton = new MovingRect(GameMain.mode, GameMain.screenHeight - GameMain.mode - Resources.spriteHeights[0],
                Resources.spriteWidths[0], Resources.spriteHeights[0]);
        if (GameMain.audio.isEnabled()) {
            GameMain.audio.play(GameConfig.menuTrack);
        }
    }

    public void update() {
        Resources.unloadImage(0);
        Resources.unloadSprites(new int[] {0, 1});
    }

    public void advance(long dt) {
        picture.update();
        if (leaving && picture.isFinished()) {
            leaving = false;
            game.setScreen(3);
            return;
        }
        game.refresh();
    }

    public void paint2(Graphics g) {
        picture.drawTileCentered(g, 0);
        soundButton.paintLayer(g, soundPressed ? 1 : 0, GameMain.audio.isEnabled() ? 0 : 1);
    }

    public void keyReleased(int key) {
        soundPressed = Keys.isLeftSoftKey(key);
    }

    public void keyRepeated(int key) {
        soundPressed = false;
        if (Keys.isLeftSoftKey(key)) {
            GameMain.audio.setEnabled(!GameMain.audio.isEnabled());
            if (GameMain.audio.isEnabled()) {
                GameMain.audio.play(GameConfig.menuTrack);
            }
        } else if (Keys.matchesAction(5, key) && !leaving) {
            leaving = true;
            picture.exitToLeft();
        }
    }
}
