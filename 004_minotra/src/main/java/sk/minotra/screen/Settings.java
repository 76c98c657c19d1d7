/*
 * Holds active and ready flags and a tick count that starts at 50.
 */
package sk.minotra.screen;

public final class Settings {
	public boolean active;
	boolean ready = false;
	int ticks = 50;

	public Settings() {
		this.ready = false;
	}
}
