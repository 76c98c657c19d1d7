/*
 * Runs a full-screen MIDP canvas that hosts a stack of Screen objects kept in a Vector. The
 * constructor starts a loop thread that updates every screen roughly every 40 ms. paint draws the
 * screens from first to last, and key and pointer events go only to the last one. The first
 * screen, a PianoGame, is created on the first paint whose orientation matches the design
 * resolution. While the orientation does not match, a hint image is drawn and input is ignored.
 * hideNotify and showNotify pause and resume the game, stopping the sound engine and telling the
 * top screen.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.engine.GameTimer;
import sk.minotra.util.InputHandler;
import sk.minotra.screen.PianoGame;
import sk.minotra.screen.Screen;

public final class GameScreen extends GameCanvas implements Runnable
{
    private static int frameDelay = 0;
    public static int screenWidth = 0, screenHeight = 0;
    private static int designWidth = 0, designHeight = 0;
    private static Thread gameThread;

    private Vector screens = new Vector();
    private long lastFrameTime;
    private boolean paused;
    private boolean initialized;

    private boolean inTransition;

    public static GameTimer engine;

    static
    {
        // Parsed once at class load: "240x298" gives a width of 240 and a height of 298, and the
        // design size copies them, so the design is portrait. If parsing fails, the empty catch
        // leaves all four values at 0.
        String resolution = "240x298";

        try
        {
            screenWidth = Integer.valueOf(resolution.substring(0, resolution.indexOf("x"))).intValue();
            screenHeight = Integer.valueOf(resolution.substring(resolution.indexOf("x") + 1)).intValue();

            designWidth = screenWidth;
            designHeight = screenHeight;
        } catch (Exception e)
        {
        }
    }

    public GameScreen()
    {
        super(false);
        // Disable the softkeys.
        super.setFullScreenMode(true);

        // Start the game loop thread.
        gameThread = new Thread(this);
        gameThread.start();

        // Initialize various "stuff."
        paused = false;
        initialized = false;
        lastFrameTime = 0;
        InputHandler.canvas = this;

        inTransition = false;

        // Create the sound manager.
        engine = new GameTimer(2);
        engine.loadSongs(SongTable.songFiles, SongTable.songFlags, SongTable.songLimits);
    }

    public final void hideNotify()
    {
        // Makes repeated hide calls no-ops, so the engine is stopped and onHide is sent only once
        // per pause.
        if (paused)
            return;
        paused = true;

        engine.stop();
        if(screens.size() > 0)
            ((Screen) screens.lastElement()).onHide();
    }

    public final void showNotify()
    {
        if (!paused)
            return;
        paused = false;
        if(screens.size() > 0)
            ((Screen) screens.lastElement()).onShow();
        repaint();
    }

    public final boolean isPaused()
    {
        return paused;
    }

    private static int fps   = 0;
    private static long fpsElapsed = 0;
    private static int frameCount = 0;
    private static long lastTickTime = 0;
    
    // The main game loop.
    public final void run()
    {
        // The loop ends once gameThread points at another thread, for example when a later
        // GameScreen constructor replaces it.
        for ( ; Thread.currentThread() == gameThread; )
        {            
            Thread.yield();

            // Between frames the thread only yields, so frames run at most once per 40 ms, about
            // 25 per second.
            if( System.currentTimeMillis() - lastFrameTime >= 40 )
            {
                                
                if( lastTickTime != 0 )
                {
                    
                    fpsElapsed += System.currentTimeMillis() - lastTickTime;                    
                    frameCount++;
                    // Frames are counted until at least 1000 ms of tick time has built up, so 25
                    // frames in 1000 ms set fps to 25.
                    if( fpsElapsed >= 1000 )
                    {
                        fps = frameCount;
                        frameCount = 0;
                        fpsElapsed = 0;
                    }
                }
                
                // This sleep falls inside the frame, so the delta passed to update is at least 40
                // + 15 = 55 ms.
                try{ Thread.sleep(15); } catch( Exception e ) {}

                // Update the current screen.
                int screensSize = screens.size();
                for(int i = 0; i < screensSize; i++)
                {
                    ((Screen) screens.elementAt(i)).update(System.currentTimeMillis() - lastFrameTime);
                }
                if(frameDelay > 0)
                    frameDelay--;
                // The next 40 ms wait is measured from the end of the updates, so time spent
                // updating is not counted in it.
                lastFrameTime = System.currentTimeMillis();
                lastTickTime = lastFrameTime;
            }
        }
    }

    // Paints all screens, or only the rotation hint image while the
    // orientation doesn't match the design resolution.
    public final void paint(Graphics g)
    {
        // The clip size stands in for the current display size on every paint.
        screenHeight = g.getClipHeight();
        screenWidth = g.getClipWidth();

        // With the portrait design, a wider-than-tall clip such as 298x240 counts as a mismatch
        // and shows the rotation hint.
        if((designWidth < designHeight && screenWidth > screenHeight) || (designWidth > designHeight && screenWidth < screenHeight))
        {
            inTransition = true;
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // The image is loaded on the first mismatched paint and drawn only on later ones.
            if(Assets.images[ 0 ] == null)
            {
                Assets.loadImage(0);
            } else
                g.drawImage(Assets.images[ 0 ], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

            // Swapping the values (298x240 becomes 240x298) makes them follow the design
            // orientation while the hint is shown.
            int tmp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = tmp;
        } else
        {
            inTransition = false;
            // the game scene and its lanes, shared with the 128x160 build, read the size there
            MainCanvas.screenWidth = screenWidth;
            MainCanvas.screenHeight = screenHeight;
            // Set up the screen system on the first paint.
            if(!initialized)
            {
                // The flag is set before the screen is built, so the screen is created only once.
                // Input state is reset before the screen's init.
                initialized = true;
                Screen first = new PianoGame( this );
                InputHandler.reset();
                first.init();
                screens.addElement( first );
            }

            if(screens.size() > 0)
            {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);

                g.setColor(0xffffff);
                g.setClip(0, 0, screenWidth, screenHeight);

                int screensSize = screens.size();
                // Screens are painted in Vector order, so the last one, which gets all input, is
                // drawn on top.
                for(int i = 0; i < screensSize; i++)
                {
                    ((Screen) screens.elementAt(i)).paint(g);
                }
            }
        }
    }

    // Pass on the input where it needs to go.
    public final void keyPressed(int key)
    {
        // inTransition is set by paint, so input is dropped while the rotation hint is on screen.
        if(inTransition)
            return;
        // A press reaches InputHandler before the top screen, while a release reaches it only
        // after the screen's keyReleased.
        InputHandler.keyPressed(key);
        if(screens.size() > 0)
            ((Screen) screens.lastElement()).keyPressed(key);
    }

    public final void keyReleased(int key)
    {
        if(inTransition)
            return;
        if(screens.size() > 0)
            ((Screen) screens.lastElement()).keyReleased(key);
        InputHandler.keyReleased(key);
    }

    public final void pointerPressed(int x, int y)
    {
        if(inTransition)
            return;
            
        // Pointer events go to the top screen only and never to InputHandler.
        if(screens.size() > 0)
            ((Screen) screens.lastElement()).pointerPressed(x, y);
    }

    public final void pointerDragged(int x, int y)
    {
        if(inTransition)
            return;

        if(screens.size() > 0)
            ((Screen) screens.lastElement()).pointerDragged(x, y);
    }

    public final void pointerReleased(int x, int y)
    {
        if(inTransition)
            return;
        
        if(screens.size() > 0)
            ((Screen) screens.lastElement()).pointerReleased(x, y);
    }
}
