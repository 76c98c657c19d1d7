/*
 * Runs the game: a thread started in the constructor ticks every screen on a stack at most once
 * per 40 ms, paint draws the whole stack from bottom to top, and key events go only to the top
 * screen. The stack stays empty until the first paint, which builds the menu screen, and
 * replaceScreen later swaps the top screen by unloading it before loading the next. When the clip
 * is turned against the default resolution, rotatedScreen blanks the display, halts screen updates
 * and drops input until the orientation matches again. screenWidth and screenHeight are public
 * statics rewritten on every paint.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.effects.Input;
import sk.minotra.sound.SoundPlayer;
import sk.minotra.game.MenuScreen;
import sk.minotra.game.Screen;

public final class GameScreenCanvas extends GameCanvas implements Runnable {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private static Thread gameThread;
    private static Vector screenStack;
    public static SoundPlayer soundManager;
    private long lastTickTime;
    private boolean initialized;
    private boolean paused;
    private boolean rotatedScreen;
    private boolean transitioning;
    private static int defaultWidth = 0;
    private static int defaultHeight = 0;

    static {
        try {
            String resolution = "240x320";
            defaultWidth = Integer.valueOf(resolution.substring(0, resolution.indexOf("x"))).intValue();
            screenWidth = defaultWidth;
            defaultHeight = Integer.valueOf(resolution.substring(resolution.indexOf("x") + 1)).intValue();
            screenHeight = defaultHeight;
        } catch (Exception e) {
        }
    }

    public GameScreenCanvas() {
        // GameCanvas's false argument keeps the keyPressed and keyReleased callbacks coming for
        // the handlers below.
        super(false);
        screenStack = new Vector();
        super.setFullScreenMode(true);
        gameThread = new Thread(this);
        gameThread.start();
        this.paused = false;
        this.transitioning = false;
        this.initialized = false;
        this.lastTickTime = 0L;
        Input.canvas = this;
        this.rotatedScreen = false;
        soundManager = new SoundPlayer(2);
        soundManager.load(GameConfig.trackNames, GameConfig.trackLoopStarts, GameConfig.trackLoopEnds);
    }

    /**
     * Does nothing for a null screen or an empty stack. The transitioning flag makes paint draw
     * nothing and turns off the idle check in run while the swap is under way.
     */
    public final void replaceScreen(Screen screen) {
        if (screen != null && screenStack.size() != 0) {

            Input.reset();
            this.transitioning = true;
            ((Screen) screenStack.lastElement()).unloadResources();

            screenStack.removeElement(screenStack.lastElement());
            // Called between unloading the old screen and loading the new one, so the old screen's
            // resources can be freed before the new ones are loaded.
            System.gc();
            // load resources
            screen.loadResources();

            screenStack.addElement(screen);
            // Resetting the tick time keeps the new screen's first update from counting the
            // loading time as elapsed time.
            this.lastTickTime = System.currentTimeMillis();
            this.transitioning = false;
        }
    }

    /**
     * The paused flag makes repeated calls harmless. Sound is stopped here, and only the top
     * screen is told.
     */
    public final void hideNotify() {
        if (this.paused) {
            return;
        }
        this.paused = true;
        soundManager.stop();
        if (screenStack.size() > 0) {
            ((Screen) screenStack.lastElement()).hideNotify();
        }

    }

    /**
     * Acts only after a hideNotify. Sound is not restarted here, and the repaint redraws the whole
     * stack.
     */
    public final void showNotify() {
        if (!paused) {
            return;
        }
        paused = false;

        if (screenStack.size() > 0) {
            ((Screen) screenStack.lastElement()).showNotify();
        }
        repaint();
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final void run() {
        this.lastTickTime = System.currentTimeMillis();

        // The loop ends as soon as gameThread refers to another thread. It yields instead of
        // sleeping and skips any pass less than 40 ms after the last tick.
        while (Thread.currentThread() == gameThread) {
            Thread.yield();
            long currentTime = System.currentTimeMillis();

            if (currentTime - lastTickTime < 40L) {
                continue;
            }

            // Until the first paint builds the menu, the loop only asks for repaints and keeps the
            // tick time moving forward.
            if (!this.initialized) {
                repaint();
                this.lastTickTime = currentTime;
                continue;
            }

            // While rotated, lastTickTime stays frozen, so after a 15 s rotation the next pass
            // sees a gap above 12000 ms and runs the hide and show pair below.
            if (rotatedScreen) {
                repaint();
                continue;
            }

            // A gap of more than 12 s between ticks, for example after the device was suspended,
            // sends screens a pause and resume pair. The update that follows still receives the
            // full gap as its delta.
            if (!this.transitioning && currentTime - this.lastTickTime > 12000L) {
                hideNotify();
                showNotify();
            }

            int stackSize = screenStack.size();

            // Every screen on the stack is updated, not just the top one, each with the same
            // elapsed milliseconds, which is at least 40.
            for (int i = 0; i < stackSize; i++) {
                ((Screen) screenStack.elementAt(i)).update(currentTime - this.lastTickTime);
            }
            if (currentTime > this.lastTickTime) {
                this.lastTickTime = currentTime;
            }
        }
    }

    public final void paint(Graphics g) {
        if (transitioning) {
            return;
        }

        // The size is taken from the clip. Example: with default 240x320 and a 320x240 clip, the
        // default is portrait and the clip is landscape, so the display is treated as rotated.
        screenHeight = g.getClipHeight();
        screenWidth = g.getClipWidth();

        boolean isLandscape = defaultWidth < defaultHeight && screenWidth > screenHeight;
        isLandscape = isLandscape || (defaultWidth > defaultHeight && screenWidth < screenHeight);
        if (isLandscape) {
            rotatedScreen = true;
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // After blanking, the width and height are swapped back, so other code keeps reading
            // 240 by 320 in the example above.
            int tempHeight = screenHeight;
            screenHeight = screenWidth;
            screenWidth = tempHeight;
            return;
        } else {
            rotatedScreen = false;
        }

        // The menu screen loads its resources before it is pushed, so run can only reach it once
        // it is loaded.
        if (!this.initialized) {
            this.initialized = true;
            MenuScreen menuScreen = new MenuScreen(this);
            Input.reset();

            menuScreen.loadResources();

            screenStack.addElement(menuScreen);
        }

        if (screenStack.size() > 0) {
            // The black fill clears the screen, and screens then paint in stack order, so later
            // screens draw over earlier ones.
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.setClip(0, 0, screenWidth, screenHeight);

            int stackSize = screenStack.size();

            for (int i = 0; i < stackSize; i++) {
                ((Screen) screenStack.elementAt(i)).paint(g);
            }
        }
    }

    public final void keyPressed(int keyCode) {
        if (rotatedScreen) {
            return;
        }

        // Input records the key as down before the top screen handles it.
        Input.press(keyCode);
        if (screenStack.size() > 0) {
            ((Screen) screenStack.lastElement()).keyPressed(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if (rotatedScreen) {
            return;
        }

        // The screen handles the release before Input clears the key, so during the call it still
        // sees the key as held.
        if (screenStack.size() > 0) {
            ((Screen) screenStack.lastElement()).keyReleased(keyCode);
        }
        Input.release(keyCode);
    }

    public void pointerPressed(int x, int y) {
        if (rotatedScreen) {
            return;
        }
        if (screenStack.size() > 0) {
            screenStack.lastElement();
        }
    }

    public void pointerDragged(int x, int y) {
        if (rotatedScreen) {
            return;
        }
        if (screenStack.size() > 0) {
            screenStack.lastElement();
        }
    }

    public void pointerReleased(int x, int y) {
        if (rotatedScreen) {
            return;
        }
        if (screenStack.size() > 0) {
            screenStack.lastElement();
        }
    }
}
