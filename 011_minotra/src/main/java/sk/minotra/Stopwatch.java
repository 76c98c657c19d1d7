package sk.minotra;

/** Tracks time and credits for profile, casino, and game-specific stats. */
public final class Stopwatch {
    public static final int PROFILE = 0;
	public static final int CASINO = 1;
	public static final int GAME = 2;

	private long accumulated = 0; // number of 1000000 ms rollovers
	private long overflow = 0;    // milliseconds since the last rollover
	private long pending = 0;     // time of the last tick

	public final void reset() {
		accumulated = 0;
		overflow = 0;
		pending = System.currentTimeMillis();
	}

	public final void tick() {
		long now = System.currentTimeMillis();

		overflow += now - pending;
		if( overflow > 1000000L ) { // more than 1000 seconds collected
			accumulated++;
			overflow -= 1000000L;
		}
		pending = now;
	}

	/** Flushes the elapsed time in seconds into the corresponding GameStats counter. */
	public final void commit( int category ) {
		long elapsedSec = accumulated * 1000 + (overflow + 500) / 1000L;

		if( category == PROFILE )
			GameStats.profileTime += elapsedSec;
		else if( category == CASINO )
			GameStats.casinoTime += elapsedSec;
		else if( category == GAME )
			GameStats.gameTime += elapsedSec;

		reset();
	}

	/** Adds credits to the appropriate GameStats field (always coins). */
	public static void addCredits( int category, int amount ) {
		if( category == PROFILE )
			GameStats.coins += amount;
		else if( category == CASINO )
			GameStats.coins += amount;
		else if( category == GAME )
			GameStats.coins += amount;
	}

	public static void incrementRounds()
	{
		GameStats.rounds++;
	}

	public static void resetRound()
	{
		GameStats.roundWins = 0;
		GameStats.roundStreak = 0;
		GameStats.roundActive = false;
		GameStats.roundLocked = false;
	}

	public static void recordBest( int amount )
	{
		if( amount > 0 )
		{
			if( amount > GameStats.bestWin )
				GameStats.bestWin = amount;

			return;
		}

		if( GameStats.roundWins > GameStats.bestWin )
		{
			GameStats.bestWin = GameStats.roundWins;
			return;
		}
	}

	public static void addRoundWin( int amount )
	{
		GameStats.roundStreak += amount;
	}

	public static void recordBestStreak()
	{
		if( GameStats.roundStreak > GameStats.bestStreak )
			GameStats.bestStreak = GameStats.roundStreak;
	}
}
