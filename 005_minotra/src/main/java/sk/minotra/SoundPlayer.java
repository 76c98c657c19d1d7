package sk.minotra;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Plays the game's MIDI music through MMAPI, one track at a time. */
public final class SoundPlayer {
	private String[] files;
	private Player player;
	private boolean soundEnabled = true;
	private boolean musicEnabled = true;

	/** @param files the resource of each track, by index */
	public SoundPlayer(String[] files) {
		this.files = files;
	}

	/** Sound as a whole on or off; off stops what plays. */
	public final void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
		if (!enabled) {
			stop();
		}
	}

	/** Music on or off; off stops what plays. */
	public final void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled) {
			stop();
		}
	}

	/**
	 * Plays a track when sound and music are on.
	 * @param index the track
	 * @param loop how many times to play it, -1 without end
	 */
	public final void play(int index, int loop) {
		if (!soundEnabled || !musicEnabled) {
			return;
		}
		stop();
		try {
			InputStream in = getClass().getResourceAsStream(files[index]);
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(loop);
			player.start();
		} catch (Exception e) {
			// no sound device: the game goes on silent
			player = null;
		}
	}

	public final void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
			player.close();
			player = null;
		}
	}
}
