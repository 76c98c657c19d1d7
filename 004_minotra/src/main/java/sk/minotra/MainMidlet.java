package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet
{
	public static MainMidlet instance = null;
	/** Canvas for running engine **/
	private static GameScreen gameCanvas = null;
	
	/** 
	 * Constructor for application entry point
	 */
	public MainMidlet()
	{
		instance = this;
	}
	
	/**
	 * MIDLet lifecycle method, called when
	 * application is launched or resumed.
	 */
	protected void startApp()
	{
		if (gameCanvas == null) {
			gameCanvas = new GameScreen();
			Display.getDisplay(this).setCurrent( gameCanvas );
		} else 
			gameCanvas.showNotify();
	}
	
	/**
	 * MIDLet lifecycle method, called when
	 * cell-phone decides to pause your app.
	 */
	protected void pauseApp()
	{
		if (gameCanvas != null) 
			gameCanvas.hideNotify();
	}

	/**
	 * MIDLet lifecycle method, called when
	 * cell-phone decides to kill your app.
	 */
	public void destroyApp(boolean unconditional)
	{
	}
	
	/**
	 * Terminates execution of the application.
	 */
	public static void exitApp()
	{
		GameScreen.engine.stop();
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
