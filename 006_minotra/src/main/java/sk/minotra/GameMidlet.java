package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The keypad build's MIDlet: it shows the game's canvas and ends the application.
 */
public class GameMidlet extends MIDlet {
    public static GameMidlet instance = null;

    private static MainCanvas canvas = null;

    public GameMidlet() {
        instance = this;
        // this build's art stands in its own folder of the jar
        Assets.basePath = "/128x160/";
        Assets.backgroundPath = "/128x160/";
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas();
            // the song loader this build shares plays its music through the other canvas's field
            GameScreen.engine = MainCanvas.engine;
            Display.getDisplay(this).setCurrent(canvas);
        } else {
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

    /** Stops the music and ends the application. */
    public static void exit() {
        MainCanvas.engine.stopAll();
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
