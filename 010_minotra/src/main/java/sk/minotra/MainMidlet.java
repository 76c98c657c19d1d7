/*
 * MIDlet entry point: startApp creates the single GameMain canvas and shows it on first start,
 * later resumes call showNotify, pauseApp calls hideNotify, and exit stops audio before ending the
 * MIDlet.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

	/**
	 * Set in the constructor so the static exit() can reach the running MIDlet.
	 */
	public static MainMidlet instance = null;

	public static GameMain screen = null;

	public MainMidlet() {
		instance = this;
	}

	protected void startApp() {

		if (screen == null) {
			screen = new GameMain();
			Display.getDisplay(this).setCurrent(screen);
		} else {
			screen.showNotify();
		}

	}

	protected void pauseApp() {
		screen.hideNotify();

	}

	public void destroyApp(boolean b) {
		GameMain.audio.stopAll();
	}

	public static void exit() {
		GameMain.audio.stopAll();
		instance.destroyApp( true );
		instance.notifyDestroyed();
	}

}
