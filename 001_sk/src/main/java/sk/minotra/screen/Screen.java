/*
 * Contract for a game screen, driven per frame through update with elapsed milliseconds and paint,
 * receiving touch callbacks, and notified of hide, show, pause and resume.
 */
package sk.minotra.screen;

import javax.microedition.lcdui.Graphics;

public abstract interface Screen
{
  public abstract void update(long elapsedms);

  public abstract void paint(Graphics g);

  // タッチパネルの初期状態判定
  public abstract void pointerPressed(int touchX, int touchY);
  // タッチパネルのドラッグ判定
  public abstract void pointerDragged(int touchX, int touchY);
  // タッチパネルのリリース判定
  public abstract void pointerReleased(int touchX, int touchY);

  public abstract void hide();

  public abstract void show();

  public abstract void pause();

  public abstract void resume();
}
