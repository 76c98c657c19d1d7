/*
 * Keeps an integer that move adds to only between a start call and a stop call; while stopped,
 * move leaves value unchanged.
 */
package sk.minotra.ui;

public class Accumulator
{
	public int value = 0;
	private boolean active = false;

	public Accumulator(int _value)
	{
		value = _value;
	}

	public final void start()
	{
		active = true;
	}

	public final void stop()
	{
		active = false;
	}

	public final void move(int _factor)
	{
		if (!active)
		{
			return;
		}
		value += _factor;
	}
}
