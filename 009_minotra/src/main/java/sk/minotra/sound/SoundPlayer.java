/*
 * Plays one MIDI track at a time in a single Player slot when music is on; the sound switch is
 * only stored. play and setMusicEnabled(false) both go through stop, which closes the player and
 * resets its state to -1.
 */
package sk.minotra.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import sk.minotra.Music;

final public class SoundPlayer {
	private static String[] mimeTypes;

	static {
		mimeTypes = new String[] { "audio/midi", "audio/x-wav"};
	}

	private Player[] players;
	/**
	 * Track index now playing per slot, or -1 for none.
	 */
	private int[] playerStates;
	private int[] volume;
	private boolean musicEnabled = false;
	private boolean soundEnabled = false;

	public SoundPlayer( int type ) {

		int i = 1;
		
		players = new Player[ 1];
		playerStates = new int[ 1];
		volume = new int[ 1];
		
		// Post-decrement runs the body once, with i = 0.
		while(i--!=0){
							
			volume[i] = 70;
			playerStates[i] = -1;


		}
	}
		
	final public void stop() {
		
		for ( int j = 0; j < 1; j++ ) {


				if ( players[0] != null ) {
					try {
						int playerState;
						// Only a started or prefetched player is stopped; errors are swallowed so
						// close still runs.
						if ( ( playerState = players[0].getState() ) == Player.STARTED || playerState == Player.PREFETCHED ) {
							players[0].stop();
						}
					} catch ( Throwable t ) {
					}
					players[0].close();
					players[0] = null;
					playerStates[0] = -1;
				}

		}

	}

	/** Music on or off; off stops what plays. */
	final public void setMusicEnabled( boolean enabled ) {
		musicEnabled = enabled;
		if ( !enabled ) {
			stop();
		}
	}

	/** Sound effects on or off. */
	final public void setSoundEnabled( boolean enabled ) {
		soundEnabled = enabled;
	}

	/** Plays a track of Music.files (loops: -1 for ever) when music is on, after stopping what plays. */
	final public void play( int track, int loops ) {
		stop();
		if ( !musicEnabled ) {
			return;
		}
		try {
			// Music.files[track] is read as a resource and always played as audio/midi.
			players[0] = Manager.createPlayer( getClass().getResourceAsStream( Music.files[track] ), mimeTypes[0] );
			players[0].realize();
			players[0].setLoopCount( loops );
			VolumeControl control = (VolumeControl) players[0].getControl( "VolumeControl" );
			if ( control != null ) {
				control.setLevel( volume[0] );
			}
			players[0].start();
			playerStates[0] = track;
		} catch ( Throwable t ) {
			// Any failure in building or starting releases the half-built player.
			stop();
		}
	}
}
