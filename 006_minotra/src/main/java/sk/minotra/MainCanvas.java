/*
 * Runs the game's canvas: its constructor starts a background thread that ticks every screen on a
 * 40 ms cadence and builds the timing engine from the song tables. paint draws the stacked screens
 * bottom to top, or draws only a centered image when the clip orientation differs from the
 * configured 128x160 one. Key events and hide/show notifications go to the top screen, and the
 * skipPaint flag set in paint turns key handling off. The first normal paint creates the initial
 * GameScreen2, so screens stays empty until then.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.util.InputHandler;
import sk.minotra.engine.GameTimer;
import sk.minotra.game.GameScreen2;
import sk.minotra.game.Scene;

public final class MainCanvas extends GameCanvas implements Runnable {
    /**
     * Counted down by one per tick in run until it reaches zero.
     */
    private static int tickCounter;
    public static int screenWidth;
    public static int screenHeight;
    private static int configWidth;
    private static int configHeight;
    private static Thread loopThread;
    /**
     * Stack of Scene objects; index 0 is drawn first and the last element is the top screen that
     * gets input and pause events.
     */
    private Vector screens;
    private long lastTickTime;
    private boolean paused;
    private boolean skipPaint;
    private boolean started;
    public static GameTimer engine;
    private static int fpsValue;
    /**
     * Milliseconds gathered in the current FPS window; with fpsFrames it yields fpsValue once a
     * full second has passed.
     */
    private static long fpsWindowMillis;
    private static int fpsFrames;
    private static long lastFrameTime;

    public MainCanvas() {
        super(false);
        this.screens = new Vector<>();

        setFullScreenMode(true);

        // Start game loop
        loopThread = new Thread(this);
        // The loop keeps running only while loopThread still refers to this thread, so assigning a
        // new thread to the static field stops the old loop.
        loopThread.start();
        paused = false;
        started = false;
        lastTickTime = 0;
        InputHandler.canvas = this;
        skipPaint = false;

        // Initialize game engine
        engine = new GameTimer(2);
        engine.init(SongTable.songFiles, SongTable.songFlags, SongTable.songLimits);
    }

    public final void hideNotify() {
        // The guard makes repeated hide calls harmless: the engine is paused and the top screen
        // restarted only once per hide/show cycle.
        if (paused) {
            return;
        }
        paused = true;
        engine.pause();
        if (screens.size() > 0) {
            ((Scene) screens.lastElement()).restart();
        }
    }

    public final void showNotify() {
        // Only acts after a matching hideNotify; it ends the top screen's state and asks for a
        // repaint.
        if (!paused) {
            return;
        }
        paused = false;
        if (screens.size() > 0) {
            ((Scene) screens.lastElement()).end();
        }
        repaint();
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void run() {
        Thread currentThread = Thread.currentThread();
        while (currentThread == loopThread) {
            Thread.yield();

            // Spins with Thread.yield until 40 ms have passed, which gives at most 25 ticks per
            // second.
            if (System.currentTimeMillis() - lastTickTime >= 40) {
                if (lastFrameTime != 0) {
                    fpsWindowMillis += System.currentTimeMillis() - lastFrameTime;
                    fpsFrames++;
                    // Example: 25 ticks of 40 ms add up to 1000 ms, so fpsValue becomes 25 and the
                    // window resets.
                    if (fpsWindowMillis >= 1000) {
                        fpsValue = fpsFrames;
                        fpsFrames = 0;
                        fpsWindowMillis = 0;
                    }
                }

                // Update all screens with elapsed time
                int screenCount = screens.size();
                for (int i = 0; i < screenCount; i++) {
                    ((Scene) screens.elementAt(i)).setElapsed(System.currentTimeMillis() - lastTickTime);
                }
                // Update tick counter
                if (tickCounter > 0) {
                    tickCounter--;
                }
                lastTickTime = System.currentTimeMillis();
                lastFrameTime = lastTickTime;
            }
        }
    }

    public final void paint(Graphics g) {
        // Check screen orientation
        screenHeight = g.getClipHeight();
        screenWidth = g.getClipWidth();
        // The configured 128x160 size is portrait, so a landscape clip such as 160x128 takes this
        // branch.
        if ((configWidth < configHeight && screenWidth > screenHeight) ||
                (configWidth > configHeight && screenWidth < screenHeight)) {
            // Orientation differs from the configured one - draw only the centered image
            skipPaint = true;

            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);

            // When the image is not cached yet, this paint only loads it, and a later paint draws
            // it.
            if (ImageCache.images[0] == null) {
                ImageCache.load(0);
            } else {
                g.drawImage(ImageCache.images[0],
                        screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            // Swap the stored dimensions
            int temp = screenHeight;
            // After the swap, screenWidth and screenHeight hold the clip dimensions exchanged.
            screenHeight = screenWidth;
            screenWidth = temp;
            return;
        }

        // Normal game rendering
        skipPaint = false;

        // Initialize first screen (GameScreen2)
        if (!started) {
            // Setting the flag first means only the first normal paint creates the screen; it is
            // ticked once before being pushed so it is ready to draw.
            started = true;
            GameScreen2 gameScreen = new GameScreen2(this);
            InputHandler.init();
            gameScreen.tick();
            screens.addElement(gameScreen);
        }

        // Render all screens (from bottom to top)
        if (screens.size() > 0) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.setClip(0, 0, screenWidth, screenHeight);


            int screenCount = screens.size();
            for (int i = 0; i < screenCount; i++) {
                ((Scene) screens.elementAt(i)).draw(g);
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // Keys are ignored while the orientation image is shown.
        if (skipPaint) return;
        InputHandler.press(keyCode);

        if (screens.size() > 0) {
            ((Scene) screens.lastElement()).setLevel(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if (skipPaint) return;

        // The top screen receives the release before InputHandler records it, which is the reverse
        // of the order in keyPressed.
        if (screens.size() > 0) {
            ((Scene) screens.lastElement()).setResult(keyCode);
        }
        InputHandler.release(keyCode);
    }

    static {
        tickCounter = 0;
        screenWidth = 0;
        screenHeight = 0;
        configWidth = 0;
        configHeight = 0;
        String resolution = "128x160";
        try {
            // Splits at the 'x': the text before it becomes width 128 and the text after it
            // becomes height 160, and each value sets both the config and screen fields. A parse
            // failure leaves all four at 0.
            screenWidth = configWidth = Integer.valueOf(resolution.substring(0, resolution.indexOf("x")));
            screenHeight = configHeight = Integer.valueOf(resolution.substring(resolution.indexOf("x")+1));
        } catch (Exception e) {
        }

        fpsValue = 0;
        fpsWindowMillis = 0;
        fpsFrames = 0;
        lastFrameTime = 0;
    }
}
