/*
 * Entry point of the MIDP app. It keeps its own instance in a static so that quit can reach it. It
 * builds and shows the main canvas on the first start, and it forwards each pause and resume to
 * that canvas.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
	public static GameMidlet instance = null;
	private static MainCanvas canvasMain = null;

	public GameMidlet()
	{
		instance = this;
	}

	protected void startApp()
	{
		// The canvas is created only once. Any later startApp, such as after a pause, just resumes
		// the canvas through showNotify.
		if( canvasMain == null )
		{
			canvasMain = new MainCanvas();
			Display.getDisplay( instance ).setCurrent( canvasMain );
		}
		else
			canvasMain.showNotify();
	}

	protected void pauseApp()
	{
		if( canvasMain != null )
			canvasMain.hideNotify();
	}

	public void destroyApp( boolean unconditional )
	{
	}

	/** Stops the sound and ends the game. */
	public static void quit()
	{
		MainCanvas.sound.stop();

		// destroyApp is empty here, so notifyDestroyed is the call that ends the app.
		instance.destroyApp( true );
		instance.notifyDestroyed();
	}
}
