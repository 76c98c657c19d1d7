/*
 * Runs the main menu: three stacked menu items with arrows beside the middle one and two corner
 * buttons, plus a quit confirmation shown while state equals bottomState. keyPressed(prevState)
 * builds the layout and picks entry animations, update() unloads the sprites, advance() steps the
 * rects and performs the chosen screen switch, and paint2 draws whichever state is active.
 * keyReleased only sets highlight fields, while keyRepeated changes the selection, toggles audio,
 * opens or answers the quit prompt, or starts the exit animation that advance completes.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;

import sk.minotra.resources.BorderPainter;
import sk.minotra.game.GameObject;
import sk.minotra.engine.Keys;
import sk.minotra.engine.MovingRect;

public final class MainMenuScreen implements GameObject {

    private GameMain game;

    /**
     * Value of state that shows the quit confirmation; state 0 is the menu.
     */
    private int bottomState = 1;

    private int state = 0;

    /**
     * Focused menu item; it starts at 2, the topmost item, since each later item is stacked above
     * the previous one.
     */
    private int selectedItem = 2;

    /**
     * Item painted with the pressed frame; keyReleased copies selectedItem into it on action 5,
     * and advance clears it after the switch.
     */
    private int hoverItem = -1;

    /**
     * Corner button drawn from sprite 1 instead of sprite 0: 1 after the left soft key, 0 after
     * the right, -1 for none.
     */
    private int pressedSide = -1;

    private MovingRect[] sideButtons = new MovingRect[2];

    private MovingRect[] menuItems = new MovingRect[3];

    /**
     * [0] sits at the bottom-right and [1] at the bottom-left, inset by GameMain.mode.
     */
    private MovingRect[] cornerButtons = new MovingRect[2];

    private Image leftImage;

    private Image rightImage;

    /**
     * Horizontal space between the middle item and each arrow, set to screenWidth / 16.
     */
    private int gap = 0;

    /**
     * Set when the selection is confirmed; fireReleased follows once menuItems[2] finishes its
     * exit, and advance switches only when both are true.
     */
    private boolean firePressed = false;

    private boolean fireReleased = false;

    /**
     * Text for the "QUIT" key from data file 0, shown in the confirmation.
     */
    private char[] quitLabel;

    private MovingRect quitButton = null;

    /**
     * Buttons of the confirmation, at the same positions as cornerButtons.
     */
    private MovingRect[] bottomButtons = new MovingRect[2];

    /**
     * Confirmation button drawn from sprite 1: 1 after the left soft key, 0 after the right, -1
     * for none.
     */
    private int bottomPressed = -1;

    public MainMenuScreen(GameMain game) {
        this.game = game;
    }

    /**
     * Builds the layout and starts entry animations by prevState: 1 and 0 bring arrows and corner
     * buttons up from the bottom and items from alternating sides (0 leaves cornerButtons[1] in
     * place), 7, 5 and 9 bring everything in from the left, 4 only refocuses, and other values
     * animate and focus nothing.
     */
    public final void keyPressed(int prevState) {
        this.gap = GameMain.screenWidth / 16;
        GameMain.log("ScreenMainMenu beforeShow() - IN");
        Resources.loadImageById(94);
        Resources.loadSprites(new int[]{4, 5, 0, 1, 2, 12});
        this.rightImage = Resources.images[94];
        this.leftImage = ArrayFiller.fill(this.rightImage, 1);
        this.menuItems[0] = new MovingRect(GameMain.halfWidth - (GameMain.columnWidth >> 1), GameMain.screenHeight - GameMain.smallSize - GameMain.lineHeight, GameMain.columnWidth, GameMain.lineHeight);
        // Each item sits lineHeight + unitSize above the previous one, so menuItems[2] is topmost.
        this.menuItems[1] = new MovingRect(this.menuItems[0], 0, -(GameMain.lineHeight + GameMain.unitSize));
        this.menuItems[2] = new MovingRect(this.menuItems[1], 0, -(GameMain.lineHeight + GameMain.unitSize));
        // The arrows flank menuItems[1] at gap pixels from its sides, aligned with its top.
        this.sideButtons[0] = new MovingRect(this.menuItems[1].x - this.gap - this.rightImage.getWidth(), this.menuItems[1].y, this.leftImage.getWidth(), this.leftImage.getHeight());
        this.sideButtons[1] = new MovingRect(this.menuItems[1].getRight() + this.gap, this.menuItems[1].y, this.rightImage.getWidth(), this.rightImage.getHeight());
        this.sideButtons[0].setOrigin(this.sideButtons[0].x, this.sideButtons[0].y);
        this.sideButtons[1].setOrigin(this.sideButtons[1].x, this.sideButtons[1].y);
        this.menuItems[0].setOrigin(this.menuItems[0].x, this.menuItems[0].y);
        this.menuItems[1].setOrigin(this.menuItems[1].x, this.menuItems[1].y);
        this.menuItems[2].setOrigin(this.menuItems[2].x, this.menuItems[2].y);
        // Passes GameMain.scrollTo a y that is image 13's height plus 10 pixels above the top
        // item's origin.
        GameMain.scrollTo(this.menuItems[2].getOriginY() - Resources.imageHeights[13] - 10);
        this.cornerButtons[0] = new MovingRect(GameMain.screenWidth - GameMain.mode - Resources.spriteWidths[0], GameMain.screenHeight - GameMain.mode - Resources.spriteHeights[0], Resources.spriteWidths[0], Resources.spriteHeights[0]);
        this.cornerButtons[0].setOrigin(this.cornerButtons[0].x, this.cornerButtons[0].y);
        this.cornerButtons[1] = new MovingRect(GameMain.mode, GameMain.screenHeight - GameMain.mode - Resources.spriteHeights[0], Resources.spriteWidths[0], Resources.spriteHeights[0]);
        this.cornerButtons[1].setOrigin(this.cornerButtons[1].x, this.cornerButtons[1].y);
        if (prevState == 1) {
            this.sideButtons[0].enterFromBottom();
            this.sideButtons[1].enterFromBottom();
            this.menuItems[0].enterFromLeft();
            this.menuItems[1].enterFromRight();
            this.menuItems[2].enterFromLeft();
            this.cornerButtons[0].enterFromBottom();
            this.cornerButtons[1].enterFromBottom();
            GameMain.softKey.focus(this.menuItems[2]);
        } else if (prevState == 7 || prevState == 5) {
            GameMain.softKey.focus(this.menuItems[2]);
            this.sideButtons[0].enterFromLeft();
            this.sideButtons[1].enterFromLeft();
            this.menuItems[0].enterFromLeft();
            this.menuItems[1].enterFromLeft();
            this.menuItems[2].enterFromLeft();
            this.cornerButtons[0].enterFromLeft();
            this.cornerButtons[1].enterFromLeft();
        } else if (prevState == 4) {
            GameMain.softKey.focus(this.menuItems[2]);
        } else if (prevState == 9) {
            GameMain.softKey.focus(this.menuItems[2]);
            this.sideButtons[0].enterFromLeft();
            this.sideButtons[1].enterFromLeft();
            this.menuItems[0].enterFromLeft();
            this.menuItems[1].enterFromLeft();
            this.menuItems[2].enterFromLeft();
            this.cornerButtons[0].enterFromLeft();
            this.cornerButtons[1].enterFromLeft();
        } else if (prevState == 0) {
            this.sideButtons[0].enterFromBottom();
            this.sideButtons[1].enterFromBottom();
            this.menuItems[0].enterFromLeft();
            this.menuItems[1].enterFromRight();
            this.menuItems[2].enterFromLeft();
            this.cornerButtons[0].enterFromBottom();
            GameMain.softKey.focus(this.menuItems[2]);
        }
        // Image 94 is released once both arrow images have been taken from it.
        Resources.unloadImage(94);
        this.quitLabel = Resources.dataFiles[0].getString("QUIT").toCharArray();
        this.bottomButtons[0] = new MovingRect(GameMain.screenWidth - GameMain.mode - Resources.spriteWidths[0], GameMain.screenHeight - GameMain.mode - Resources.spriteHeights[0], Resources.spriteWidths[0], Resources.spriteHeights[0]);
        this.bottomButtons[0].setOrigin(this.bottomButtons[0].x, this.bottomButtons[0].y);
        this.bottomButtons[1] = new MovingRect(GameMain.mode, GameMain.screenHeight - GameMain.mode - Resources.spriteHeights[0], Resources.spriteWidths[0], Resources.spriteHeights[0]);
        this.bottomButtons[1].setOrigin(this.bottomButtons[1].x, this.bottomButtons[1].y);
        // The quit box is as wide as the label, centred horizontally, starts one line above the
        // screen centre and is four lines tall; paint2 draws the label two lines above the box's
        // centre.
        this.quitButton = new MovingRect(GameMain.halfWidth - (this.game.resourcePack0.measureText(this.quitLabel) >> 1), GameMain.halfHeight - this.game.resourcePack0.getLineHeight(), this.game.resourcePack0.measureText(this.quitLabel), this.game.resourcePack0.getLineHeight() << 2);
        this.quitButton.setOrigin(this.quitButton.x, this.quitButton.y);
    }

    /**
     * Releases the sprites loaded in keyPressed and drops the arrow images; keyPressed has to run
     * again before the menu is painted.
     */
    public final void update() {
        GameMain.log("ScreenMainMenu afterHide() - IN");
        Resources.unloadSprites(new int[]{4, 5, 0, 1, 2, 12});
        GameMain.log("ScreenMainMenu afterHide() - OUT");
        this.rightImage = null;
        this.leftImage = null;
    }

    /**
     * In state 0 updates the soft key, then either completes a confirmed selection or steps every
     * rect; in any other state it only requests a repaint.
     */
    public final void advance(long elapsed) {
        if (this.state == 0) {
            GameMain.softKey.update();
            if (this.firePressed && this.fireReleased) {
                // Item 2 leads to screen 7, item 1 to screen 5 with the soft key cursor moved one
                // and a half screen widths right, and item 0 to screen 9.
                if (this.selectedItem == 2) {
                    this.game.setScreen(7);
                } else if (this.selectedItem == 1) {
                    this.game.setScreen(5);
                    GameMain.softKey.moveTo(GameMain.screenWidth + GameMain.halfWidth, GameMain.halfHeight);
                } else {
                    this.game.setScreen(9);
                }
                // Resetting the selection to the top item and clearing the flags and hover makes
                // the menu start fresh when shown again.
                MainMenuScreen self = this;
                this.firePressed = false;
                this.fireReleased = false;
                self.selectedItem = 2;
                self.hoverItem = -1;
                return;
            }
            // Waits for menuItems[2] to finish its exit so the next frame can switch.
            if (this.firePressed && this.menuItems[2].isFinished()) {
                this.fireReleased = true;
            }
            for (int i = 0; i < this.menuItems.length; i++) {
                this.menuItems[i].update();
            }
            for (int i = 0; i < this.cornerButtons.length; i++) {
                this.cornerButtons[i].update();
            }
            for (int i = 0; i < this.sideButtons.length; i++) {
                this.sideButtons[i].update();
            }
        } else {
            int state = this.state;
            int i = this.bottomState;
        }
        this.game.refresh();
    }

    /**
     * ArrayFiller.paint draws first as the background; the menu or the confirmation is then drawn
     * depending on state.
     */
    public final void paint2(Graphics graphics) {
        ArrayFiller.paint(graphics);
        if (this.state == 0) {
            this.sideButtons[0].drawImageCentered(graphics, this.leftImage);
            this.sideButtons[1].drawImageCentered(graphics, this.rightImage);
            for (int i = 0; i < this.menuItems.length; i++) {
                // The hovered item gets its border from sprite 5 and its content from sprite 12;
                // the others use sprites 4 and 2.
                if (i == this.hoverItem) {
                    BorderPainter.drawFrame(graphics, Resources.sprites[5], this.menuItems[i]);
                } else {
                    BorderPainter.drawFrame(graphics, Resources.sprites[4], this.menuItems[i]);
                }
            }
            // Content frames run opposite to item order: item 2 uses frame 0, item 1 frame 1 and
            // item 0 frame 2.
            if (this.hoverItem == 2) {
                this.menuItems[2].paintLayerCentered(graphics, 12, 0);
            } else {
                this.menuItems[2].paintLayerCentered(graphics, 2, 0);
            }
            if (this.hoverItem == 1) {
                this.menuItems[1].paintLayerCentered(graphics, 12, 1);
            } else {
                this.menuItems[1].paintLayerCentered(graphics, 2, 1);
            }
            if (this.hoverItem == 0) {
                this.menuItems[0].paintLayerCentered(graphics, 12, 2);
            } else {
                this.menuItems[0].paintLayerCentered(graphics, 2, 2);
            }
            // cornerButtons[0] always shows frame 4, taken from sprite 1 while pressedSide is 0.
            if (this.pressedSide == 0) {
                Resources.sprites[1].setFrame(4);
                ((Layer) Resources.sprites[1]).setPosition(this.cornerButtons[0].x, this.cornerButtons[0].y);
                Resources.sprites[1].paint(graphics);
            } else {
                Resources.sprites[0].setFrame(4);
                ((Layer) Resources.sprites[0]).setPosition(this.cornerButtons[0].x, this.cornerButtons[0].y);
                Resources.sprites[0].paint(graphics);
            }
            // cornerButtons[1] shows frame 0 while audio is enabled and frame 1 while it is off,
            // so it reflects the toggle done by the left soft key.
            if (this.pressedSide == 1) {
                if (GameMain.audio.isEnabled()) {
                    Resources.sprites[1].setFrame(0);
                } else {
                    Resources.sprites[1].setFrame(1);
                }
                ((Layer) Resources.sprites[1]).setPosition(this.cornerButtons[1].x, this.cornerButtons[1].y);
                Resources.sprites[1].paint(graphics);
            } else {
                if (GameMain.audio.isEnabled()) {
                    Resources.sprites[0].setFrame(0);
                } else {
                    Resources.sprites[0].setFrame(1);
                }
                ((Layer) Resources.sprites[0]).setPosition(this.cornerButtons[1].x, this.cornerButtons[1].y);
                Resources.sprites[0].paint(graphics);
            }
            GameMain.softKey.paint(graphics);
        } else if (this.state == this.bottomState) {
            this.game.resourcePack0.drawText(graphics, this.quitLabel, this.quitButton.getCenterX(), this.quitButton.getCenterY() - (this.game.resourcePack0.getLineHeight() << 1), 17);
            // The right confirmation button shows frame 2 and the left frame 3, each from sprite 1
            // while pressed.
            if (this.bottomPressed == 0) {
                Resources.sprites[1].setFrame(2);
                ((Layer) Resources.sprites[1]).setPosition(this.bottomButtons[0].x, this.bottomButtons[0].y);
                Resources.sprites[1].paint(graphics);
            } else {
                Resources.sprites[0].setFrame(2);
                ((Layer) Resources.sprites[0]).setPosition(this.bottomButtons[0].x, this.bottomButtons[0].y);
                Resources.sprites[0].paint(graphics);
            }
            if (this.bottomPressed == 1) {
                Resources.sprites[1].setFrame(3);
                ((Layer) Resources.sprites[1]).setPosition(this.bottomButtons[1].x, this.bottomButtons[1].y);
                Resources.sprites[1].paint(graphics);
                return;
            }
            Resources.sprites[0].setFrame(3);
            ((Layer) Resources.sprites[0]).setPosition(this.bottomButtons[1].x, this.bottomButtons[1].y);
            Resources.sprites[0].paint(graphics);
        }
    }

    /**
     * Only sets highlight state for the active state; the matching actions run in keyRepeated,
     * which then clears pressedSide and bottomPressed.
     */
    public final void keyReleased(int key) {
        if (this.state == 0) {
            if (Keys.matchesAction(5, key)) {
                GameMain.softKey.press();
                this.hoverItem = this.selectedItem;
            }
            if (Keys.isLeftSoftKey(key)) {
                this.pressedSide = 1;
            }
            if (Keys.isRightSoftKey(key)) {
                this.pressedSide = 0;
            }
        } else if (this.state == this.bottomState) {
            if (Keys.isLeftSoftKey(key)) {
                this.bottomPressed = 1;
            }
            if (Keys.isRightSoftKey(key)) {
                this.bottomPressed = 0;
            }
        }
    }

	public final void keyRepeated(int key) {
        if (this.state == 0) {
            // Confirming starts every element's exit to the left; advance switches once
            // menuItems[2] has finished.
            if (Keys.matchesAction(5, key)) {
                this.firePressed = true;
                GameMain.softKey.release();
                this.sideButtons[0].exitToLeft();
                this.sideButtons[1].exitToLeft();
                this.menuItems[0].exitToLeft();
                this.menuItems[1].exitToLeft();
                this.menuItems[2].exitToLeft();
                this.cornerButtons[0].exitToLeft();
                this.cornerButtons[1].exitToLeft();
            }
            // Action 1 moves to the next index, wrapping 2 to 0; action 2 below moves to the
            // previous one, wrapping 0 to 2.
            if (Keys.matchesAction(1, key)) {
                MainMenuScreen self = this;
                self.selectedItem++;
                if (self.selectedItem >= 3) {
                    self.selectedItem = 0;
                }
                GameMain.softKey.focus(self.menuItems[self.selectedItem]);
            }
            if (Keys.matchesAction(2, key)) {
                MainMenuScreen self = this;
                self.selectedItem--;
                if (self.selectedItem < 0) {
                    self.selectedItem = 2;
                }
                GameMain.softKey.focus(self.menuItems[self.selectedItem]);
            }
            // The right soft key opens the quit confirmation.
            if (Keys.isRightSoftKey(key)) {
                this.state = this.bottomState;
            }
            // Toggles audio; only after enabling are all sounds stopped and GameConfig.menuTrack
            // restarted.
            if (Keys.isLeftSoftKey(key)) {
                GameMain.audio.setEnabled(!GameMain.audio.isEnabled());
                if (GameMain.audio.isEnabled()) {
                    GameMain.audio.stopAll();
                    GameMain.audio.play(GameConfig.menuTrack);
                }
            }
        } else if (this.state == this.bottomState) {
            // In the confirmation, the right soft key returns to the menu and the left soft key
            // quits through MainMidlet.exit.
            if (Keys.isRightSoftKey(key)) {
                this.state = 0;
            }
            if (Keys.isLeftSoftKey(key)) {
                MainMidlet.exit();
            }
        }
        // Clears the button highlights set by keyReleased after every handled key.
        this.bottomPressed = -1;
        this.pressedSide = -1;
    }
}
