package sk.minotra.ui;

public final class Accumulator
{
	public int value = 0;
	private boolean active = false;

	public Accumulator(int _value)
	{
		value = _value;
	}

	public final void enable()
	{
		active = true;
	}

	public final void disable()
	{
		active = false;
	}

	public final void advance(int _factor)
	{
		if (!active)
		{
			return;
		}
		value += _factor;
	}
}
