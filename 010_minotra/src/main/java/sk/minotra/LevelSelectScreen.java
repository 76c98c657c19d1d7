/*
 * Shows a two-page grid of 16 level cells for Level.world, with a brief text panel, a preview
 * image, side arrows and two corner buttons, all held as MovingRect objects that slide in and out.
 * keyPressed(prevState) loads resources, lays everything out from screen and sprite sizes and
 * starts the entry animations; update() unloads those resources again. advance() steps every rect
 * each frame and performs a pending screen switch, and paint2 draws the current state. keyReleased
 * only sets highlight state, while keyRepeated moves the selection, pages the grid and requests an
 * exit through the pressFlag, releaseFlag and mode fields that advance reads.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.game.GameObject;
import sk.minotra.engine.Keys;
import sk.minotra.engine.MovingRect;
import sk.minotra.text.TextArea;

public final class LevelSelectScreen implements GameObject {

    private GameMain game;

    /**
     * Which corner button paints highlighted: 1 for topBars[1] after the left soft key, 0 for
     * topBars[0] after the right one, -1 for neither; keyRepeated resets it to -1.
     */
    private int hoverSide = -1;

    /**
     * Pending exit set in keyRepeated: 0 leads to screen 7 after the exit animation, 1 leads to
     * screen 4 for the chosen level, -1 means none.
     */
    private int mode = -1;

    /**
     * Focused cell from 0 to 15; indices 0 to 7 belong to page 0 and 8 to 15 to page 1.
     */
    private int selectedIndex = 0;

    /**
     * A cell's index is col + row * 4 + page * 8, so page 1, row 1, col 2 is 2 + 4 + 8 = 14.
     */
    private MovingRect[] cells = new MovingRect[16];

    /**
     * Corner buttons: [0] sits at the bottom-right and [1] at the bottom-left, each inset by
     * GameMain.mode from the screen edges.
     */
    private MovingRect[] topBars = new MovingRect[2];

    /**
     * Strips to the left and right of the grid, as wide as the left margin and one rowHeight tall,
     * that hold the arrow images.
     */
    private MovingRect[] bottomBars = new MovingRect[2];

    private int cellSpacing = 0;

    private int rowGap = 0;

    private int leftMargin = 0;

    private int rowHeight = 0;

    private int startX = 0;

    private int startY = 0;

    private int cellWidth = 0;

    private int cellHalf = 0;

    private int cellHeight = 0;

    private int textOffset = 0;

    private int labelSpacing = 0;

    private int textTopOffset = 0;

    /**
     * Cell captions "1" to "16" as char arrays, rebuilt on each keyPressed.
     */
    private char[][] labels = new char[16][];

    /**
     * Set when an exit is requested; advance switches screens only when both this and releaseFlag
     * are true.
     */
    private boolean pressFlag = false;

    /**
     * Set together with pressFlag for a level pick, or later by advance once topBars[0] has
     * finished its exit for the back action.
     */
    private boolean releaseFlag = false;

    /**
     * Sprite 7, drawn in three slots under each cell; frame 0 marks the slots counted by the
     * level's map value and frame 1 the rest.
     */
    private Sprite cursorSprite = null;

    private int spriteStep = 0;

    private MovingRect headerBar;

    private MovingRect titleBar;

    private MovingRect panel;

    private MovingRect footer;

    private int titleY = 0;

    private int titleBottom = 0;

    private Image topImage;

    private Image bottomImage;

    /**
     * Copies of image 18 needed to span the screen width along headerBar.
     */
    private int tileCountX;

    /**
     * Also a horizontal count: copies of image 17 needed to span the screen width along titleBar.
     */
    private int tileCountY;

    /**
     * Vertical space between the grid and headerBar; keyPressed resets it to screenHeight / 23.
     */
    private int titleGap = 10;

    private TextArea font = null;

    private Image leftArrow = null;

    private Image rightArrow = null;

    /**
     * Image id of the loaded preview, drawn centred in footer.
     */
    private int currentLevel;

    /**
     * iconX and iconY place image 16 inside a cell; keyPressed sets them to 8/13 of the cell width
     * and 200/443 of the cell height.
     */
    private int iconX = 0;

    private int iconY = 0;

    /**
     * Image id currently held by loadTile, or -1 when none is loaded.
     */
    private int loadedTile = -1;

    public LevelSelectScreen(GameMain game) {
        this.game = game;
    }

    /**
     * Prepares the screen: loads images 16, 17, 18 and 95 and sprites 0, 1, 6 and 7, computes the
     * layout, builds every MovingRect and starts their entry animations. advance and paint2
     * dereference the rects and images created here, so this has to run before them.
     */
    public final void keyPressed(int prevState) {
        this.titleGap = GameMain.screenHeight / 23;
        Resources.loadImages(new int[]{16, 17, 18, 95});
        Resources.loadSprites(new int[]{0, 1, 6, 7});
        this.rightArrow = Resources.images[95];
        // The left arrow is produced from the right arrow image by ArrayFiller.fill with argument
        // 1.
        this.leftArrow = ArrayFiller.fill(this.rightArrow, 1);
        this.topImage = Resources.images[18];
        this.bottomImage = Resources.images[17];
        this.cursorSprite = Resources.sprites[7];
        this.cellWidth = Resources.spriteWidths[6];
        this.cellHeight = Resources.spriteHeights[6];
        this.cellHalf = this.cellWidth / 2;
        // Splits the width left over by three sprite-7 slots into four gaps; e.g. cellWidth 40 and
        // slot width 10 give (40 - 30) / 4 = 2, textOffset 4, and slots at x + 4, x + 16 and x +
        // 28.
        this.labelSpacing = (this.cellWidth - (3 * Resources.spriteWidths[7])) / 4;
        this.textOffset = this.labelSpacing + 2;
        // The slot row is placed cellWidth pixels below the top of its cell.
        this.textTopOffset = this.cellWidth;
        this.spriteStep = Resources.spriteWidths[7];
        int[] iArr = Resources.spriteHeights;
        this.cellSpacing = GameMain.screenWidth / 24;
        // Centres four cells and three gaps horizontally; e.g. width 240, spacing 240 / 24 = 10
        // and cell width 40 give (240 - 30 - 160) / 2 = 25.
        this.leftMargin = (GameMain.screenWidth - (this.cellSpacing * 3) - (Resources.spriteWidths[6] << 2)) / 2;
        this.rowGap = GameMain.screenHeight / 20;
        // Height of both grid rows plus the gap between them, used for the side strips and to
        // place headerBar.
        this.rowHeight = (2 * Resources.spriteHeights[6]) + this.rowGap;
        this.startY = (5 * GameMain.screenHeight) / 47;
        this.startX = this.leftMargin;
        // Both pages share the same on-screen grid: the origin is recorded before page 1 cells are
        // shifted one screen width right, so they start off screen and later slide to the same
        // spots as page 0.
        for (int page = 0; page < 2; page++) {
            for (int col = 0; col < 4; col++) {
                for (int row = 0; row < 2; row++) {
                    this.cells[col + (row << 2) + (page << 3)] = new MovingRect(this.startX + (col * (this.cellWidth + this.cellSpacing)), this.startY + (row * (this.cellHeight + this.rowGap)), this.cellWidth, this.cellHeight);
                    this.cells[col + (row << 2) + (page << 3)].setOriginX(this.cells[col + (row << 2) + (page << 3)].x);
                    if (page == 1) {
                        MovingRect movingRect = this.cells[col + (row << 2) + (page << 3)];
                        movingRect.x = (col * (this.cellWidth + this.cellSpacing)) + this.startX + GameMain.screenWidth;
                    }
                    this.cells[col + (row << 2) + (page << 3)].setOriginY(this.cells[col + (row << 2) + (page << 3)].y);
                }
            }
        }
        // The soft key cursor starts on cell 0, matching selectedIndex 0.
        GameMain.softKey.focus(this.cells[0]);
        for (int i = 0; i < 16; i++) {
            this.labels[i] = new StringBuffer().append(i + 1).toString().toCharArray();
        }
        this.game.resourcePack1.init();
        int cellHeight2 = this.cellHeight;
        int cellWidth2 = this.cellWidth;
        this.topBars[0] = new MovingRect((GameMain.screenWidth - GameMain.mode) - Resources.spriteWidths[0], (GameMain.screenHeight - GameMain.mode) - Resources.spriteHeights[0], Resources.spriteWidths[0], Resources.spriteHeights[0]);
        this.topBars[0].setOrigin(this.topBars[0].x, this.topBars[0].y);
        this.topBars[1] = new MovingRect(GameMain.mode, (GameMain.screenHeight - GameMain.mode) - Resources.spriteHeights[0], Resources.spriteWidths[0], Resources.spriteHeights[0]);
        this.topBars[1].setOrigin(this.topBars[1].x, this.topBars[1].y);
        // Only when arriving from screen 7 do the corner buttons slide in; for other values they
        // are left where they were built.
        if (prevState == 7) {
            this.topBars[1].enterFromRight();
            this.topBars[0].enterFromRight();
        }
        // headerBar is centred vertically on the point titleGap below the two grid rows.
        this.titleY = (this.startY + this.rowHeight) + this.titleGap;
        this.titleY -= Resources.imageHeights[18] / 2;
        // titleBar starts one pixel above the corner buttons' origin row.
        this.titleBottom = this.topBars[1].getOriginY() - 1;
        this.headerBar = new MovingRect(0, this.titleY, GameMain.screenWidth, Resources.imageHeights[18]);
        this.titleBar = new MovingRect(0, this.titleBottom, GameMain.screenWidth, Resources.imageHeights[17]);
        this.headerBar.setOrigin(this.headerBar.x, this.headerBar.y);
        this.titleBar.setOrigin(this.titleBar.x, this.titleBar.y);
        // The panel takes the right two thirds of the width, less 2 pixels, between headerBar and
        // titleBar; e.g. width 240 gives x 80 and width 158, and footer then fills the left 80
        // pixels at the same height.
        this.panel = new MovingRect((GameMain.screenWidth - ((GameMain.screenWidth * 2) / 3)), this.headerBar.getBottom(), ((GameMain.screenWidth * 2) / 3) - 2, this.titleBar.y - this.headerBar.getBottom());
        this.panel.setOrigin(this.panel.x, this.panel.y);
        this.footer = new MovingRect(0, this.panel.y, this.panel.x, this.panel.height);
        this.footer.setOrigin(this.footer.x, this.footer.y);
        this.headerBar.enterFromRight();
        this.titleBar.enterFromRight();
        this.panel.enterFromRight();
        this.footer.enterFromRight();
        // The +1 covers leftover width; e.g. 240 / 50 gives 4 tiles leaving 40 pixels, so 5 are
        // drawn.
        this.tileCountX = (GameMain.screenWidth / Resources.imageWidths[18]) + 1;
        this.tileCountY = (GameMain.screenWidth / Resources.imageWidths[17]) + 1;
        this.font = new TextArea(this.game.resourcePack0);
        // The brief starts with level 0, matching the initial selection, and wraps to the panel
        // width.
        this.font.setText(Level.getBrief(Level.world, 0), this.panel.width);
        this.bottomBars[0] = new MovingRect(0, this.startY, this.startX, this.rowHeight);
        this.bottomBars[1] = new MovingRect(GameMain.screenWidth - this.bottomBars[0].width, this.startY, this.bottomBars[0].width, this.rowHeight);
        this.bottomBars[0].setOrigin(this.bottomBars[0].x, this.bottomBars[0].y);
        this.bottomBars[1].setOrigin(this.bottomBars[1].x, this.bottomBars[1].y);
        this.bottomBars[0].enterFromRight();
        this.bottomBars[1].enterFromRight();
        // Page 0 cells slide in from the right; page 1 stays off screen.
        setPageVisible(0, false);
        this.selectedIndex = 0;
        // Loads the preview for level 0 so paint2 has an image for footer.
        loadTile(Level.world, 0);
        this.iconX = (this.cellWidth << 3) / 13;
        this.iconY = (this.cellHeight * 200) / 443;
    }

    // Keeps only the preview image of the selected level loaded
    private void loadTile(int world, int index) {
        // Does nothing when the selected level uses the icon already loaded, so moving between
        // levels with the same icon keeps it.
        if (this.loadedTile != Level.getIconCode(world, index)) {
            // The previous icon is unloaded first, so this method holds at most one preview image
            // at a time.
            if (this.loadedTile != -1) {
                Resources.unloadImage(this.loadedTile);
            }
            int tile = Level.getIconCode(world, index);
            if (Resources.images[tile] == null) {
                Resources.loadImageById(tile);
            }
            this.loadedTile = tile;
            this.currentLevel = tile;
        }
    }

    /**
     * Releases what keyPressed loaded, including the preview image, and nulls the references;
     * advance and paint2 dereference font and footer, so keyPressed has to run again before them.
     */
    public final void update() {
        Resources.unloadImages(new int[]{16, 17, 18, 95});
        Resources.unloadSprites(new int[]{0, 1, 6, 7});
        Resources.unloadImage(this.loadedTile);
        this.loadedTile = -1;
        this.cursorSprite = null;
        this.topImage = null;
        this.bottomImage = null;
        this.font = null;
        this.footer = null;
        this.leftArrow = null;
        this.rightArrow = null;
    }

    /**
     * Per-frame step: updates the soft key, then either performs a pending exit and returns, or
     * steps every MovingRect and requests a repaint.
     */
    public final void advance(long elapsed) {
        GameMain.softKey.update();
        // For the back action both flags are true one frame after topBars[0] finished its exit;
        // for a level pick they are set together.
        if (this.pressFlag && this.releaseFlag) {
            if (this.mode == 0) {
                this.game.setScreen(7);
            } else if (this.mode == 1) {
                // The chosen cell object itself is assigned to GameMain.viewport, so that cell
                // moves up by half of sprite 9's height and takes that height; e.g. height 20
                // moves it up 10.
                MovingRect tile = this.cells[this.selectedIndex];
                GameMain.viewport = tile;
                MovingRect movingRect = tile;
                movingRect.y -= Resources.spriteHeights[9] >> 1;
                GameMain.viewport.height = Resources.spriteHeights[9];
                this.game.setScreen(4);
            }
            // Clearing the flags and mode leaves the screen idle if it is shown again; the return
            // skips rect updates and the refresh this frame.
            LevelSelectScreen self = this;
            this.pressFlag = false;
            self.releaseFlag = false;
            self.mode = -1;
            return;
        }
        // Waits for topBars[0] to finish its exit before allowing the switch, so the slide-out
        // completes on screen first.
        if (this.pressFlag && this.topBars[0].isFinished()) {
            this.releaseFlag = true;
        }
        for (int i = 0; i < 16; i++) {
            this.cells[i].update();
        }
        for (int i2 = 0; i2 < this.topBars.length; i2++) {
            this.topBars[i2].update();
        }
        this.headerBar.update();
        this.titleBar.update();
        this.panel.update();
        this.footer.update();
        this.bottomBars[0].update();
        this.bottomBars[1].update();
        this.game.refresh();
    }

    /**
     * Draws cells first, then the header fill and tiled strips, brief, preview, arrows, corner
     * buttons and soft key cursor, so later items cover earlier ones.
     */
    public final void paint2(Graphics graphics) {
        for (int i = 0; i < 16; i++) {
            // Skips cells lying wholly outside the screen horizontally, such as the page currently
            // off screen.
            if (this.cells[i].x <= GameMain.screenWidth && this.cells[i].getRight() >= 0) {
                int mapValue;
                // Map value -1 draws the cell with frame 1, its caption with resourcePack2 and
                // image 16 on top; any other value uses frame 0 and resourcePack1.
                if ((mapValue = Level.getMapValue(Level.world, i)) == -1) {
                    this.cells[i].paintLayer(graphics, 6, 1);
                    this.game.resourcePack2.drawText(graphics, this.labels[i], this.cells[i].getCenterX(), this.cells[i].y + this.cellHalf, 3);
                    graphics.drawImage(Resources.images[16], this.cells[i].x + this.iconX, this.cells[i].y + this.iconY, 0);
                } else {
                    this.cells[i].paintLayer(graphics, 6, 0);
                    this.game.resourcePack1.drawText(graphics, this.labels[i], this.cells[i].getCenterX(), this.cells[i].y + this.cellHalf, 3);
                }
                // Values 0 and -1 show no frame-0 slots, 1 shows one, 2 shows two and 3 all three;
                // any other value draws no slots.
                switch (mapValue) {
                    case 0:
                    case -1:
                        this.cursorSprite.setFrame(1);
                        int slot = 0;
                        while (slot < 3) {
                            ((Layer) this.cursorSprite).setPosition(this.cells[i].x + this.textOffset + (slot * (this.spriteStep + this.labelSpacing)), this.cells[i].y + this.textTopOffset);
                            this.cursorSprite.paint(graphics);
                            slot++;
                        }
                        break;
                    case 1:
                        this.cursorSprite.setFrame(0);
                        ((Layer) this.cursorSprite).setPosition(this.cells[i].x + this.textOffset + (0 * (this.spriteStep + this.labelSpacing)), this.cells[i].y + this.textTopOffset);
                        this.cursorSprite.paint(graphics);
                        this.cursorSprite.setFrame(1);
                        for (int slot2 = 1; slot2 < 3; slot2++) {
                            ((Layer) this.cursorSprite).setPosition(this.cells[i].x + this.textOffset + (this.spriteStep * slot2) + (this.labelSpacing * slot2), this.cells[i].y + this.textTopOffset);
                            this.cursorSprite.paint(graphics);
                        }
                        break;
                    case 2:
                        this.cursorSprite.setFrame(0);
                        ((Layer) this.cursorSprite).setPosition(this.cells[i].x + this.textOffset + (0 * (this.spriteStep + this.labelSpacing)), this.cells[i].y + this.textTopOffset);
                        this.cursorSprite.paint(graphics);
                        ((Layer) this.cursorSprite).setPosition(this.cells[i].x + this.textOffset + (this.spriteStep * 1) + (this.labelSpacing * 1), this.cells[i].y + this.textTopOffset);
                        this.cursorSprite.paint(graphics);
                        this.cursorSprite.setFrame(1);
                        for (int slot3 = 2; slot3 < 3; slot3++) {
                            ((Layer) this.cursorSprite).setPosition(this.cells[i].x + this.textOffset + (this.spriteStep * slot3) + (this.labelSpacing * slot3), this.cells[i].y + this.textTopOffset);
                            this.cursorSprite.paint(graphics);
                        }
                        break;
                    case 3:
                        this.cursorSprite.setFrame(0);
                        for (int slot4 = 0; slot4 < 3; slot4++) {
                            ((Layer) this.cursorSprite).setPosition(this.cells[i].x + this.textOffset + (this.spriteStep * slot4) + (this.labelSpacing * slot4), this.cells[i].y + this.textTopOffset);
                            this.cursorSprite.paint(graphics);
                        }
                        break;
                }
            }
        }
        // Fills from headerBar's top to titleBar's top inclusive, behind the tiled strips and the
        // panel text.
        graphics.setColor(4666140);
        graphics.fillRect(this.headerBar.x, this.headerBar.y, this.headerBar.width, (this.titleBar.y - this.headerBar.y) + 1);
        // Tiles start at headerBar.x and titleBar.x, so the strips move with their sliding rects.
        for (int i2 = 0; i2 < this.tileCountX; i2++) {
            graphics.drawImage(this.topImage, this.headerBar.x + (Resources.imageWidths[18] * i2), this.headerBar.y, 0);
        }
        for (int i3 = 0; i3 < this.tileCountY; i3++) {
            graphics.drawImage(this.bottomImage, this.titleBar.x + (Resources.imageWidths[17] * i3), this.titleBar.y, 0);
        }
        // Draws the wrapped brief inside the panel rect.
        this.font.paint(graphics, this.panel, 0, 3);
        this.footer.drawTileCentered(graphics, this.currentLevel);
        this.bottomBars[0].drawImageCentered(graphics, this.leftArrow);
        this.bottomBars[1].drawImageCentered(graphics, this.rightArrow);
        // The corner button highlighted by keyReleased is drawn with 1 instead of 0 as its second
        // argument.
        if (this.hoverSide == 1) {
            this.topBars[1].paintLayer(graphics, 1, 7);
        } else {
            this.topBars[1].paintLayer(graphics, 0, 7);
        }
        if (this.hoverSide == 0) {
            this.topBars[0].paintLayer(graphics, 1, 6);
        } else {
            this.topBars[0].paintLayer(graphics, 0, 6);
        }
        GameMain.softKey.paint(graphics);
    }

    /**
     * Starts an entry animation for the eight cells of a page, indices 0 to 7 or 8 to 15: from the
     * left when visible is true, from the right otherwise; any page other than 1 means page 0.
     */
    private void setPageVisible(int page, boolean visible) {
        int start = 0;
        if (page == 1) {
            start = 8;
        }
        for (int idx = start; idx < start + 8; idx++) {
            if (visible) {
                this.cells[idx].enterFromLeft();
            } else {
                this.cells[idx].enterFromRight();
            }
        }
    }

    /**
     * Starts an exit animation for a page's eight cells: to the left when enabled is true, to the
     * right otherwise; any page other than 1 means page 0.
     */
    private void setPageEnabled(int page, boolean enabled) {
        int start = 0;
        if (page == 1) {
            start = 8;
        }
        for (int idx = start; idx < start + 8; idx++) {
            if (enabled) {
                this.cells[idx].exitToLeft();
            } else {
                this.cells[idx].exitToRight();
            }
        }
    }

    /**
     * Only records highlight state: the left soft key presses the soft key cursor and highlights
     * topBars[1], the right soft key highlights topBars[0], and action 5 presses the cursor; the
     * actions themselves run in keyRepeated.
     */
    public final void keyReleased(int key) {
        if (Keys.isLeftSoftKey(key)) {
            GameMain.softKey.press();
            this.hoverSide = 1;
        }
        if (Keys.isRightSoftKey(key)) {
            this.hoverSide = 0;
        }
        if (Keys.matchesAction(5, key)) {
            GameMain.softKey.press();
        }
    }

    /**
     * Performs the actions: right soft key starts the back exit, actions 4 and 3 step the
     * selection with wrap-around and paging, actions 2 and 1 switch rows, and action 5 or the left
     * soft key picks the focused level. Each move refocuses the cursor, rewrites the brief and
     * swaps the preview.
     */
    public final void keyRepeated(int key) {
        // Only the page holding the selection slides out with the rest; mode 0 and pressFlag then
        // let advance switch to screen 7 once topBars[0] finishes.
        if (Keys.isRightSoftKey(key)) {
            for (int bar = 0; bar < this.topBars.length; bar++) {
                this.topBars[bar].exitToRight();
            }
            int page2 = this.selectedIndex / 8;
            for (int idx = page2 << 3; idx < (page2 << 3) + 8; idx++) {
                this.cells[idx].exitToRight();
            }
            this.bottomBars[0].exitToRight();
            this.bottomBars[1].exitToRight();
            this.headerBar.exitToRight();
            this.titleBar.exitToRight();
            this.panel.exitToRight();
            this.footer.exitToRight();
            this.mode = 0;
            this.pressFlag = true;
        }
        if (Keys.matchesAction(4, key)) {
            this.selectedIndex++;
            // Wrapping from 15 to 0 slides page 1 out to the right and page 0 back in from the
            // left.
            if (this.selectedIndex > 15) {
                this.selectedIndex = 0;
                setPageEnabled(1, false);
                setPageVisible(0, true);
                GameMain.softKey.focus(this.cells[0]);
            } else {
                // Crossing from index 7 to 8 slides page 0 out to the left and page 1 in from the
                // right.
                if (this.selectedIndex - 1 == 7) {
                    setPageEnabled(0, true);
                    setPageVisible(1, false);
                }
                GameMain.softKey.focus(this.cells[this.selectedIndex]);
            }
            updateCursor();
            loadTile(Level.world, this.selectedIndex);
        } else if (Keys.matchesAction(3, key)) {
            this.selectedIndex--;
            // Wrapping from 0 to 15 pages forward the same way as crossing from 7 to 8.
            if (this.selectedIndex < 0) {
                this.selectedIndex = 15;
                setPageEnabled(0, true);
                setPageVisible(1, false);
                GameMain.softKey.focus(this.cells[15]);
            } else {
                // Crossing from 8 back to 7 slides page 1 out right and page 0 in from the left.
                if (this.selectedIndex + 1 == 8) {
                    setPageEnabled(1, false);
                    setPageVisible(0, true);
                }
                GameMain.softKey.focus(this.cells[this.selectedIndex]);
            }
            updateCursor();
            loadTile(Level.world, this.selectedIndex);
        } else if (Keys.matchesAction(2, key)) {
            // The row within the page toggles while the page stays: row 0 moves down 4 and row 1
            // up 4; e.g. index 9 is row 2, reduced to 0, so it becomes 13, and index 5 becomes 1.
            int row = this.selectedIndex / 4;
            if (row > 1) {
                row -= 2;
            }
            if (row == 1) {
                this.selectedIndex -= 4;
            } else if (row == 0) {
                this.selectedIndex += 4;
            }
            GameMain.softKey.focus(this.cells[this.selectedIndex]);
            updateCursor();
            loadTile(Level.world, this.selectedIndex);
        } else if (Keys.matchesAction(1, key)) {
            // Same row toggle as the branch above.
            int row2 = this.selectedIndex / 4;
            if (row2 > 1) {
                row2 -= 2;
            }
            if (row2 == 1) {
                this.selectedIndex -= 4;
            } else if (row2 == 0) {
                this.selectedIndex += 4;
            }
            GameMain.softKey.focus(this.cells[this.selectedIndex]);
            updateCursor();
            loadTile(Level.world, this.selectedIndex);
        } else if (Keys.matchesAction(5, key) || Keys.isLeftSoftKey(key)) {
            // Levels with map value -1 cannot be picked; otherwise both flags are set at once so
            // advance switches to screen 4 on its next call, and Level.stage records the pick.
            if (Level.getMapValue(Level.world, this.selectedIndex) != -1) {
                this.pressFlag = true;
                this.releaseFlag = true;
                this.mode = 1;
                Level.stage = this.selectedIndex;
            }
            // The cursor is released whether or not a level was picked.
            GameMain.softKey.release();
        }
        // Any key handled here clears the corner highlight set by keyReleased.
        this.hoverSide = -1;
    }

	/**
	 * Replaces the panel text with the selected level's brief, wrapped to the panel width.
	 */
	private void updateCursor() {
		font.setText(Level.getBrief(Level.world, selectedIndex), panel.width);
	}
}
