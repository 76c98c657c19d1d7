/*
 * Declares the lifecycle and per-frame hooks a screen provides: entry and exit, input, a timed
 * update, painting onto a Graphics, pause and resume, and queries for state, title, score and
 * level.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;

public interface Scene
{

    public abstract void enter();

    public abstract void handleInput();

    public abstract void setActive(boolean bval);

    public abstract void update(long l);

    public abstract void paint(Graphics graphics);

    public abstract void release();

    public abstract void exit();

    public abstract void pause();

    public abstract void resume();

    public abstract boolean isFinished();

    public abstract boolean isPaused();

    public abstract boolean isVisible();

    public abstract String getTitle();

    public abstract int getScore();

    public abstract int getLevel();

}
