package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.game.MainMenu;
import sk.minotra.game.Renderable;
import sk.minotra.layout.KeyState;
import sk.minotra.sound.SoundPlayer;

/** Main canvas -- handles game loop, events, screen management. */
public final class MainCanvas extends GameCanvas implements Runnable
{
    public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static int touchX = 0;
	public static int touchY = 0;

	// Loop
	private static Thread gameThread = null; // Game thread

	// Canvas state
	private Vector  screens = new Vector();
	private boolean paused 	   = false;
	private boolean resizing = false;
	private long  lastFrameTime = 0;
	private boolean busy       = false;
	
	private static int pW = 0;
	private static int pH = 0;

    private boolean started = false;
    
	public static  SoundPlayer           sound     = null;

	static
	{
		try
		{
			// Setup Device Preferences
			screenWidth = pW = Integer.valueOf( "240x400".substring( 0,"240x400".indexOf( "x" ) ) );
			screenHeight = pH = Integer.valueOf( "240x400".substring( "240x400".indexOf( "x" ) + 1 ) );
		}
		catch( Exception e )
		{
		}
	}

	// Construct
	public MainCanvas()
	{
		super   (false);
		super.  setFullScreenMode( true );

		gameThread = new Thread( this );
		gameThread.start();

		paused = busy= started = false;
		lastFrameTime= 0;
		resizing = false;
		sound   = new SoundPlayer( 2 );
		sound.init( SoundList.files, SoundList.types, SoundList.flags );
		KeyState.view = this; // the game actions of the keys a tap on the poker table stands for
	}

	// ------------------------------------------------------------------------
	// Screen handling
	// ------------------------------------------------------------------------

	/** Hides the last displayed Screen and displays 'screen'. */
	public final void replaceScreen(Renderable next)
	{
		if( next != null && screens.size() != 0 )
		{
			KeyState.resetSlots();
			busy = true;
			screens.lastElement();
			screens.removeElement( screens.lastElement() );
			System.gc(); // Collect garbage
			next.show();
			screens.addElement( next );
			lastFrameTime   = System.currentTimeMillis ();
			busy        = false;
		}
	}

	// ------------------------------------------------------------------------
	// Canvas handling
	// ------------------------------------------------------------------------

	/** Called when the MIDlet is paused. */
	public final void hideNotify()
	{
	    if( paused )
		      return;

		paused = true;

		sound.stop();
		((Renderable) screens.lastElement()).hide(); // Hide
	}

	/** Called when the MIDlet is brought to the front. */
	public final void showNotify()
	{
	   if( !paused )
		    return;

		paused  = false;
		((Renderable) screens.lastElement()).release();
		repaint (   );
	}

	/** Is the MIDlet paused? */
	public final boolean isPaused()
	{
		return paused;
	}

	// --------------------------------------------------------------------
	// Game Loop
	// --------------------------------------------------------------------
	private static int fps = 0;
	private static long add = 0;
	private static int frames = 0;
	private static long fpsStart = 0;

	public final void run()
	{
		while( Thread.currentThread() == gameThread ) {
			Thread.yield();
            long now;
			// Slow down to ca. 25 frames per second
			if( (now = System.currentTimeMillis()) - this.lastFrameTime < 40)
				continue;

			if( fpsStart != 0 ) 
			{
				add += now - fpsStart;
				frames++;
	
				if( add >= 1000 ) {
					fps = frames;
					frames = 0;
					add = 0;
				}
			}

			if( !started ) {
				repaint();
				lastFrameTime = now;
				continue;
			}
			
			if( resizing ) 
			{
				repaint();
				continue;
			}

			if( !busy && now - lastFrameTime > 2000 && lastFrameTime  != 0 ) 
			{
				hideNotify();
				showNotify();
			}
			
			// Wait a bit to aid the Java UI
			try {
				Thread.sleep( 5 );
			}
			catch( Exception e ) {
			}
				
			// Calculate elapsed time and remember current time for next run
			int l = screens.size();
			for ( int i = 0; i != l; i++  )
				((Renderable)  screens.elementAt( i)).update( now - lastFrameTime );

			lastFrameTime = System.currentTimeMillis();
			fpsStart = lastFrameTime;
		}
	}
	
	// --------------------------------------------------------------------
	// Rendering
	// --------------------------------------------------------------------

	public final void paint( Graphics g )
	{
		if( busy )
		{
			return;
		}

		screenHeight = g.getClipHeight();
		screenWidth = g.getClipWidth();

		// Wrong orientation: show the rotate image only
		if( pW < pH && screenWidth > screenHeight || pW > pH  && screenWidth < screenHeight )
		{
			resizing = true;
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor( 0 );
			g.fillRect(0, 0, screenWidth, screenHeight);
			if (Assets.images[0] == null)
				Assets.loadImage(0);
			else
				g.drawImage(Assets.images[0], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			
			int tmp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = tmp;
			
			return;
		} 
		resizing = false;

		// the poker table both builds share reads the screen size from the keypad build's canvas
		GameView.canvasWidth = screenWidth;
		GameView.canvasHeight = screenHeight;
			
		// Startup
		if( !started )
		{
			started = true;
			Renderable menu = new MainMenu( this, false, true );
			KeyState.resetSlots();
			menu.show();
			screens.addElement( menu );
		}
		// Draw all
		if( screens.size() > 0 )
		{
			g.setColor( 0 );
			g.fillRect( 0, 0, screenWidth, screenHeight );
			g.setColor(0xFFffff);
			g.setClip( 0, 0, screenWidth, screenHeight );
			int l = screens.size();
			for( int i = 0; i < l; i++ )
			{
			    ((Renderable)
			            screens.elementAt( i))
			            .paint( g);
			}
		}
	}

	public final void pointerPressed( int  x, int y )
	{
		if(resizing) 
		{
			
			return;
		}
        touchX = x;
		touchY = y;

		if( screens.size() > 0 )
		{
			((Renderable) screens.lastElement()).pointerPressed( x, y);
		}
	}

	public final void pointerDragged( int  x, int y)
	{
		if(resizing) 
		{
			return;
		}

		if( screens.size() > 0 )
		{
			((Renderable) screens.lastElement( )).pointerDragged( x, y);
		}
	}

	public final void pointerReleased(int x, int y)
	{
		if( resizing) 
		{
			return;
		}

		if( screens.size() > 0 )
		{
			((Renderable) screens.lastElement()).pointerReleased (x, y);
		}
	}
}
