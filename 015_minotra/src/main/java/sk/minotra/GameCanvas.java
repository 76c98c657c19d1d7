package sk.minotra;

import sk.minotra.game.GameScreen;
import sk.minotra.scene.Scene;
import sk.minotra.util.Input;

/** The canvas of the keypad-and-touch build: the touch build's canvas that hands on the keys too. */
public final class GameCanvas extends Screen
{
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public GameCanvas()
	{
		screenWidth = width;
		screenHeight = height;
		Input.canvas = this;
	}

	protected Scene createScene()
	{
		return new GameScreen( this );
	}

	/** A key goes down: the held keys act at once (scrolling, turning the animal). */
	protected synchronized void keyPressed( int keyCode )
	{
		Input.press( keyCode );
		if( scene != null )
			((sk.minotra.game.Screen)scene).updateKeys();
	}

	/** A key comes up: the screen's key handler, while the key still counts as held. */
	protected synchronized void keyReleased( int keyCode )
	{
		if( scene != null )
			((sk.minotra.game.Screen)scene).keyPressed( keyCode );
		Input.release( keyCode );
	}
}
