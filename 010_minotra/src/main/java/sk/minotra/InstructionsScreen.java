/*
 * Shows a scrollable page of instruction text inside a bordered panel, with one button below it at
 * the bottom right. keyPressed does the setup: it loads images and sprites, lays out the panel,
 * text area and button, fills the TextArea from three data-file strings and computes how far the
 * text can scroll. The int it receives is kept as state; only state 3 slides the rects in, runs
 * the soft key and allows leaving. keyRepeated scrolls or starts the exit slide. advance switches
 * to screen 3 once that slide ends. update frees the arrow images and sprites in state 3.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;

import sk.minotra.engine.Keys;
import sk.minotra.engine.MovingRect;
import sk.minotra.game.GameObject;
import sk.minotra.resources.BorderPainter;
import sk.minotra.text.TextArea;

public final class InstructionsScreen implements GameObject {
  private GameMain game;
  /**
   * Holds a single entry, the button drawn by paint2 and moved together with the panel.
   */
  private MovingRect[] buttons = new MovingRect[1];
  private MovingRect textRect = null;
  private MovingRect panelRect = null;
  /**
   * 0 makes paint2 draw the button from sprite 1 and any other value from sprite 0; keyRepeated
   * resets it to -1 after every key.
   */
  private int selection = -1;
  private TextArea textBox = null;
  private Image upArrow = null;
  private Image downArrow = null;
  /**
   * Set when the exit slide starts, so that advance switches screen once, when the panel has
   * finished moving.
   */
  private boolean holding = false;
  /**
   * Text height minus visible height; it is zero or negative when all of the text fits.
   */
  private int maxScroll = 0;
  private int state = -1;
  /**
   * Pixel offset into the text, kept between 0 and maxScroll by keyRepeated.
   */
  private int scroll = 0;
  private int reserved = 0;
  private int reserved2 = 0;

  public InstructionsScreen(final GameMain activity) {
    this.game = activity;
  }

  @Override
  public void keyPressed(final int scaleX) {
    Resources.loadImages(new int[]{68});
    Resources.loadSprites(new int[]{0, 1, 5});
    // Both arrows are built from image 68 through ArrayFiller.fill, once with 8 and once with 4,
    // before that image is unloaded.
    this.upArrow = ArrayFiller.fill(ArrayFiller.fill(Resources.images[68], 8));
    this.downArrow = ArrayFiller.fill(ArrayFiller.fill(Resources.images[68], 4));
    // Leaves room for three margins (top, between panel and button, bottom) and the button row;
    // e.g. height 320, mode 8, button 40 gives 320 - 24 - 40 = 256.
    final int pn_height = GameMain.screenHeight - GameMain.mode * 3 - Resources.spriteHeights[0];
    this.panelRect = new MovingRect(GameMain.mode, GameMain.mode, GameMain.screenWidth - (GameMain.mode << 1), pn_height);
    this.panelRect.setOrigin(this.panelRect.x, this.panelRect.y);
    // Insets the text by unitSize at the sides, and by two unitSize plus the arrow image's width
    // at top and bottom, leaving bands for the arrows.
    this.textRect = new MovingRect(this.panelRect.x + GameMain.unitSize, this.panelRect.y + (GameMain.unitSize << 1) + Resources.imageWidths[68], this.panelRect.width - (GameMain.unitSize << 1), pn_height - (GameMain.unitSize << 2) - 2 * Resources.imageWidths[68]);
    this.textRect.setOrigin(this.textRect.x, this.textRect.y);
    // Anchors the button to the bottom right corner, inset by mode on both axes.
    this.buttons[0] = new MovingRect(GameMain.screenWidth - GameMain.mode - Resources.spriteWidths[0], GameMain.screenHeight - GameMain.mode - Resources.spriteHeights[0], Resources.spriteWidths[0], Resources.spriteHeights[0]);
    this.buttons[0].setOrigin(this.buttons[0].x, this.buttons[0].y);
    // Safe to unload here because the arrows were already derived and imageWidths[68] was read
    // above.
    Resources.unloadImage(68);
    this.textBox = new TextArea(this.game.resourcePack0);
    // The three sections are joined with blank lines and laid out for the text rect's width, so
    // getTextHeight below reflects the wrapping.
    this.textBox.setText(Resources.dataFiles[0].getString("INSTR_TEXT") + "\n\n" + Resources.dataFiles[0].getString("INSTR_NORMAL") + "\n\n" + Resources.dataFiles[0].getString("INSTR_MENU"), this.textRect.width);
    this.state = scaleX;
    if (this.state == 3) {
      this.panelRect.enterFromRight();
      this.textRect.enterFromRight();
      this.buttons[0].enterFromRight();
    }
    // Example: 500 px of text in a 300 px area gives maxScroll 200.
    this.maxScroll = this.textBox.getTextHeight() - this.textRect.height;
  }

  @Override
  public void update() {
    // Only state 3 drops the arrows and sprites; in any other state they stay loaded.
    if (this.state == 3) {
      this.upArrow = null;
      this.downArrow = null;
      Resources.unloadSprites(new int[]{0, 1, 5});
    }
  }

  // Game Loop
  @Override
  public void advance(final long interpolationTime) {
    // An exception in any step is caught and dropped, so the rest of this tick is skipped.
    try {
      for (int i = 0; i < this.buttons.length; ++i) {
        if (this.buttons[i] != null) {
          this.buttons[i].update();
        }
      }
      this.panelRect.update();
      this.textRect.update();
      // Clearing holding right after setScreen keeps the switch from happening again on later
      // ticks.
      if (this.holding && this.panelRect.isFinished()) {
        this.game.setScreen(3);
        this.holding = false;
      }
      if (this.state == 3) {
        GameMain.softKey.update();
      }
      this.game.refresh();
    } catch (Exception ex) {
    }
  }

  public void activate() {
    this.selection = 0;
  }

  public void deactivate() {
    this.selection = -1;
  }

  @Override
  public void keyReleased(final int scaleX) {
    // Marks the button as pressed only for the right soft key, and only when that key is not
    // mapped to action 1 or 2.
    if (!Keys.matchesAction(2, scaleX) && !Keys.matchesAction(1, scaleX) && Keys.isRightSoftKey(scaleX)) {
      this.selection = 0;
    }
  }

  @Override
  public void keyRepeated(final int scaleX) {
    // The right soft key starts the exit slide only in state 3; in other states the key does
    // nothing.
    if (Keys.isRightSoftKey(scaleX)) {
      if (this.state == 3) {
        this.panelRect.exitToRight();
        this.textRect.exitToRight();
        this.buttons[0].exitToRight();
        this.holding = true;
      }
    } else if (Keys.matchesAction(1, scaleX)) {
      // Moves up one text line, stopping at the top.
      this.scroll -= this.game.resourcePack0.getLineHeight();
      if (this.scroll < 0) {
        this.scroll = 0;
      }
    } else if (Keys.matchesAction(2, scaleX)) {
      this.scroll += this.game.resourcePack0.getLineHeight();
      // Example: maxScroll 200, line height 16, scroll 192 becomes 208 and is clamped to 200. The
      // clamp is skipped when maxScroll is not positive.
      if (this.maxScroll > 0 && this.scroll > this.maxScroll) {
        this.scroll = this.maxScroll;
      }
      // When all the text fits, scrolling down always returns to 0.
      if (this.textBox.getTextHeight() <= this.textRect.height) {
        this.scroll = 0;
      }
    }
    this.selection = -1;
  }

  @Override
  public void paint2(final Graphics graphics) {
    if (this.selection == 0) {
      Resources.sprites[1].setFrame(6);
      ((Layer)Resources.sprites[1]).setPosition(this.buttons[0].x, this.buttons[0].y);
      Resources.sprites[1].paint(graphics);
    } else {
      Resources.sprites[0].setFrame(6);
      ((Layer)Resources.sprites[0]).setPosition(this.buttons[0].x, this.buttons[0].y);
      Resources.sprites[0].paint(graphics);
    }
    BorderPainter.drawFrame(graphics, Resources.sprites[5], this.panelRect);
    // Anchor 20 is Graphics.TOP | Graphics.LEFT.
    this.textBox.paint(graphics, this.textRect, this.scroll, 20);
    // The up arrow appears once the text has scrolled away from the top.
    if (this.scroll != 0) {
      graphics.drawImage(this.upArrow, this.panelRect.getCenterX() - this.upArrow.getHeight() / 2, this.panelRect.y + GameMain.unitSize, 0);
    }
    // The down arrow shows whenever scroll differs from maxScroll, and sits just below the text
    // rect.
    if (this.scroll != this.maxScroll) {
      graphics.drawImage(this.downArrow, this.panelRect.getCenterX() - this.downArrow.getHeight() / 2, this.textRect.getBottom() + GameMain.unitSize, 0);
    }
    if (this.state == 3) {
      GameMain.softKey.paint(graphics);
    }
  }
}
