/*
 * Turns key presses on a list of score rows into actions. The back key hands control to
 * GameScreen2 state 3. A select key acts on the first focused row according to its state: it
 * selects the row's record through Game, spends GameScreen2.score to reset and save the row, or
 * shows a message. showMessage sizes a NinePatch from the two menu fonts and sets finished, after
 * which handleKey drops every key; rows, trail and both fonts must be set before keys arrive.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.util.InputHandler;
import sk.minotra.score.Game;
import sk.minotra.score.ScoreRow;
import sk.minotra.score.Strings;
import sk.minotra.font.Font;
import sk.minotra.ui.GroupBox;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.Trail;
import sk.minotra.ui.Point;
import sk.minotra.ui.ValueTracker;

public final class GameScreen {
    public boolean active;
    boolean initialized = false;
    Image overlayImage;
    Sprite cursorSprite;
    Sprite arrowSprite;
    Sprite highlightSprite;
    Font firstMenu;
    Font secondMenu;
    ValueTracker hudLayer;
    ScoreRow[] rows;
    GroupBox camera;
    NinePatch message;
    boolean finished = false;
    int phase = 0;
    int delay = 30;
    Label messageLabel;
    // the back button
    Label timer;
    Trail trail;
    int scoreTicks = 0;
    int maxDelay = 20;
    int counter = 0;
    boolean locked = false;
    int selectedIndex;

    public GameScreen() {
        new Point(-1, -1);
        selectedIndex = -1;
        initialized = false;
    }

    public final void handleKey(int keyCode) {
        // Set by showMessage; while it is true every key is dropped here.
        if (finished) {
            return;
        }
        if (InputHandler.isBackPressed(keyCode)) {
            GameScreen2.setState(3);
            // initialized is cleared so the screen counts as not set up after leaving it.
            initialized = false;
            return;
        }
        if (InputHandler.isSelectPressed(keyCode) || InputHandler.isActionPressed(5) || InputHandler.isKeyPressed(53)) {
            // Cleared first, so selectedIndex stays -1 unless Game.select accepts a row below.
            selectedIndex = -1;
            for (int i = 0; i < rows.length; i++) {
                if (rows[i].focused) {
                    // State 0 rows are offered to Game.select; a refused selection still ends the
                    // loop at the return after this chain.
                    if (rows[i].state == 0) {
                        if (Game.select(i, rows[i].getRecord())) {
                            selectedIndex = i;
                            return;
                        }
                    } else if (rows[i].state == 1) {
                        // not enough score to unlock this row
                        if (rows[i].getRecord().reward > GameScreen2.score) {
                            showMessage(rows[i].position.x, rows[i].position.y, 1);
                            return;
                        }
                        // With enough score, the trail plays from the row's position, the row's
                        // count is taken from the score, and the row is reset before it is saved.
                        trail.clear();
                        trail.emit(rows[i].position.x, rows[i].position.y, 5, -5.0);
                        trail.start();
                        GameScreen2.score -= rows[i].count;
                        rows[i].reset();
                        // Rows are saved with 1-based numbers, so row 0 is stored as 1.
                        GameScreen2.saveHighScore(i + 1, rows[i].getRecord());
                        return;
                    } else if (rows[i].state == 2) {
                        showMessage(rows[i].position.x, rows[i].position.y, 2);
                    }
                    // Every branch returns here or earlier, so only the first focused row is acted
                    // on.
                    return;
                }
            }
        }
    }

    private void showMessage(int x, int y, int type) {
        // Width is the info text measured in secondMenu plus one secondMenu line height as
        // padding; height is three firstMenu lines, so a 10-pixel firstMenu gives 30.
        message = new NinePatch(x, y,
                secondMenu.charsWidth(Strings.infoText.toCharArray()) + secondMenu.getHeight(),
                firstMenu.getHeight() * 3);
        delay = 30;
        // phase keeps which message applies: 1 for too little score, 2 for a state-2 row.
        this.phase = type;
        finished = true;
    }
}
