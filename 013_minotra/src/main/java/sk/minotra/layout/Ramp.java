package sk.minotra.layout;

/** Linear ramp from one value to another
 * at a fixed rate.
 */
public final class Ramp {
	
	/** Ramp constructor.
	 * To be constructed with a starting value,
	 * ending value and a ramp step that is possibly
	 * negative.
	 */
	public Ramp(int start, int end, int step)
	{
		value = start;
		limit = end;
		this.step = step;
		running = true;
	}
	
	public Ramp()
	{
	}
	
	/** Return the next ramp value. */
	final public int next()
	{
		if (running)
		{
			value += step;
			if (step < 0)
			{
				if (value <= limit)
				{
					value = limit;
					running = false;
				}
			}
			else
			{
				if (value >= limit)
				{
					value = limit;
					running = false;
				}
			}
		}
		return value;
	}
	
	/** Fill the array with the invalid marker value. */
	public static void fillInvalid(int[] arrayToFill)
	{
		for (int i=0; i<arrayToFill.length; i++) {
			arrayToFill[i] = -9999999;
		}
	}
	
	/** Is the ramp running? */
	public boolean running;
	
	/** Ramp current value */
	private int value;
	
	/** Ramp step */
	private int step;
	
	/** Ramp limit value */
	private int limit;
	
}
