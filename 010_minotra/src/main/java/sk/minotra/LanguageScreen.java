/*
 * Lets the player pick one of six languages from flag images in a two-column, three-row grid.
 * keyPressed loads the flag sprite, places each flag, starts its slide in and focuses the soft key
 * on the first flag. keyRepeated moves the index within the grid and, on action 5, applies the
 * language, reloads the data file and slides all flags out. advance then waits for the first flag
 * to finish moving and, on the next tick, switches to screen 1. update unloads the image and
 * sprite that keyPressed loaded.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;

import sk.minotra.engine.Keys;
import sk.minotra.engine.MovingRect;
import sk.minotra.game.GameObject;

public final class LanguageScreen implements GameObject {
  private GameMain activity;
  /**
   * Together with readyToExit, this delays the screen switch until the exit slide has ended.
   */
  private boolean languageChosen;
  private boolean readyToExit;
  private static String[] languages;
  private MovingRect[] flagRects;
  private int index;

  static {
    // Order matches the flag sprite's frames, because paint2 draws flag i with frame i.
    LanguageScreen.languages = new String[]{"en", "fr", "tr", "de", "es", "pt"};
  }

  public LanguageScreen(final GameMain activity) {
    this.languageChosen = false;
    this.readyToExit = false;
    this.flagRects = new MovingRect[LanguageScreen.languages.length];
    this.activity = activity;
  }

  @Override
  public void keyPressed(final int scaleX) {
    Resources.loadImages(new int[]{12});
    Resources.loadSprites(new int[]{10});
    final int flag_width = ((Layer)Resources.sprites[10]).getWidth();
    final int flag_height = ((Layer)Resources.sprites[10]).getHeight();
    // Two columns leave three equal gaps and three rows leave four; e.g. width 240 with 80 px
    // flags gives spc_x = 80 / 3 = 26.
    final int spc_x = (GameMain.screenWidth - (flag_width << 1)) / 3;
    final int spc_y = (GameMain.screenHeight - flag_height * 3) / 4;
    for (int i = 0; i < LanguageScreen.languages.length; ++i) {
      // Flag i goes to column i % 2 and row i / 2; e.g. i = 3 lands in column 1, row 1.
      this.flagRects[i] = new MovingRect(spc_x + i % 2 * (flag_width + spc_x), spc_y + i / 2 * (flag_height + spc_y), flag_width, flag_height);
      this.flagRects[i].setOrigin(this.flagRects[i].x, this.flagRects[i].y);
      this.flagRects[i].enterFromRight();
    }
    GameMain.softKey.focus(this.flagRects[0]);
    this.index = 0;
    this.updateSelection();
  }

  @Override
  public void update() {
    Resources.unloadImages(new int[]{12});
    Resources.unloadSprites(new int[]{10});
  }

  private void updateSelection() {
    // Clamps moves that run past the last flag; the grid has no sixth row.
    if (this.index >= this.flagRects.length) {
      this.index = this.flagRects.length - 1;
    }
    GameMain.softKey.focus(this.flagRects[this.index]);
  }

  @Override
  public void advance(final long interpolationTime) {
    // Runs one tick after readyToExit was set. Both flags are cleared before switching, so a later
    // visit starts fresh.
    if (this.languageChosen && this.readyToExit) {
      this.languageChosen = (this.readyToExit = false);
      this.activity.setScreen(1);
      return;
    }
    // Only the first flag is checked, since all six began the same exit slide together.
    if (this.languageChosen && this.flagRects[0].isFinished()) {
      this.readyToExit = true;
    }
    for (int i = 0; i < LanguageScreen.languages.length; ++i) {
      this.flagRects[i].update();
    }
    GameMain.softKey.update();
    this.activity.refresh();
  }

  @Override
  public void keyReleased(final int scaleX) {
    GameMain.softKey.press();
  }

  @Override
  public void keyRepeated(final int scaleX) {
    if (Keys.matchesAction(3, scaleX)) {
      // Left moves happen only from the right column, so the index never wraps to the row above.
      if (this.index % 2 == 1) {
        --this.index;
        this.updateSelection();
      }
    } else if (Keys.matchesAction(4, scaleX)) {
      if (this.index % 2 == 0) {
        ++this.index;
        this.updateSelection();
      }
    } else if (Keys.matchesAction(1, scaleX)) {
      if (this.index / 2 > 0) {
        this.index -= 2;
        this.updateSelection();
      }
    } else if (Keys.matchesAction(2, scaleX)) {
      // Allows index + 2 up to 6; e.g. from 4 the index becomes 6, and updateSelection clamps it
      // to 5.
      if (this.index / 2 < 3) {
        this.index += 2;
        this.updateSelection();
      }
    } else if (Keys.matchesAction(5, scaleX)) {
      // Language is set before the data file is reloaded, so the new strings are in that language.
      Resources.setLanguage(LanguageScreen.languages[this.index]);
      Resources.loadDataFile();
      this.languageChosen = true;
      GameMain.softKey.release();
      this.flagRects[0].exitToLeft();
      this.flagRects[1].exitToLeft();
      this.flagRects[2].exitToLeft();
      this.flagRects[3].exitToLeft();
      this.flagRects[4].exitToLeft();
      this.flagRects[5].exitToLeft();
      // Moves the soft key past the right edge while the flags leave to the left.
      GameMain.softKey.moveTo(GameMain.screenWidth + GameMain.halfWidth, GameMain.halfHeight);
    }
    // Runs after every key in this method; keyReleased calls press instead.
    GameMain.softKey.release();
  }

  @Override
  public void paint2(final Graphics graphics) {
    for (int i = 0; i < LanguageScreen.languages.length; ++i) {
      Resources.sprites[10].setFrame(i);
      ((Layer)Resources.sprites[10]).setPosition(this.flagRects[i].x, this.flagRects[i].y);
      Resources.sprites[10].paint(graphics);
    }
    GameMain.softKey.paint(graphics);
  }
}
