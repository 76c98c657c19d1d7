package sk.minotra.game;

/** What the game scene asks of the screen that holds it (the touch build's and the keypad build's). */
public interface GameHost {

	/** The round has ended with this many coins caught. */
	public void addScore(int score);

	/** The round is paused: the pause menu. */
	public void showConfirmChoices();

	public void setState(int state, int subState);

	/** The coins saved before this round. */
	public int getCoins();

	public int getSubState();

	/** The animal chosen in the shop. */
	public int getSavedLevel();
}
