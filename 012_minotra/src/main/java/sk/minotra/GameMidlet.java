/*
 * Runs the MIDlet lifecycle around one game canvas: the first startApp builds it, starts a
 * LoaderThread and shows it, while later resumes and pauses only forward show and hide
 * notifications.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    /**
     * Set by the constructor so that the static exit can reach this MIDlet and call
     * notifyDestroyed.
     */
    public static GameMidlet instance = null;
    private static GameScreen canvas = null;

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameScreen();
            LoaderThread loaderThread = new LoaderThread();
            loaderThread.start();
            Display.getDisplay(this).setCurrent(canvas);
        }
        else {
            canvas.showNotify();
        }
    }

    protected void pauseApp() {
        if (canvas != null) {
            canvas.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void exit() {
        GameScreen.soundPlayer.stop();
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
