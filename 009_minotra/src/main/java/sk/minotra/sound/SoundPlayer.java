package sk.minotra.sound;

import javax.microedition.media.Player;

final public class SoundPlayer {
	static {
		String[] mimeTypes = { "audio/midi", "audio/x-wav"};
	}

	private Player[] players;
	private int[] playerStates;
	private int[] volume;

	public SoundPlayer( int type ) {

		int i = 1;
		
		players = new Player[ 1];
		playerStates = new int[ 1];
		volume = new int[ 1];
		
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
}
