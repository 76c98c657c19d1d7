/*
 * MIDlet entry point that stores itself in a static field and owns one shared canvas. The first
 * startApp creates and shows the canvas; later starts and pauses only forward show and hide
 * notifications. Both exit paths stop sound first.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	public static GameMidlet					instance	= null;
	private static MainCanvas				canvas		= null;

	public GameMidlet() {
		instance = this;
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new MainCanvas();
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

	public final void exitToUrl(String url) {
		MainCanvas.soundPlayer.stop();
		instance.destroyApp(true);
		try {
			platformRequest(url);
		} catch (Exception e) {
		}
		// This still runs when platformRequest throws, because the exception is swallowed.
		instance.notifyDestroyed();
	}

	public static void exitApp() {
		MainCanvas.soundPlayer.stop();
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
