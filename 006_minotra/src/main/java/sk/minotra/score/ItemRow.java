/*
 * Manages one vertical column of five Tiles at originX whose kinds come from an int pattern, plus
 * up to two long stack Tiles that start at kind-2 cells and cover the stack-kind cells after them.
 * setValues or reset builds the column, update launches the stacks, advance scrolls them each
 * frame, paint draws them and refreshes the lowest live cell, and recycle moves a spent cell back
 * to the top. press, pressBonus and takeResult turn touches into results. startBonus switches to a
 * bonus pattern of kinds 0 and 1; flags such as finishedRow, stopping and stackPressed are shared
 * by these calls and decide which step runs.
 */
package sk.minotra.score;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ImageCache;
import sk.minotra.MainCanvas;
import sk.minotra.ui.Point;

public final class ItemRow {
    private Image cellImage;
    private Image markImage;
    /**
     * Cells of the column, index 0 at the bottom; five slots are filled in both modes, and the
     * bonus array just has room for eight.
     */
    public Tile[] cells;
    /**
     * Number of filled slots, also used by recycle as the column height in cells.
     */
    public int cellCount = 0;
    /**
     * Index into values or bonusValues of the last pattern entry placed; set to 4 after the first
     * five cells and read, but not changed, by recycle.
     */
    public int passed = 0;
    private int lowestIndex = 0;
    /**
     * When true, new stack tiles are built one speed step above their cell; reset sets it except
     * right after bonus mode.
     */
    private boolean shifted = false;
    public int originX;
    public int speed = 0;
    public boolean animating = false;
    /**
     * Set by update and startBonus; advance steps the stacks only while it is true, and the miss
     * mark is only drawn while it is false.
     */
    public boolean finishedRow = false;
    /**
     * Set by stop; while true, advance lifts the stacks instead of stepping them.
     */
    public boolean stopping = false;
    // whether the whole chart went past the bottom
    public boolean finished = false;
    private boolean bonusMode = false;
    /**
     * Slot of the most recently placed cell, the top of the column; recycle moves it round 0 to
     * cellCount-1.
     */
    public int lastIndex = -1;
    public int[] values;
    public int[] bonusValues;
    /**
     * Counts paints down from 10; when it reaches 0 one frame is skipped and it restarts, so a
     * blinking item is hidden one frame in ten. Row, stack and mark blinking all share it.
     */
    private int blinkTimer = 10;
    private Point markPosition = new Point(0, 0);
    private boolean markVisible = false;
    /**
     * Center of the lowest live cell, written by findLowest; startEffect places its sprite there.
     */
    public Point origin;
    private int result = 0;
    /**
     * Set once a stack cell is pressed; until takeResult clears it, press only reports the kind it
     * hits.
     */
    private boolean stackPressed = false;
    private boolean blinkRows = false;
    private boolean blinkStacks = false;
    private Tile firstStack;
    private Tile secondStack;
    private boolean hasFirstStack = false;
    private boolean hasSecondStack = false;
    /**
     * Pixels still to lift the stacks while stopping; starts at one cell height.
     */
    private int stopDistance = 0;
    private Point effectPosition;
    private boolean effectActive = false;
    private int effectFrame = 0;
    /**
     * When set by setTarget, press only accepts cells containing this point, apart from kind 0
     * cells, which count as a miss first.
     */
    private Point allowedPoint = null;

    public ItemRow(int originX) {
        this.originX = originX;
        cellCount = 0;
        cells = new Tile[5];
        origin = new Point(0, 0);
    }

    /**
     * values must hold at least five kinds, each 0 to 4.
     */
    public final void setValues(int[] values) {
        this.values = values;
        cellImage = ImageCache.images[4];
        markImage = ImageCache.images[14];
        hasFirstStack = false;
        hasSecondStack = false;
        // Base is the screen height minus two cell heights: with a 320-pixel screen and 40-pixel
        // cells it is 240, so cell 0's top is at 240, cell 1's at 200, and so on upward.
        int baseY = cellImage.getHeight() + (MainCanvas.screenHeight - cellImage.getHeight() * 3);
        addCell(baseY, this.values[0], 0);
        addCell(baseY, this.values[1], 1);
        addCell(baseY, this.values[2], 2);
        addCell(baseY, this.values[3], 3);
        addCell(baseY, this.values[4], 4);
        passed = 4;
    }

    /**
     * Launches both stacks at the current speed, which also starts their value at 1, and sets
     * finishedRow so advance begins stepping them.
     */
    public final void update() {
        if (hasFirstStack && firstStack != null) {
            firstStack.launch(speed);
        }
        if (hasSecondStack && secondStack != null) {
            secondStack.launch(speed);
        }
        animating = false;
        finishedRow = true;
    }

    /**
     * Halts both stacks and clears finishedRow, which stops advance from stepping them and lets
     * the miss mark show again.
     */
    public final void stopAll() {
        finishedRow = false;
        if (hasFirstStack && firstStack != null) {
            firstStack.moving = false;
        }
        if (hasSecondStack && secondStack != null) {
            secondStack.moving = false;
        }
    }

    public final void reset(int baseY) {
        // Leaving bonus mode builds stacks level with their cells; any other reset builds them one
        // speed step higher.
        if (bonusMode) {
            bonusMode = false;
            shifted = false;
        } else {
            shifted = true;
        }
        cellCount = 0;
        cells = new Tile[5];
        hasFirstStack = false;
        hasSecondStack = false;
        animating = false;
        // Rebuilds from values[0] to values[4], not from where passed had reached, so the column
        // starts over from the pattern's start.
        addCell(baseY, values[0], 0);
        addCell(baseY, values[1], 1);
        addCell(baseY, values[2], 2);
        addCell(baseY, values[3], 3);
        addCell(baseY, values[4], 4);
        findLowest();
        stackPressed = false;
        passed = 4;
    }

    /** Lays the cells out again from the start of the chart (the game scene's name for reset). */
    public final void start(int baseY) {
        reset(baseY);
    }

    public final void layoutCells() {
        findLowest();
    }

    /**
     * Builds five cells from a fresh Game.randomPattern(20, 4); addBonusCell only makes kinds 0
     * and 1, so the pattern must hold only those.
     */
    public final void startBonus(int baseY) {
        bonusValues = Game.randomPattern(20, 4);
        finished = false;
        cellCount = 0;
        cells = new Tile[8];
        bonusMode = true;
        addBonusCell(baseY, bonusValues[0]);
        addBonusCell(baseY, bonusValues[1]);
        addBonusCell(baseY, bonusValues[2]);
        addBonusCell(baseY, bonusValues[3]);
        addBonusCell(baseY, bonusValues[4]);
        passed = 4;
        animating = false;
        finishedRow = true;
    }

    /**
     * Places one cell on top of the column, its top-left y being baseY minus cellCount cell
     * heights; kind must be 0 to 4. A kind-2 cell also takes the first free stack slot, sized by
     * countStackCells, and a third kind-2 cell in one build gets no stack tile.
     */
    private void addCell(int baseY, int kind, int index) {
        if (kind == 0) {
            cells[cellCount] = new Tile(0, 0, cellImage, 0, 0);
        }
        if (kind == 1) {
            cells[cellCount] = new Tile(0, 0, cellImage, 1, 0);
        }
        if (kind == 2) {
            // Example: values {2, 3, 4, 0, 1} at index 0 give 2 following stack cells, so the
            // stack spans 3 cells.
            int stackSize = countStackCells(index) + 1;
            cells[cellCount] = new Tile(0, 0, cellImage, 2, 0);
            // Placed here as well because the stack tile below is built from this cell's center.
            cells[cellCount].setCenter(originX, baseY - cellImage.getHeight() * cellCount);
            if (hasFirstStack) {
                if (!hasSecondStack) {
                    hasSecondStack = true;
                    if (shifted) {
                        secondStack = new Tile(cells[cellCount].position.x,
                                cells[cellCount].position.y - speed, cellImage, 2, stackSize);
                    } else {
                        secondStack = new Tile(cells[cellCount].position.x,
                                cells[cellCount].position.y, cellImage, 2, stackSize);
                    }
                }
            } else {
                hasFirstStack = true;
                if (shifted) {
                    firstStack = new Tile(cells[cellCount].position.x,
                            cells[cellCount].position.y - speed, cellImage, 2, stackSize);
                } else {
                    firstStack = new Tile(cells[cellCount].position.x,
                            cells[cellCount].position.y, cellImage, 2, stackSize);
                }
            }
        }
        if (kind == 3) {
            cells[cellCount] = new Tile(0, 0, cellImage, 3, 0);
        }
        if (kind == 4) {
            cells[cellCount] = new Tile(0, 0, cellImage, 4, 0);
        }
        cells[cellCount].setCenter(originX, baseY - cellImage.getHeight() * cellCount);
        this.lastIndex = cellCount;
        cellCount++;
    }

    /**
     * Like addCell for bonus kinds 0 and 1 only, with no stacks.
     */
    private void addBonusCell(int baseY, int kind) {
        if (kind == 0) {
            cells[cellCount] = new Tile(0, 0, cellImage, 0, 0);
        }
        if (kind == 1) {
            cells[cellCount] = new Tile(0, 0, cellImage, 1, 0);
        }
        cells[cellCount].setCenter(originX, baseY - cellImage.getHeight() * cellCount);
        this.lastIndex = cellCount;
        cellCount++;
    }

    /**
     * Draws kind-1 cells and the stack tiles; it draws no kind 0, 3 or 4 cell. Every branch ends
     * by refreshing lowestIndex and origin through findLowest.
     */
    public final void paint(Graphics graphics) {
        if (bonusMode) {
            for (int i = 0; i < cellCount; i++) {
                if (cells[i].kind == 1) {
                    Tile tile = cells[i];
                    // Claimed cells are skipped, so a bonus cell disappears once pressBonus claims
                    // it.
                    if (!tile.pressed && ImageCache.images[15] != null) {
                        graphics.drawImage(ImageCache.images[15], tile.position.x, tile.position.y, 3);
                    }
                }
            }
            findLowest();
            return;
        }
        if (blinkRows) {
            for (int i = 0; i < cellCount; i++) {
                // Only the lowest cell blinks: the timer ticks once per paint here and the cell is
                // left out on the frame it runs out.
                if (i == lowestIndex) {
                    blinkTimer--;
                    if (blinkTimer <= 0) {
                        blinkTimer = 10;
                    } else if (cells[i].kind == 1) {
                        cells[i].paint(graphics);
                    }
                } else if (cells[i].kind == 1) {
                    cells[i].paint(graphics);
                }
            }
            if (hasFirstStack && firstStack != null) {
                firstStack.paintStack(graphics);
                // bottom minus travel is the stack's top edge; once it is at or below the screen
                // bottom the stack is fully off screen and its slot is freed for recycle.
                if (firstStack.bottom() - firstStack.travel >= MainCanvas.screenHeight) {
                    firstStack.moving = false;
                    hasFirstStack = false;
                }
            }
            if (hasSecondStack && secondStack != null) {
                secondStack.paintStack(graphics);
                if (secondStack.bottom() - secondStack.travel >= MainCanvas.screenHeight) {
                    secondStack.moving = false;
                    hasSecondStack = false;
                }
            }
        } else if (blinkStacks) {
            blinkTimer--;
            if (blinkTimer <= 0) {
                blinkTimer = 10;
            } else if (hasFirstStack && firstStack != null) {
                firstStack.paintStack(graphics);
            }
            if (hasSecondStack && secondStack != null) {
                secondStack.paintStack(graphics);
            }
        } else {
            for (int i = 0; i < cellCount; i++) {
                if (cells[i].kind == 1) {
                    cells[i].paint(graphics);
                }
            }
            if (hasFirstStack && firstStack != null) {
                firstStack.paintStack(graphics);
                // Outside blinking, the slot is freed only 20 pixels past the screen edge.
                if (firstStack.bottom() - firstStack.travel >= MainCanvas.screenHeight + 20) {
                    firstStack.moving = false;
                    hasFirstStack = false;
                }
            }
            if (hasSecondStack && secondStack != null) {
                secondStack.paintStack(graphics);
                if (secondStack.bottom() - secondStack.travel >= MainCanvas.screenHeight + 20) {
                    secondStack.moving = false;
                    hasSecondStack = false;
                }
            }
            // The hit effect moves down with the column and shows sprite frames 1 to 3, one per
            // paint, then turns off.
            if (effectActive) {
                effectPosition.y += speed;
                effectFrame++;
                if (effectFrame > 3) {
                    effectActive = false;
                    effectFrame = 0;
                } else {
                    ImageCache.sprites[22].setFrame(effectFrame);
                    ImageCache.sprites[22].setPosition(effectPosition.x, effectPosition.y);
                    ImageCache.sprites[22].paint(graphics);
                }
            }
        }
        // The miss mark blinks on the shared timer, and only while the stacks are not scrolling.
        if (markVisible && !finishedRow) {
            blinkTimer--;
            if (blinkTimer <= 0) {
                blinkTimer = 10;
            } else {
                graphics.drawImage(markImage, markPosition.x, markPosition.y, 20);
            }
        }
        findLowest();
    }

    public final void advance() {
        // Bonus cells have no stacks, so nothing moves here.
        if (bonusMode) {
            return;
        }
        if (finishedRow && !stopping) {
            if (hasFirstStack && firstStack != null && !stopping) {
                firstStack.step();
            }
            if (hasSecondStack && secondStack != null && !stopping) {
                secondStack.step();
            }
        }
        if (stopping) {
            if (hasFirstStack && stopping && firstStack != null) {
                firstStack.move(0, -speed);
            }
            if (hasSecondStack && stopping && secondStack != null) {
                secondStack.move(0, -speed);
            }
            // With 40-pixel cells and speed 10, four calls lift the stacks 10 each while
            // stopDistance goes 30, 20, 10, 0; the fourth then drops them 10 for a net lift of 30
            // and clears stopping and finishedRow.
            stopDistance -= speed;
            if (stopDistance <= 0) {
                if (firstStack != null) {
                    firstStack.move(0, speed);
                }
                if (secondStack != null) {
                    secondStack.move(0, speed);
                }
                stopping = false;
                finishedRow = false;
            }
        }
    }

    /**
     * Starts the lift that advance carries out, one cell height in total, and freezes the stacks'
     * own downward motion.
     */
    public final void stop() {
        stopping = true;
        stopDistance = cellImage.getHeight();
        if (hasFirstStack && firstStack != null) {
            firstStack.moving = false;
        }
        if (hasSecondStack && secondStack != null) {
            secondStack.moving = false;
        }
    }

    /**
     * Centers sprite 22 horizontally on the column and vertically on origin, the lowest live
     * cell's center.
     */
    private void startEffect() {
        effectPosition = new Point(originX + (cellImage.getWidth() >> 1) - (ImageCache.sprites[22].getWidth() >> 1),
                origin.y - (ImageCache.sprites[22].getHeight() >> 1));
        effectActive = true;
    }

    /**
     * Moves a cell that has left the screen up by the column's full height and gives it the kind
     * at values[passed], or bonusValues in bonus mode. With five 40-pixel cells, a cell whose top
     * is 300 goes to 100. passed is not advanced here, and a kind outside 0 to 4 leaves the cell
     * where it is.
     */
    public final void recycle(int index) {
        if (bonusMode) {
            if (bonusValues[passed] == 0) {
                cells[index].setCenter(originX, cells[index].top() - cellCount * cellImage.getHeight());
                cells[index].kind = 0;
            } else if (bonusValues[passed] == 1) {
                cells[index].setCenter(originX, cells[index].top() - cellCount * cellImage.getHeight());
                cells[index].kind = 1;
                cells[index].pressed = false;
            }
            // lastIndex wraps round 0 to cellCount-1, following the slot that now tops the column.
            this.lastIndex++;
            if (this.lastIndex == cellCount) {
                this.lastIndex = 0;
            }
            return;
        }
        if (values[passed] == 0) {
            cells[index].setCenter(originX, cells[index].top() - cellCount * cellImage.getHeight());
            cells[index].kind = 0;
        } else if (values[passed] == 1) {
            cells[index].setCenter(originX, cells[index].top() - cellCount * cellImage.getHeight());
            cells[index].kind = 1;
            cells[index].pressed = false;
        } else if (values[passed] == 2) {
            // A new kind-2 cell takes a free stack slot one speed step above the cell and is
            // launched at once; with both slots busy no stack is made.
            cells[index].kind = 2;
            cells[index].setCenter(originX, cells[index].top() - cellCount * cellImage.getHeight());
            cells[index].pressed = false;
            if (hasFirstStack) {
                if (!hasSecondStack) {
                    hasSecondStack = true;
                    int stackSize = countStackCells(passed) + 1;
                    secondStack = new Tile(cells[index].position.x, cells[index].position.y - speed,
                            cellImage, 2, stackSize);
                    secondStack.launch(speed);
                }
            } else {
                hasFirstStack = true;
                int stackSize = countStackCells(passed) + 1;
                firstStack = new Tile(cells[index].position.x, cells[index].position.y - speed,
                        cellImage, 2, stackSize);
                firstStack.launch(speed);
            }
        } else if (values[passed] == 3) {
            cells[index].setCenter(originX, cells[index].top() - cellCount * cellImage.getHeight());
            cells[index].kind = 3;
            cells[index].pressed = false;
        } else if (values[passed] == 4) {
            cells[index].setCenter(originX, cells[index].top() - cellCount * cellImage.getHeight());
            cells[index].kind = 4;
            cells[index].pressed = false;
        }
        this.lastIndex++;
        if (this.lastIndex == cellCount) {
            this.lastIndex = 0;
        }
    }

    /**
     * Returns 0 for a kind-0 cell (and shows the mark there), claim's 1 or -1 for a kind-1 cell, 2
     * for a first press on a stack cell, the hit cell's kind while a stack press is pending, and
     * -1 for no hit or a refused cell.
     */
    public final int press(int x, int y) {
        int hit = -1;
        // The last matching index wins; since contains includes all edges, a touch on the border
        // between two cells goes to the upper one, which has the higher index.
        for (int i = 0; i < cellCount; i++) {
            if (cells[i].contains(x, y)) {
                hit = i;
            }
        }
        if (hit >= 0) {
            if (cells[hit].kind == 0) {
                markVisible = true;
                markPosition = new Point(cells[hit].left(), cells[hit].top());
                return 0;
            }
            // Checked after the kind-0 case, so a miss still counts outside the target.
            if (allowedPoint != null && !cells[hit].contains(allowedPoint.x, allowedPoint.y)) {
                return -1;
            }
            if (!stackPressed) {
                if (cells[hit].kind == 1) {
                    stackPressed = false;
                    startEffect();
                    return cells[hit].claim();
                }
                if (cells[hit].kind == 2 && !cells[hit].pressed) {
                    cells[hit].pressed = true;
                    // Each stack checks the point against its own head cell, so only a stack under
                    // the touch starts flying, and only while the stacks scroll.
                    if (hasFirstStack && firstStack != null && finishedRow) {
                        firstStack.tryPress(x, y);
                    }
                    if (hasSecondStack && secondStack != null && finishedRow) {
                        secondStack.tryPress(x, y);
                    }
                    startEffect();
                    stackPressed = true;
                    return 2;
                }
                stackPressed = false;
                return -1;
            }
            return cells[hit].kind;
        }
        return -1;
    }

    /**
     * Returns 1 for any kind-1 cell, claimed or not, and -1 otherwise; the claim only hides the
     * cell from paint.
     */
    public final int pressBonus(int x, int y) {
        int hit = -1;
        for (int i = 0; i < cellCount; i++) {
            if (cells[i].contains(x, y)) {
                hit = i;
            }
        }
        if (hit >= 0) {
            if (cells[hit].kind == 1) {
                cells[hit].claim();
                return 1;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Returns -2 when no stack press is pending. Otherwise a stack still flying while the stacks
     * scroll is finished through collect, else its current value is read; with both stacks present
     * the second one's value is returned. Clearing stackPressed lets press act normally again.
     */
    public final int takeResult() {
        result = -2;
        if (stackPressed) {
            if (hasFirstStack) {
                if (firstStack != null && finishedRow && firstStack.flying) {
                    result = firstStack.collect();
                } else {
                    result = firstStack.value;
                }
            }
            if (hasSecondStack) {
                if (secondStack != null && finishedRow && secondStack.flying) {
                    result = secondStack.collect();
                } else {
                    result = secondStack.value;
                }
            }
            stackPressed = false;
        }
        return result;
    }

    /**
     * Picks, among cells 0 to 4, the one with the greatest currentY, ties going to the higher
     * index. Pressed cells and kinds 0, 3 and 4 report -10000 and lose to any live cell; if none
     * is live, lowestIndex ends at 4 and origin.y at -10000.
     */
    public final void findLowest() {
        int lowest = cells[0].currentY();
        lowestIndex = 0;
        if (lowest <= cells[1].currentY()) {
            lowest = cells[1].currentY();
            lowestIndex = 1;
        }
        if (lowest <= cells[2].currentY()) {
            lowest = cells[2].currentY();
            lowestIndex = 2;
        }
        if (lowest <= cells[3].currentY()) {
            lowest = cells[3].currentY();
            lowestIndex = 3;
        }
        if (lowest <= cells[4].currentY()) {
            lowest = cells[4].currentY();
            lowestIndex = 4;
        }
        origin.x = this.originX;
        origin.y = lowest;
    }

    public final void setTarget(Point point) {
        // A copy is kept, so later changes to the caller's Point do not move the target.
        allowedPoint = new Point(point.x, point.y);
    }

    public final void startBlink() {
        blinkTimer = 10;
        // Stack kinds (above 1) make the stacks blink, otherwise the single cells do; the two
        // flags are set as opposites.
        if (cells[lowestIndex].kind > 1) {
            blinkStacks = true;
            blinkRows = false;
            return;
        }
        blinkRows = true;
        blinkStacks = false;
    }

    // Counts the stack cells that directly follow the given index.
    private int countStackCells(int index) {
        int count = 0;
        index++;
        // Stops at the first kind 0 or 1 or at the end of values; kinds 2, 3 and 4 all count.
        for (; index < values.length && values[index] > 1; index++) {
            count++;
        }
        return count;
    }

    // the names the game screen calls them by

    public final int hit(int x, int y) {
        return press(x, y);
    }

    public final int hitBonus(int x, int y) {
        return pressBonus(x, y);
    }

    public final void markMissed() {
        startBlink();
    }
}
