/*
 * Runs the game loop on its own thread: about every 40 ms it passes the elapsed milliseconds to
 * the current screen's update, while the system calls paint and the pointer handlers. Ticks and
 * setScreen both lock the canvas, so a screen is never updated while it is being swapped. There is
 * no screen until the first paint, which installs the splash.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.screen.Screen;
import sk.minotra.screen.SplashScreen;
import sk.minotra.sound.SoundPlayer;

/**
 * The touch build's canvas: full screen, it ticks its screen every 40 ms, paints it and hands it
 * the pointer; a new screen takes over with setScreen. The first screen is the splash.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static SoundPlayer music;
    private static Thread gameThread;
    private Screen screen;
    private long lastTickTime;
    private boolean paused;

    public GameCanvas() {
        setFullScreenMode(true);
        // Kept static so that AppLauncher.quit can stop it.
        music = new SoundPlayer(2);
        music.load(GameConfig.trackNames, GameConfig.trackLoopStarts, GameConfig.trackLoopEnds);
        gameThread = new Thread(this);
        gameThread.start();
    }

    /** The new screen loads what it shows and takes the place of the one before. */
    public final void setScreen(Screen next) {
        synchronized (this) {
            if (screen != null) {
                screen.hide();
            }
            next.show();
            screen = next;
            // Resetting the tick time keeps the next update from counting the time the new screen
            // spent loading.
            lastTickTime = System.currentTimeMillis();
        }
    }

    protected final void hideNotify() {
        // The paused flag keeps repeated hide or show notices from pausing or resuming the screen
        // twice.
        if (!paused && screen != null) {
            paused = true;
            music.stop();
            screen.pause();
        }
    }

    protected final void showNotify() {
        if (paused && screen != null) {
            paused = false;
            screen.resume();
            repaint();
        }
    }

    public final void run() {
        lastTickTime = System.currentTimeMillis();
        // The loop runs only while this thread is the one stored in gameThread.
        while (Thread.currentThread() == gameThread) {
            Thread.yield();
            long now = System.currentTimeMillis();
            // Yields in a loop until 40 ms have passed, so the time handed to update is at least
            // 40 and can be more.
            if (now - lastTickTime < 40L) {
                continue;
            }
            synchronized (this) {
                if (screen == null) {
                    // Without a screen it only asks for a repaint, and that paint installs the
                    // splash screen.
                    repaint();
                } else {
                    screen.update(now - lastTickTime);
                }
                lastTickTime = now;
            }
        }
    }

    protected final void paint(Graphics g) {
        if (screen == null) {
            // The size is read here, after full-screen mode is set, before the first screen is
            // made.
            screenWidth = getWidth();
            screenHeight = getHeight();
            setScreen(new SplashScreen(this));
        }
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        screen.paint(g);
    }

    protected final void pointerPressed(int x, int y) {
        if (screen != null) {
            screen.pointerPressed(x, y);
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (screen != null) {
            screen.pointerDragged(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (screen != null) {
            screen.pointerReleased(x, y);
        }
    }
}
