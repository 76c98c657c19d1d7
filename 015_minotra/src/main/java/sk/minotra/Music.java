package sk.minotra;

/** The game's music: track 0 plays in the menus, gameTrack in a round. */
public final class Music
{
	public static final String[] files = { "/menu.mid", "/game.mid" };
	public static int gameTrack = 1;
}
