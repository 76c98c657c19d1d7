/*
 * Lays the two world pictures and the two buttons out in keyPressed and slides them in, then
 * advance moves them and the hand on every call until a chosen exit slide has finished, when it
 * switches screen. keyReleased only shows a button or the hand as pressed; keyRepeated clears that
 * and acts on the key. The images and sprites keyPressed loads are freed again in update.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.engine.Keys;
import sk.minotra.engine.MovingRect;
import sk.minotra.game.GameObject;
import sk.minotra.resources.BorderPainter;

/**
 * The world select (screen 7, between the main menu and the level select): day (world 0) and
 * night (world 1, locked until GameMain.hasSave says it is open). Left and right choose, fire or
 * the left soft key opens the world's level select, the right soft key goes back to the main menu.
 */
public final class PauseScreen implements GameObject {
    private GameMain game;
    private MovingRect[] worlds = new MovingRect[2];
    private MovingRect okButton;
    private MovingRect backButton;
    private MovingRect frame = new MovingRect();
    private int selected = 0;
    private int pressedButton = -1;
    private int nextScreen = -1;

    public PauseScreen(GameMain game) {
        this.game = game;
    }

    public void keyPressed(int prevState) {
        Resources.loadImages(new int[] {14, 15, 66});
        Resources.loadSprites(new int[] {0, 1, 5});
        // Splits the free width into three equal gaps: on a 240-pixel screen with pictures 80 and
        // 70 wide, the gap is 30, so the pictures start at 30 and 140.
        int gap = (GameMain.screenWidth - Resources.imageWidths[14] - Resources.imageWidths[15]) / 3;
        int top = (GameMain.screenHeight - Resources.imageHeights[14]) / 2;
        worlds[0] = new MovingRect(gap, top, Resources.imageWidths[14], Resources.imageHeights[14]);
        worlds[1] = new MovingRect(worlds[0].getRight() + gap, top, Resources.imageWidths[15], Resources.imageHeights[15]);
        okButton = new MovingRect(GameMain.mode, GameMain.screenHeight - GameMain.mode - Resources.spriteHeights[0],
                Resources.spriteWidths[0], Resources.spriteHeights[0]);
        backButton = new MovingRect(GameMain.screenWidth - GameMain.mode - Resources.spriteWidths[0], okButton.y,
                Resources.spriteWidths[0], Resources.spriteHeights[0]);
        MovingRect[] all = {worlds[0], worlds[1], okButton, backButton};
        for (int i = 0; i < all.length; i++) {
            all[i].setOrigin(all[i].x, all[i].y);
            // Coming back from screen 8 they slide in from the left, mirroring leave, which sends
            // them out to the left on the way there.
            if (prevState == 8) {
                all[i].enterFromLeft();
            } else {
                all[i].enterFromRight();
            }
        }
        // The world last chosen gets the focus.
        selected = Level.world;
        GameMain.softKey.focus(worlds[selected]);
    }

    public void update() {
        Resources.unloadImages(new int[] {14, 15, 66});
        Resources.unloadSprites(new int[] {0, 1, 5});
    }

    public void advance(long dt) {
        worlds[0].update();
        worlds[1].update();
        okButton.update();
        backButton.update();
        GameMain.softKey.update();
        // Only the first picture is checked for the end of the slide; nextScreen is cleared before
        // switching so the change happens once, and return skips the refresh.
        if (nextScreen != -1 && worlds[0].isFinished()) {
            int next = nextScreen;
            nextScreen = -1;
            game.setScreen(next);
            return;
        }
        game.refresh();
    }

    public void paint2(Graphics g) {
        for (int i = 0; i < 2; i++) {
            if (i == selected) {
                // The frame grows the picture by unitSize on each side and is drawn before it, so
                // the picture covers its middle.
                frame.x = worlds[i].x - GameMain.unitSize;
                frame.y = worlds[i].y - GameMain.unitSize;
                frame.width = worlds[i].width + 2 * GameMain.unitSize;
                frame.height = worlds[i].height + 2 * GameMain.unitSize;
                BorderPainter.drawFrame(g, Resources.sprites[5], frame);
            }
            worlds[i].drawTileCentered(g, 14 + i);
        }
        if (!GameMain.hasSave) {
            // Image 66 is drawn over the night picture while it is locked.
            worlds[1].drawTileCentered(g, 66);
        }
        okButton.paintLayer(g, pressedButton == 1 ? 1 : 0, 7);
        backButton.paintLayer(g, pressedButton == 0 ? 1 : 0, 6);
        GameMain.softKey.paint(g);
    }

    public void keyReleased(int key) {
        if (Keys.matchesAction(5, key) || Keys.isLeftSoftKey(key)) {
            GameMain.softKey.press();
            // The left soft key shows the ok button pressed; fire only presses the hand.
            pressedButton = Keys.isLeftSoftKey(key) ? 1 : -1;
        } else if (Keys.isRightSoftKey(key)) {
            pressedButton = 0;
        }
    }

    public void keyRepeated(int key) {
        GameMain.softKey.release();
        pressedButton = -1;
        // Once an exit has started, further keys are ignored.
        if (nextScreen != -1) {
            return;
        }
        if (Keys.matchesAction(3, key) || Keys.matchesAction(4, key)) {
            // With two worlds, left and right both just switch to the other one.
            selected = 1 - selected;
            GameMain.softKey.focus(worlds[selected]);
        } else if ((Keys.matchesAction(5, key) || Keys.isLeftSoftKey(key)) && (selected == 0 || GameMain.hasSave)) {
            Level.world = selected;
            leave(8);
        } else if (Keys.isRightSoftKey(key)) {
            leave(3);
        }
    }

    private void leave(int screen) {
        MovingRect[] all = {worlds[0], worlds[1], okButton, backButton};
        for (int i = 0; i < all.length; i++) {
            if (screen == 8) {
                all[i].exitToLeft();
            } else {
                all[i].exitToRight();
            }
        }
        nextScreen = screen;
    }
}
