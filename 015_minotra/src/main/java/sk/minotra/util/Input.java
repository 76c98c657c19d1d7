package sk.minotra.util;

import javax.microedition.lcdui.Canvas;

/** The key held down: its code, its game action (1 up, 2 down, 3 left, 4 right, 5 fire) and the soft keys. */
public final class Input
{
	public static Canvas canvas;
	private static int key = 0;
	private static boolean held = false;

	public static void press( int keyCode )
	{
		key = keyCode;
		held = true;
	}

	public static void release( int keyCode )
	{
		if( key == keyCode )
			held = false;
	}

	public static boolean isKey( int keyCode )
	{
		return held && key == keyCode;
	}

	public static boolean isAction( int action )
	{
		if( !held || isLeftSoft( key ) || isRightSoft( key ) )
			return false;

		int gameAction = 0;
		try
		{
			gameAction = canvas.getGameAction( key );
		}
		catch( Exception e )
		{
			// a key without a game action
		}
		switch( action )
		{
		case 1:
			return gameAction == Canvas.UP;
		case 2:
			return gameAction == Canvas.DOWN;
		case 3:
			return gameAction == Canvas.LEFT;
		case 4:
			return gameAction == Canvas.RIGHT;
		case 5:
			return gameAction == Canvas.FIRE;
		}
		return false;
	}

	public static boolean isLeftSoft( int keyCode )
	{
		return keyCode == -6;
	}

	public static boolean isRightSoft( int keyCode )
	{
		return keyCode == -7;
	}
}
