package sk.minotra.audio;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Un SoundPlayer foarte simplu, cu un singur canal. Canalul de sunet are
 * atribuit initial volumul maxim.
 * 
 */
public final class SoundPlayer {

	private static final String[]	mimeTypes		= { "audio/midi",
			"audio/x-wav"									};

	private String[]				resourceNames;

	private byte[]					mimeIndexes;

	private boolean					enabled			= true;

	private boolean					loaded;

	private int[]					volumes			= new int[1];

	private Player[]				players			= new Player[1];

	/**
	 * Pastram ultimul track care a fost cerut in play pentru fiecare canal.
	 */
	private int[]					playingIndexes	= new int[1];

	private byte[]					trackIds;

	/**
	 * Constructorul.
	 */
	public SoundPlayer() {
		int i = 1;
		while (i-- != 0) {
			this.volumes[0] = 100;
			this.playingIndexes[0] = -1;
		}
	}

	private Player createPlayer(Player player, String name, int mimeIndex) {
		try {

			player = Manager.createPlayer(getClass().getResourceAsStream(name),
					mimeTypes[mimeIndex]);
			player.realize();
		} catch (Throwable t) {
			if (player != null)
				player.close();
			return null;
		}

		return player;
	}

	public final boolean setTracks(String[] resourceNames, byte[] mimeIndexes,
			byte[] trackIds) {
		if (this.loaded) {
			for (int i = 0; i < this.trackIds.length; i++) {
				if (this.playingIndexes[0] == i) {
					this.playingIndexes[0] = -1;
					stopPlayer(0);
				}
			}
			this.trackIds = null;
			this.loaded = false;
		}

		this.trackIds = trackIds;
		this.resourceNames = resourceNames;
		this.mimeIndexes = mimeIndexes;

		this.loaded = true;
		return true;
	}

	/**
	 * Porneste in bucla un track.
	 * 
	 * @param index
	 *            indexul trackului
	 * @return true daca totul a avut loc cu succes
	 */
	public final boolean play(int index) {
		if (!this.enabled || !this.loaded)
			return true;

		if (this.volumes[0] == 0)
			return true;

		if (this.playingIndexes[0] != index) {
			stopPlayer(0);
			this.players[0] = createPlayer(this.players[0],
					this.resourceNames[index], this.mimeIndexes[index]);
		} else {
			try {
				this.players[0].stop();
				this.players[0].setMediaTime(-1);
			} catch (Throwable e) {
				// ignoram eroarea
			}
		}

		if (this.players[0] == null)
			return false;

		this.players[0].setLoopCount(-1);

		try {
			this.players[0].prefetch();
			VolumeControl control = (VolumeControl) ((Controllable) this.players[0])
					.getControl("VolumeControl");
			if (control != null)
				control.setLevel(this.volumes[0]);
			this.players[0].start();
		} catch (Throwable e) {
			this.playingIndexes[0] = -1;
			return false;
		}

		this.playingIndexes[0] = index;
		return true;
	}

	/**
	 * Opreste toate player-ii.
	 */
	public final void stopAll() {
		int i = 0;
		while (i <= 0)
			stopPlayer(i++);
	}

	private void stopPlayer(int i) {
		if (this.players[0] == null)
			return;

		try {
			int state = this.players[0].getState();
			if (state == Player.PREFETCHED || state == Player.STARTED)
				this.players[0].stop();
		} catch (Throwable t) {
		}

		this.players[0].close();
		this.players[0] = null;
		this.playingIndexes[0] = -1;
	}

	/**
	 * Activeaza sau dezactiveaza sunetul.
	 * 
	 * @param e
	 *            true daca audioul trebuie activat
	 */
	public final void setEnabled(boolean e) {
		this.enabled = e;
		if (!e)
			stopAll();
	}

	/**
	 * Verifica starea sunetului.
	 * 
	 * @return true daca sunetul este activat, altfel false
	 */
	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Actualizeaza volumul pentru fiecare player in parte.
	 */
	public final void updateVolume() {

		int i;
		VolumeControl control;
		Player player;
		int channels = this.volumes.length;
		i = 0;
		while (i < channels) {
			this.volumes[i] = 60;

			if ((player = this.players[i]) != null)
				if (player.getState() == Player.STARTED)
					if ((control = (VolumeControl) ((Controllable) player)
							.getControl("VolumeControl")) != null)
						control.setLevel(this.volumes[i]);
			i++;
		}
	}
}
