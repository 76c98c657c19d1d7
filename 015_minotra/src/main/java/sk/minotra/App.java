package sk.minotra;

/** The MIDlet of the keypad-and-touch build: the touch build's MIDlet on the canvas that also takes keys. */
public final class App extends GameContext
{
	protected Screen createCanvas()
	{
		return new GameCanvas();
	}
}
