/*
 * Entry point that builds the single game canvas and backlight thread on first start, then passes
 * later resume and pause events to that canvas; exitApp stops sound before shutting down.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    public static GameMidlet instance = null;

    private static GameScreenCanvas gameCanvas = null;

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        // Later startApp calls after a pause reuse the existing canvas, so no second backlight
        // thread is started.
        if (gameCanvas == null) {
            gameCanvas = new GameScreenCanvas();
            new BacklightThread().start();
            Display.getDisplay(this).setCurrent(gameCanvas);
        } else {
            gameCanvas.showNotify();
        }
    }

    protected void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Depends on instance having been set by the constructor.
     */
    public static void exitApp() {
        GameScreenCanvas.soundManager.stop();
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
