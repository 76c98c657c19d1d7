/*
 * Shows one full-screen image that slides in from the right, waits out a Countdown, then slides
 * out to the left and hands over to screen 0; keyRepeated cuts the wait short the same way.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.engine.MovingRect;
import sk.minotra.game.GameObject;

public final class MenuScreen implements ExitListener, GameObject {
  private GameMain activity;
  private MovingRect background;
  private Countdown loader;
  private boolean finished;

  public MenuScreen(final GameMain activity) {
    this.background = null;
    this.loader = null;
    this.finished = false;
    this.activity = activity;
  }

  @Override
  public void keyPressed(final int scaleX) {
    Resources.loadImages(new int[]{1});
    this.background = new MovingRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
    this.background.setOrigin(this.background.x, this.background.y);
    this.background.enterFromRight();
    (this.loader = new Countdown(this)).start();
  }

  @Override
  public void update() {
    Resources.unloadImages(new int[]{1});
  }

  @Override
  public void advance(final long interpolationTime) {
    if (this.loader != null) {
      this.loader.tick();
    }
    this.background.update();
    // The switch waits until the exit slide ends; background is built in keyPressed, so that must
    // run before advance.
    if (this.finished && this.background.isFinished()) {
      this.activity.setScreen(0);
    }
    this.activity.refresh();
  }

  @Override
  public void keyReleased(final int scaleX) {
  }

  @Override
  public void keyRepeated(final int scaleX) {
    this.background.exitToLeft();
    this.finished = true;
    // Dropping the countdown stops advance from ticking it, so onDialogEvent cannot run a second
    // time.
    this.loader = null;
  }

  @Override
  public void paint2(final Graphics graphics) {
    this.background.drawTileCentered(graphics, 1);
  }

  @Override
  public void onDialogEvent(final int scaleX) {
    this.background.exitToLeft();
    this.finished = true;
    this.loader = null;
  }
}
