/*
 * Runs the opening menu as a small state machine: a timed splash, then a timed title, then a
 * language grid picked with keys, then a dialog whose answer turns sound on or off before handing
 * over to LevelScreen. update handles the time-based steps and repaints. keyPressed handles input
 * for each step. paint draws the background and whatever the current step shows. All three read
 * the shared state field, which only changeState moves. loadResources must run before paint,
 * because it fetches the sheets from SpriteAssets and builds the title, flag and button
 * rectangles; the dialog rectangle is built later, when the language is confirmed.
 */
package sk.minotra.game;

import app.assets.SpriteAssets;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameConfig;
import sk.minotra.GameScreenCanvas;
import sk.minotra.Resources;
import sk.minotra.effects.Input;
import sk.minotra.effects.Rect;
import sk.minotra.font.Font;

public final class MenuScreen implements Screen {

    static {
        new Random();
    }

    /**
     * Current step: 0 splash, 1 title, 2 language grid, 3 sound dialog. changeState only ever adds
     * one to it, so the steps run strictly in that order.
     */
    private int state;

    /**
     * Index of the highlighted flag, counted row-major over the 3-by-2 grid. The same index
     * selects flagRects, languageCodes and the flag sprite frame, and it is passed on to
     * LevelScreen.
     */
    private int selectedLanguage;

    /**
     * Sum of update's elapsed time since the last reset in changeState; the splash and the title
     * each end once it passes 1500.
     */
    private long timer = 0;

    private GameScreenCanvas canvas = null;

    private Rect screenRect;

    private Rect titleRect = null;
    private Rect dialogRect = null;
    private Rect leftButtonRect = null;
    private Rect rightButtonRect = null;
    private Rect[] flagRects = new Rect[6];
    private Image backgroundImage = null;
    private Image titleImage = null;
    private Image splashImage = null;
    private Image buttonImage = null;
    private Sprite flagsSprite = null;
    private Sprite buttonIconSprite = null;
    private Sprite frameSprite = null;
    private Sprite pointerSprite = null;
    private Font textFont = null;
    private Font dialogFont = null;
    /**
     * Matches the flag grid order: indices 0 and 1 fill the top row, 2 and 3 the middle row, and 4
     * and 5 the bottom row.
     */
    private String[] languageCodes = {"en", "de", "fr", "es", "pt", "it"};

    public MenuScreen(GameScreenCanvas game) {
        this.canvas = game;
        this.screenRect = new Rect(0, 0, GameScreenCanvas.screenWidth, GameScreenCanvas.screenHeight);
        // The assets load here, but the fields are only filled in loadResources, which reads them
        // from SpriteAssets.
        SpriteAssets.loadAssets();
    }

    /**
     * Copies the shared assets into fields and derives every fixed rectangle from image sizes and
     * the screen size; paint reads all of them, so this must come first.
     */
    @Override
    public final void loadResources() {
        this.backgroundImage = SpriteAssets.sheetImage3;
        this.titleImage = SpriteAssets.sheetImage5;
        this.splashImage = SpriteAssets.sheetImage6;
        this.buttonImage = SpriteAssets.sheetImage4;
        this.flagsSprite = SpriteAssets.sprite9;
        this.buttonIconSprite = SpriteAssets.sprite10;
        this.frameSprite = SpriteAssets.sprite11;
        this.pointerSprite = SpriteAssets.sprite20;
        this.textFont = SpriteAssets.font0;
        this.dialogFont = SpriteAssets.font1;
        int titleW = this.titleImage.getWidth();
        int titleH = this.titleImage.getHeight();
        // Centers the title; with a 240-wide screen and a 100-wide title, titleX = 120 - 50 = 70.
        int titleX = (GameScreenCanvas.screenWidth >> 1) - (titleW >> 1);
        int titleY = (GameScreenCanvas.screenHeight >> 1) - (titleH >> 1);
        this.titleRect = new Rect(titleX, titleY, titleW, titleH);
        // flags are laid out in a grid of 3 rows by 2 columns
        int offX = (this.screenRect.width >> 2) - (((Layer) this.flagsSprite).getWidth() >> 1);
        // Each flag is centered in its half-width column: offX is a quarter of the screen width
        // less half a flag, and the second column sits half a screen further right. With width 240
        // and flag width 64, the columns start at 28 and 148. spacingY is half the space above a
        // vertically centered flag.
        int spacingY = (this.screenRect.centerY() - (((Layer) this.flagsSprite).getHeight() >> 1)) >> 1;
        int offY = spacingY - (((Layer) this.flagsSprite).getHeight() >> 1);
        int index = 0;
        int x = offX;
        int y = offY;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 2; j++) {
                // Rects are filled row-major, two per row, so index parity gives the column and
                // index / 2 gives the row.
                this.flagRects[index] = new Rect(x, y, ((Layer) this.flagsSprite).getWidth(), ((Layer) this.flagsSprite).getHeight());
                index++;
                x += this.screenRect.width >> 1;
            }
            // The next row is lower by spacingY plus half a flag height, and x returns to the left
            // column.
            y += spacingY + (((Layer) this.flagsSprite).getHeight() >> 1);
            x = offX;
        }
        int btnW = this.buttonImage.getWidth();
        int btnH = this.buttonImage.getHeight();
        // Each button sits a quarter of its width in from its side edge and a quarter of its
        // height above the bottom edge. The right button mirrors the left: with btnW 80 and a
        // right edge of 240, leftX is 20 and the right button's x is 240 - 20 - 80 = 140.
        int leftX = btnW >> 2;
        int leftY = this.screenRect.bottom() - btnH - (btnH >> 2);
        this.leftButtonRect = new Rect(leftX, leftY, btnW, btnH);
        this.rightButtonRect = new Rect((this.screenRect.right() - leftX) - btnW, leftY, btnW, btnH);
    }

    /**
     * Only the splash and title advance on time; the other steps wait for keys. A repaint is
     * requested on every call, so each tick redraws.
     */
    @Override
    public final void update(long timeElapsed) {
        this.timer += timeElapsed;
        switch (this.state) {
            case 0:
                if (this.timer > 1500) {
                    // Both changeState(4) here and changeState(3) below reset the timer and add
                    // one to state; the argument picks an action, not the target step.
                    changeState(4);
                    break;
                }
                break;
            case 1:
                if (this.timer > 1500) {
                    changeState(3);
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
        }
        ((Canvas) this.canvas).repaint();
    }

    /**
     * Any key skips the splash or title early, through the same calls update makes on timeout.
     */
    @Override
    public final void keyPressed(int keyCode) {
        switch (this.state) {
            case 0:
                changeState(4);
                break;
            case 1:
                changeState(3);
                break;
            case 2:
                // Confirming applies the language and opens the sound dialog.
                if (Input.isKeyHeld(53) || Input.isActionHeld(5)) {
                    changeState(0);
                } else if (Input.isKeyHeld(52) || Input.isActionHeld(3)) {
                    // Left and right step the row-major index by one. Stepping left from the start
                    // of a row therefore lands at the end of the row above. Results clamp to 0 and
                    // to the last flag frame instead of wrapping.
                    this.selectedLanguage--;
                    if (this.selectedLanguage < 0) {
                        this.selectedLanguage = 0;
                    }
                } else if (Input.isKeyHeld(54) || Input.isActionHeld(4)) {
                    this.selectedLanguage++;
                    if (this.selectedLanguage >= this.flagsSprite.getFrameSequenceLength()) {
                        this.selectedLanguage = this.flagsSprite.getFrameSequenceLength() - 1;
                    }
                } else if (Input.isKeyHeld(50) || Input.isActionHeld(1)) {
                    // Up and down step by two, which is one whole row. From index 1, up gives -1,
                    // which clamps to 0.
                    this.selectedLanguage -= 2;
                    if (this.selectedLanguage < 0) {
                        this.selectedLanguage = 0;
                    }
                } else if (Input.isKeyHeld(56) || Input.isActionHeld(2)) {
                    this.selectedLanguage += 2;
                    if (this.selectedLanguage >= this.flagsSprite.getFrameSequenceLength()) {
                        this.selectedLanguage = this.flagsSprite.getFrameSequenceLength() - 1;
                    }
                }
                break;
            case 3:
                // A pressed key enables sound and a released key disables it; a key that matches
                // neither leaves the dialog open.
                if (Input.isPressed(keyCode)) {
                    changeState(1);
                    break;
                } else if (Input.isReleased(keyCode)) {
                    changeState(2);
                    break;
                }
                break;
        }
    }

    @Override
    public final void keyReleased(int keyCode) {
    }

    @Override
    public final void unloadResources() {
    }

    /**
     * The background is drawn first on every frame, and the current step's layer goes on top of
     * it.
     */
    @Override
    public final void paint(Graphics g) {
        Resources.drawImageInRect(g, this.backgroundImage, this.screenRect);
        switch (this.state) {
            case 0:
                if (this.splashImage != null) {
                    Resources.drawImageInRect(g, this.splashImage, this.screenRect);
                    break;
                }
                break;
            case 1:
                Resources.drawImageInRect(g, this.titleImage, this.titleRect);
                break;
            case 2:
                for (int i = 0; i < this.flagRects.length; i++) {
                    Resources.drawSpriteInRect(g, this.flagsSprite, this.flagRects[i], i);
                }
                Rect pointerRect = null;
                // This inner switch only runs while state is 2, so its case always matches and
                // pointerRect is always set.
                switch (this.state) {
                    case 2:
                        pointerRect = new Rect(this.flagRects[this.selectedLanguage]);
                        // The pointer starts an eighth of a flag width left of the flag's center,
                        // with its top half a flag height above the flag's bottom, so it overlaps
                        // the lower half of the flag.
                        pointerRect.x = this.flagRects[this.selectedLanguage].centerX() - (((Layer) this.flagsSprite).getWidth() >> 3);
                        pointerRect.y = this.flagRects[this.selectedLanguage].bottom() - (((Layer) this.flagsSprite).getHeight() >> 1);
                        // On screens 287 pixels tall or less, the pointer moves a further eighth
                        // of the pointer's width both left and up.
                        if (this.screenRect.height <= 287) {
                            pointerRect.x -= ((Layer) this.pointerSprite).getWidth() >> 3;
                            pointerRect.y -= ((Layer) this.pointerSprite).getWidth() >> 3;
                            break;
                        }
                        break;
                }
                if (pointerRect != null) {
                    Resources.drawSpriteInRect(g, this.pointerSprite, pointerRect, 0);
                    break;
                }
                break;
            case 3:
                // dialog frame drawn from a 3x3 set of border tiles
                Rect rect = this.dialogRect;
                // dialogRect is created in changeState(0) in the same call that enters this step.
                // It is a whole number of tiles wide and exactly three tiles high, so rows is 3
                // here.
                int cols = rect.width / ((Layer) this.frameSprite).getWidth();
                int rows = rect.height / ((Layer) this.frameSprite).getHeight();
                int posX = rect.x;
                int posY = rect.y;
                for (int y = 0; y < rows; y++) {
                    // Frames form a 3-by-3 grid: the top row uses 0, 1, 2, middle rows use 3, 4,
                    // 5, and the bottom row uses 6, 7, 8, each as left cap, inner tile and right
                    // cap.
                    if (y == 0) {
                        Resources.drawSpriteAt(g, this.frameSprite, posX, posY, 0);
                    } else if (y == rows - 1) {
                        Resources.drawSpriteAt(g, this.frameSprite, posX, posY, 6);
                    } else {
                        Resources.drawSpriteAt(g, this.frameSprite, posX, posY, 3);
                    }
                    int posX2 = posX + ((Layer) this.frameSprite).getWidth();
                    // Inner tiles cover columns 1 to cols - 2. The right cap is drawn after the
                    // loop at posX2, so with cols 2 the two caps meet and no inner tile is drawn.
                    for (int x = 1; x < cols - 1; x++) {
                        if (y == 0) {
                            Resources.drawSpriteAt(g, this.frameSprite, posX2, posY, 1);
                        } else if (y == rows - 1) {
                            Resources.drawSpriteAt(g, this.frameSprite, posX2, posY, 7);
                        } else {
                            Resources.drawSpriteAt(g, this.frameSprite, posX2, posY, 4);
                        }
                        posX2 += ((Layer) this.frameSprite).getWidth();
                    }
                    if (y == 0) {
                        Resources.drawSpriteAt(g, this.frameSprite, posX2, posY, 2);
                    } else if (y == rows - 1) {
                        Resources.drawSpriteAt(g, this.frameSprite, posX2, posY, 8);
                    } else {
                        Resources.drawSpriteAt(g, this.frameSprite, posX2, posY, 5);
                    }
                    posX = rect.x;
                    posY += ((Layer) this.frameSprite).getHeight();
                }
                // This is the same text entry changeState(0) measured to size the dialog, loaded
                // for the chosen language.
                char[] sampleText = Resources.texts[0].getText(13).toCharArray();
                this.dialogFont.draw(g, sampleText, rect.centerX(), rect.centerY(), 3);
                // The left button carries icon frame 0 and the right one frame 1. Each icon is
                // centered by subtracting half its size from its button's center.
                Resources.drawImageInRect(g, this.buttonImage, this.leftButtonRect);
                Resources.drawSpriteAt(g, this.buttonIconSprite, this.leftButtonRect.centerX() - (((Layer) this.buttonIconSprite).getWidth() >> 1), this.leftButtonRect.centerY() - (((Layer) this.buttonIconSprite).getHeight() >> 1), 0);
                Resources.drawImageInRect(g, this.buttonImage, this.rightButtonRect);
                Resources.drawSpriteAt(g, this.buttonIconSprite, this.rightButtonRect.centerX() - (((Layer) this.buttonIconSprite).getWidth() >> 1), this.rightButtonRect.centerY() - (((Layer) this.buttonIconSprite).getHeight() >> 1), 1);
                break;
        }
    }

    @Override
    public final void showNotify() {
    }

    @Override
    public final void hideNotify() {
    }

    @Override
    public final void pause() {
    }

    /**
     * The argument is an action code, not the next state. Codes 3 and 4 reset the timer and
     * advance one step. Code 0 applies the chosen language and advances to the dialog. Codes 1 and
     * 2 leave the menu with sound on or off.
     */
    private void changeState(int state) {
        switch (state) {
            case 3:
            case 4:
                this.timer = 0;
                this.state++;
                break;
            case 0:
                // The language must be set and the texts loaded before entry 13 is read below.
                Resources.setLanguage(this.languageCodes[this.selectedLanguage]);
                Resources.loadTexts(0);
                this.state++;
                String sound = Resources.texts[0].getText(13);
                char[] sampleText = sound.toCharArray();
                // dialog width is the text width rounded up to whole frame tiles plus one tile each side
                int w = (this.textFont.stringWidth(sampleText, 0, sampleText.length) / ((Layer) this.frameSprite).getWidth() + 2) * ((Layer) this.frameSprite).getWidth();
                // Width example: text 100 pixels wide with 16-pixel tiles gives (100 / 16 + 2) *
                // 16 = (6 + 2) * 16 = 128. The height is always three tiles, and the rectangle is
                // centered on the screen.
                int h = ((Layer) this.frameSprite).getHeight() * 3;
                this.dialogRect = new Rect(this.screenRect.centerX() - (w >> 1), this.screenRect.centerY() - (h >> 1), w, h);
                break;
            case 1:
                // Both exits release the shared sprite assets and replace this screen with a
                // LevelScreen given the chosen language index; they differ only in the sound
                // setting.
                GameConfig.setSoundEnabled(true);
                SpriteAssets.releaseAssets();
                this.canvas.replaceScreen(new LevelScreen(this.canvas, this.selectedLanguage));
                break;
            case 2:
                GameConfig.setSoundEnabled(false);
                SpriteAssets.releaseAssets();
                this.canvas.replaceScreen(new LevelScreen(this.canvas, this.selectedLanguage));
                break;
        }
    }
}
