package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The keypad build's MIDlet: shows the game's canvas. */
public class MidletRegistry extends MIDlet {

	public static MIDlet midlet = null;
	private static GameView view = null;

	public MidletRegistry() {
		midlet = this;
	}

	protected void startApp() {
		if (view == null) {
			view = new GameView();
			Display.getDisplay(midlet).setCurrent(view);
		} else
			view.showNotify();
	}

	protected void pauseApp() {
		if (view != null)
			view.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
	}

	/** Stops the sound and ends the game. */
	public static void exit() {
		GameView.loader.stop();

		((MidletRegistry) midlet).destroyApp(true);
		midlet.notifyDestroyed();
	}
}
