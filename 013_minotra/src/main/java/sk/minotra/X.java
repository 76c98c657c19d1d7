package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and ends the app.
 */
public final class X extends MIDlet {

	public static X instance = null;
	private MainCanvas canvas = null;

	public X() {
		instance = this;
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new MainCanvas();
			Display.getDisplay(this).setCurrent(canvas);
		} else {
			// resumed: the canvas is still the current screen
			canvas.showNotify();
		}
	}

	protected void pauseApp() {
		if (canvas != null) {
			canvas.hideNotify();
		}
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** Stops the sound and ends the game. */
	public static void quit() {
		MainCanvas.engine.stop();
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
