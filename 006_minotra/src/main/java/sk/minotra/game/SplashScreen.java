package sk.minotra.game;

/**
 * The splash screen: the logo shown for a number of frames.
 */
public final class SplashScreen {
    public boolean active;
    boolean ready = false;
    int frameCounter = 50;
}
