package sk.minotra.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.input.InputHandler;
import sk.minotra.score.Game;
import sk.minotra.score.ScoreRow;
import sk.minotra.score.Strings;
import sk.minotra.text.Font;
import sk.minotra.ui.GroupBox;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.ParticleEffect;
import sk.minotra.ui.Point;
import sk.minotra.ui.ValueTracker;

public final class GameScreen {
    public boolean active;
    boolean visible = false;
    Image background;
    Sprite s1;
    Sprite s2;
    Sprite s3;
    Font firstMenu;
    Font messageFont;
    ValueTracker hud;
    ScoreRow[] rows;
    GroupBox groupBox;
    NinePatch delayMessage;
    boolean messageVisible = false;
    int messageType = 0;
    int messageTimer = 30;
    Label messageLabel;
    ParticleEffect trail;
    int tick = 0;
    int tickLimit = 20;
    int step = 0;
    boolean paused = false;
    int indexClicket;

    public GameScreen() {
        new Point(-1, -1);
        indexClicket = -1;
        visible = false;
    }

    public final void handleKey(int keyCode) {
        if (messageVisible) {
            return;
        }
        if (InputHandler.isBackPressed(keyCode)) {
            GameScreen2.setState(3);
            visible = false;
            return;
        }
        if (InputHandler.isSelectPressed(keyCode) || InputHandler.isActionPressed(5) || InputHandler.isKeyPressed(53)) {
            indexClicket = -1;
            for (int i = 0; i < rows.length; i++) {
                if (rows[i].focused) {
                    if (rows[i].state == 0) {
                        if (Game.select(i, rows[i].getRecord())) {
                            indexClicket = i;
                            return;
                        }
                    } else if (rows[i].state == 1) {
                        // not enough score to unlock this row
                        if (rows[i].getRecord().requiredScore > GameScreen2.score) {
                            showMessage(rows[i].position.x, rows[i].position.y, 1);
                            return;
                        }
                        trail.clear();
                        trail.emit(rows[i].position.x, rows[i].position.y, 5, -5.0);
                        trail.start();
                        GameScreen2.score -= rows[i].count;
                        rows[i].reset();
                        GameScreen2.saveHighScore(i + 1, rows[i].getRecord());
                        return;
                    } else if (rows[i].state == 2) {
                        showMessage(rows[i].position.x, rows[i].position.y, 2);
                    }
                    return;
                }
            }
        }
    }

    private void showMessage(int x, int y, int type) {
        messageLabel = new Label(x, y,
                messageFont.charsWidth(Strings.infoText.toCharArray()) + messageFont.getHeight(),
                firstMenu.getHeight() * 3);
        messageTimer = 30;
        this.messageType = type;
        messageVisible = true;
    }
}
