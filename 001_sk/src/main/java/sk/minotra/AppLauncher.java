/*
 * The first startApp builds the canvas and shows it. Later calls resume the canvas through
 * showNotify, and pauseApp pauses it through hideNotify.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The touch build's MIDlet: it shows the game canvas and ends the game. */
public class AppLauncher extends MIDlet {
    public static AppLauncher midlet = null;

    private static GameCanvas gameCanvas = null;

    public AppLauncher() {
        midlet = this;
    }

    protected void startApp() {
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas();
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
     * Stops the music before ending, so it relies on the constructor having set midlet and on the
     * canvas having created the music player.
     */
    public static void quit() {
        GameCanvas.music.stop();
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
