/*
 * Full-screen canvas that starts a 40 ms loop thread and passes each tick's elapsed milliseconds
 * to the scene. The scene is created on the first upright paint. Ticks, paint, visibility and
 * pointer callbacks all lock the canvas, so they never overlap. While the screen is wider than
 * tall, a centred image on black replaces the scene and touches are dropped.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.scene.GameScreen;
import sk.minotra.scene.Scene;
import sk.minotra.sound.SoundPlayer;

/** The canvas of the touch build: runs the game loop and hands the screen its events. */
public class Screen extends Canvas implements Runnable
{
	public static int width = 0;
	public static int height = 0;
	public static SoundPlayer sound = null;

	protected Scene scene = null;
	private boolean suspended = false;
	private boolean rotated = false;
	private Thread loop = null;

	public Screen()
	{
		setFullScreenMode( true );
		width = getWidth();
		height = getHeight();
		sound = new SoundPlayer( 0 );

		// The thread starts before any scene exists, so ticks do nothing until paint creates one.
		loop = new Thread( this );
		loop.start();
	}

	/** The first screen of this build. */
	protected Scene createScene()
	{
		return new GameScreen( this );
	}

	/** True while the game is hidden or the phone is held sideways. */
	public final boolean isSuspended()
	{
		return suspended || rotated;
	}

	/**
	 * Clearing loop ends run after its current tick, because the thread no longer equals it.
	 */
	final void stop()
	{
		loop = null;
	}

	public final void run()
	{
		long lastTime = System.currentTimeMillis();

		while( loop == Thread.currentThread() )
		{
			long now = System.currentTimeMillis();
			// Elapsed time includes the sleep and the previous update: with 40 ms sleeps and 5 ms
			// updates, each tick passes about 45.
			synchronized( this )
			{
				if( scene != null )
					scene.update( now - lastTime );
			}
			lastTime = now;

			try
			{
				Thread.sleep( 40 );
			}
			catch( InterruptedException e )
			{
			}
		}
	}

	protected synchronized void paint( Graphics g )
	{
		// the game is laid out upright: held sideways, it asks to turn the phone
		rotated = getWidth() > getHeight();
		// rotated is refreshed only here, so the pointer handlers go by the orientation of the
		// last paint.
		if( rotated )
		{
			g.setColor( 0x000000 );
			g.fillRect( 0, 0, getWidth(), getHeight() );
			AssetCache.loadUiImage( 0 );
			if( AssetCache.images[0] != null )
				g.drawImage( AssetCache.images[0], getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER );
			return;
		}

		if( scene == null )
		{
			scene = createScene();
			scene.init();
		}
		g.setClip( 0, 0, width, height );
		scene.paint( g );
	}

	protected synchronized void hideNotify()
	{
		// Repeated hide or show calls are ignored, so the scene gets one onHide or onShow per
		// change.
		if( suspended )
			return;

		suspended = true;
		if( scene != null )
			scene.onHide();
	}

	protected synchronized void showNotify()
	{
		if( !suspended )
			return;

		suspended = false;
		if( scene != null )
			scene.onShow();
		repaint();
	}

	protected synchronized void pointerPressed( int x, int y )
	{
		if( scene != null && !rotated )
			scene.pointerPressed( x, y );
	}

	protected synchronized void pointerDragged( int x, int y )
	{
		// Only the y coordinate reaches the scene.
		if( scene != null && !rotated )
			scene.pointerDragged( y );
	}

	protected synchronized void pointerReleased( int x, int y )
	{
		if( scene != null && !rotated )
			scene.pointerReleased();
	}
}
