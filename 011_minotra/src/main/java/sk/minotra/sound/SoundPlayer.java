package sk.minotra.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Plays the game's sounds (MIDI and WAV through MMAPI), one at a time. */
public final class SoundPlayer {

	private static final String[] MIME_TYPES = { "audio/midi", "audio/x-wav" };

	/** Bit of a sound's flags that marks it as music (the others are effects). */
	private static final int MUSIC = 1;

	private String[] files;
	private byte[] types;
	private byte[] flags;
	private Player player;
	private int playing = -1;
	private boolean musicEnabled = true;
	private boolean effectsEnabled = true;

	public SoundPlayer(int count) {
		files = new String[count];
		types = new byte[count];
		flags = new byte[count];
	}

	/** Names the sounds: resource paths, their type (index into the MIME types) and flags. */
	public final void init(String[] files, byte[] types, byte[] flags) {
		this.files = files;
		this.types = types;
		this.flags = flags;
	}

	/** Plays a sound; loop -1 repeats it until it is stopped. */
	public final void play(int index, int loop) {
		if (index < 0 || index >= files.length) {
			return;
		}
		if ((flags[index] & MUSIC) != 0 ? !musicEnabled : !effectsEnabled) {
			return;
		}
		try {
			if (player == null || playing != index) {
				reset();
				player = Manager.createPlayer(getClass().getResourceAsStream(files[index]), MIME_TYPES[types[index]]);
				player.realize();
				playing = index;
			} else {
				player.stop();
				player.setMediaTime(0);
			}
			player.setLoopCount(loop);
			player.start();
		} catch (Throwable e) {
			// no sound on this phone
			reset();
		}
	}

	/** Stops the sound that plays. */
	public final void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Throwable e) {
		}
	}

	/** Lets go of the player, so that the next sound starts afresh (after the application was hidden). */
	public final void reset() {
		if (player != null) {
			try {
				player.close();
			} catch (Throwable e) {
			}
		}
		player = null;
		playing = -1;
	}

	public final void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled && playing != -1 && (flags[playing] & MUSIC) != 0) {
			stop();
		}
	}

	public final void setEffectsEnabled(boolean enabled) {
		effectsEnabled = enabled;
		if (!enabled && playing != -1 && (flags[playing] & MUSIC) == 0) {
			stop();
		}
	}
}
