package sk.minotra.screen;

public final class Settings {
	public boolean enabled;
	boolean ready = false;
	int maxValue = 50;

	public Settings() {
		this.ready = false;
	}
}
