package sk.minotra;

public final class GameConfig {
	public static int							version		= 1;
	// Zoznam suborov v ktorych su ulozene midi zvuky v hre
	public static final String[]	musicFiles	= {
		"/menu.mid", "/game.mid" 
		};
	public static final byte[]		musicLoops	= { 
		0, 0 
		};
	// Zoznam hlasitosti midi zvukov
	public static final byte[]		musicVolumes	= { 
		4, 4 
		};
}
