package sk.minotra.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the game's MIDI music through MMAPI, one piece at a time.
 */
public final class SoundPlayer {
	private Player[] players;
	private String[] files;
	private byte[] volumes;
	private int playing = -1;
	private boolean musicEnabled = true;
	private boolean sfxEnabled = true;

	/**
	 * @param count the number of pieces
	 */
	public SoundPlayer(int count) {
		players = new Player[count];
	}

	/**
	 * @param files the resource of each piece
	 * @param loops the loop setting of each piece (play() is given the loop count)
	 * @param volumes the volume of each piece, 0 to 4
	 */
	public final void load(String[] files, byte[] loops, byte[] volumes) {
		this.files = files;
		this.volumes = volumes;
	}

	/**
	 * Plays a piece; loop is the MMAPI loop count (-1 for ever).
	 */
	public final synchronized void play(int index, int loop) {
		stop();
		if (!musicEnabled) {
			return;
		}
		try {
			if (players[index] == null) {
				players[index] = Manager.createPlayer(getClass().getResourceAsStream(files[index]), "audio/midi");
				players[index].realize();
			}
			players[index].setLoopCount(loop);
			players[index].prefetch();
			VolumeControl volume = (VolumeControl) players[index].getControl("VolumeControl");
			if (volume != null) {
				volume.setLevel(volumes[index] * 25);
			}
			players[index].start();
			playing = index;
		} catch (Throwable e) {
			// no sound on this phone
		}
	}

	public final synchronized void stop() {
		if (playing >= 0) {
			try {
				players[playing].stop();
				players[playing].setMediaTime(0);
			} catch (Throwable e) {
			}
			playing = -1;
		}
	}

	public final void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled) {
			stop();
		}
	}

	/**
	 * The game plays no sound effects; the setting is kept for them.
	 */
	public final void setSfxEnabled(boolean enabled) {
		sfxEnabled = enabled;
	}
}
