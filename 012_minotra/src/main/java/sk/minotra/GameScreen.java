/*
 * A full-screen canvas that owns a stack of GameListener screens, runs a timing thread that
 * updates them, paints them and forwards input to them. The stack starts empty: the first paint
 * after construction pushes a MenuScreen, and setScreen later swaps only the top entry. Update and
 * paint walk the stack bottom to top, while pause, resume, keys and pointer events reach only the
 * top screen. A rotating flag is set when the clip's orientation differs from the configured
 * resolution. While it is set, updates and input are blocked, until a paint sees the expected
 * orientation again.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.b.KeyInput;
import sk.minotra.media.Palette;
import sk.minotra.game.GameListener;
import sk.minotra.game.MenuScreen;

public final class GameScreen extends GameCanvas implements Runnable {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private static int configWidth = 0;
    private static int configHeight = 0;
    private static Thread loopThread;
    private long lastTick;
    private boolean paused;
    private boolean rotating;
    private boolean switching;
    private boolean started;
    private static Vector screens;
    public static Palette soundPlayer;

    static {
        screenWidth = 0;
        screenHeight = 0;
        configWidth = 0;
        configHeight = 0;
        // Configured screen resolution
        String resolution = "176x220";
        // The text around the x is parsed: for 176x220, indexOf gives 3, so the width is 176 and
        // the height 220; if parsing fails, both stay 0.
        try {
            screenWidth = GameScreen.configWidth = Integer.valueOf(resolution.substring(0, resolution.indexOf("x")));
            screenHeight = GameScreen.configHeight = Integer.valueOf(resolution.substring(resolution.indexOf("x") + 1));
        }
        catch (Exception ex) {}
    }

    public GameScreen() {
        // Passing false keeps ordinary key events, so keyPressed and keyReleased below are called.
        super(false);
        screens = new Vector();

        super.setFullScreenMode(true);
        // Until paint sets started, the loop only repaints, so starting it here drives the first
        // paint that builds the menu.
        loopThread = new Thread(this);
        loopThread.start();
        this.paused = false;
        this.switching = false;
        this.started = false;
        this.lastTick = 0L;
        KeyInput.canvas = this;
        this.rotating = false;
        GameScreen.soundPlayer = new Palette(2);
        GameScreen.soundPlayer.loadSongs(SoundSettings.songFiles, SoundSettings.songParamA, SoundSettings.songParamB);
    }

    // Replaces the topmost screen with the given one
    public final void setScreen(GameListener screenListener) {
        // Does nothing for a null screen or an empty stack, so it cannot push the first screen;
        // paint does that.
        if (screenListener != null && GameScreen.screens.size() != 0) {
            KeyInput.poll();

            // switching makes paint skip frames and keeps the run loop's stall check from firing
            // during the swap.
            switching = true;
            ((GameListener)GameScreen.screens.lastElement()).unload();
            GameScreen.screens.removeElement(GameScreen.screens.lastElement());
            System.gc();
            screenListener.init();
            GameScreen.screens.addElement(screenListener);

            // Resetting the clock after init means the new screen's first update counts only time
            // from here on, and a slow init is not taken for a stall.
            lastTick = System.currentTimeMillis();
            switching = false;
        }
    }

    public final void hideNotify() {
        // The paused flag makes hide and show act once per transition; a repeated hideNotify
        // without a showNotify is ignored.
        if (paused)
            return;
        paused = true;
        GameScreen.soundPlayer.stop();
        ((GameListener)GameScreen.screens.lastElement()).pause();
    }

    public final void showNotify() {
        if (!paused)
            return;
        paused = false;
        ((GameListener)GameScreen.screens.lastElement()).resume();
        this.repaint();
    }

    public final void run() {
        long now;
        lastTick = System.currentTimeMillis();

        // The loop ends as soon as loopThread refers to a different thread.
        while (Thread.currentThread() == GameScreen.loopThread) {
            Thread.yield();
            // Frames run at least 40 ms apart, which allows at most about 25 updates a second.
            if ((now = System.currentTimeMillis()) - lastTick < 40L)
                continue;
            if (!started) {
                ((Canvas)this).repaint();
                lastTick = now;
                continue;
            }
            if (rotating) {
                ((Canvas)this).repaint();
                continue;
            }
            // A long stall is handled like an interruption
            if (!switching && now - lastTick > 2000L) {
                // Hide then show stops the sound player and pauses and then resumes the top
                // screen.
                this.hideNotify();
                this.showNotify();
            }

            // Each screen gets the elapsed milliseconds; with lastTick 1000 and now 1045, each
            // update receives 45.
            int size = GameScreen.screens.size();
            for (int i = 0; i < size; ++i)
            {
                ((GameListener)GameScreen.screens.elementAt(i)).update(now - lastTick);
            }
            if (now <= lastTick)
                continue;
            lastTick = now;
        }
    }

    public final void paint(Graphics graphics) {
        if (switching) return;

        // The clip size is taken as the screen size on every frame.
        screenHeight = graphics.getClipHeight();
        screenWidth = graphics.getClipWidth();
        // Orientation differs from the configured one: blank the screen and swap the dimensions
        if ((GameScreen.configWidth < GameScreen.configHeight && GameScreen.screenWidth > GameScreen.screenHeight) || (GameScreen.configWidth > GameScreen.configHeight && GameScreen.screenWidth < GameScreen.screenHeight)) {
            // Example: a configured 176x220 with a 220x176 clip blanks the screen and leaves
            // screenWidth 176 and screenHeight 220; a square configuration never meets either
            // test.
            rotating = true;
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

            int temp = GameScreen.screenHeight;
            GameScreen.screenHeight = GameScreen.screenWidth;
            GameScreen.screenWidth = temp;
            return;
        }

        rotating = false;

        // The first non-rotated paint builds and pushes the menu, which also lets the run loop
        // start updating.
        if (!started) {
            GameListener menuScreen = new MenuScreen(this, 0);
            KeyInput.poll();
            menuScreen.init();
            GameScreen.screens.addElement(menuScreen);
            started = true;
        }

        if (GameScreen.screens.size() > 0) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.setColor(0);
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

            int size = GameScreen.screens.size();
            // Painting bottom to top draws the top screen last, over the lower ones.
            for (int i = 0; i < size; ++i)
            {
                ((GameListener)GameScreen.screens.elementAt(i)).paint(graphics);
            }
        }
    }

    public final void keyPressed(int keyCode) {
        if (rotating) return;

        // KeyInput records the press before the top screen handles it.
        KeyInput.onKeyPressed(keyCode);
        if (GameScreen.screens.size() > 0) {
            ((GameListener)GameScreen.screens.lastElement()).keyPressed();
        }
    }

    public final void keyReleased(int keyCode) {
        if (rotating) return;

        int i = keyCode;
        if (GameScreen.screens.size() > 0) {
            ((GameListener)GameScreen.screens.lastElement()).keyReleased(i);
        }
        KeyInput.onKeyReleased(i);
    }

    public final void pointerPressed(int x, int y) {
        if (rotating) return;

        // Pointer events go only to the top screen and are dropped while the stack is empty.
        if (GameScreen.screens.size() > 0) {
            ((GameListener)GameScreen.screens.lastElement()).pointerPressed(x, y);
        }
    }

    public final void pointerDragged(int x, int y) {
        if (rotating) return;

        if (GameScreen.screens.size() > 0) {
            ((GameListener)GameScreen.screens.lastElement()).pointerDragged(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (rotating) return;

        if (GameScreen.screens.size() > 0) {
            ((GameListener)GameScreen.screens.lastElement()).pointerReleased(x, y);
        }
    }
}
