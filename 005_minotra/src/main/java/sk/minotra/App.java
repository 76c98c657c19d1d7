package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet of the keypad Blackjack: shows the game canvas and ends the game. */
public class App extends MIDlet
{
	public static App instance = null;
	private static GameCanvas canvas = null;

	public App()
	{
		instance = this;
	}

	protected void startApp()
	{
		if (canvas == null)
		{
			canvas = new GameCanvas();
			Display.getDisplay(instance).setCurrent(canvas);
		}
		else
			canvas.showNotify();
	}

	protected void pauseApp()
	{
		if (canvas != null)
			canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional)
	{
	}

	/** Stops the sound and ends the game. */
	public static void quit()
	{
		GameCanvas.sound.stop();

		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
