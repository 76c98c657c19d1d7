package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet of the touch build: creates the canvas and ends the game. */
public class GameContext extends MIDlet
{
	public static GameContext instance = null;
	public static MIDlet midlet = null;
	private Screen canvas = null;

	public GameContext()
	{
		instance = this;
		midlet = this;
	}

	/** The canvas this build runs on. */
	protected Screen createCanvas()
	{
		return new Screen();
	}

	protected void startApp()
	{
		if( canvas == null )
		{
			canvas = createCanvas();
			Display.getDisplay( this ).setCurrent( canvas );
		}
		else
			canvas.showNotify();
	}

	protected void pauseApp()
	{
		if( canvas != null )
			canvas.hideNotify();
	}

	protected void destroyApp( boolean unconditional )
	{
		if( canvas != null )
			canvas.stop();
	}

	/** Stops the sound and ends the game. */
	public static void quit()
	{
		Screen.sound.stop();

		instance.destroyApp( true );
		instance.notifyDestroyed();
	}
}
