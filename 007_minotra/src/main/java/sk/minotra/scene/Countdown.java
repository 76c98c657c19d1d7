/*
 * Holds a scene's active and loaded flags and a seconds count that starts at 50.
 */
package sk.minotra.scene;

public final class Countdown {
	public boolean active;
	boolean loaded = false;
	int seconds = 50;

	public Countdown() {
		this.loaded = false;
	}
}
