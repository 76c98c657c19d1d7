package sk.minotra;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the game's MIDI music through MMAPI, one track at a time
public final class SoundPlayer {
	private String[] paths;
	private byte[] flags;
	private Player player;
	private boolean musicEnabled = true;
	private boolean effectsEnabled = true;
	public int playing = -1;

	// the track table: resource paths, and a flag per track (non-zero: the track is not played)
	public final void load(String[] paths, byte[] flags) {
		this.paths = paths;
		this.flags = flags;
	}

	// plays a track; loopCount -1 repeats it until stopped
	public final void play(int index, int loopCount) {
		if (!musicEnabled || paths == null || flags[index] != 0) {
			return;
		}
		stop();
		playing = index;
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(paths[index]), "audio/midi");
			player.realize();
			player.setLoopCount(loopCount);
			player.start();
		} catch (Throwable e) {
			player = null;
		}
	}

	public final void stop() {
		playing = -1;
		if (player == null) {
			return;
		}
		try {
			player.stop();
			player.close();
		} catch (Throwable e) {
		}
		player = null;
	}

	public final void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled) {
			stop();
		}
	}

	public final void setEffectsEnabled(boolean enabled) {
		effectsEnabled = enabled;
	}
}
