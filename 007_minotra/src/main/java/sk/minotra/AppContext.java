/*
 * Shows the game canvas once and, on destroy, stops the music and clears the shared instance.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: shows the game canvas
public final class AppContext extends MIDlet {
	public static AppContext instance;
	private GameCanvas canvas;

	public AppContext() {
		// GameCanvas copies this instance when it is built and loops only while the copy still
		// matches, so clearing it in destroyApp ends the game loop.
		instance = this;
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
		}
	}

	protected void pauseApp() {
	}

	// stops the music and the game loop
	protected void destroyApp(boolean unconditional) {
		if (GameCanvas.sound != null) {
			GameCanvas.sound.stop();
		}
		instance = null;
	}

	public static void exit() {
		AppContext midlet = instance;
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
