package sk.minotra.engine;

/**
 * The canvas's sound engine, made with its number of channels. This build ships no sound file and
 * plays nothing, so there is no player to pause or stop.
 */
public final class Engine {

	public Engine(int channels) {
	}

	/** Pauses the sound while the app is hidden. */
	public final void pause() {
	}

	/** Stops the sound. */
	public final void stop() {
	}
}
