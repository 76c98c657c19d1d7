/*
 * Holds a version as a whole part and a fraction, splitting the fraction into three decimal digits
 * that build the display text. The constructor and copy derive the digits the same way; add also
 * shifts the number and sets value.
 */
package sk.minotra.ui;

public class VersionNumber
{
	public String text = "";
	private int major;
	private float fraction;
	public float value;
	private int milli = 0;
	private int high;
	private int mid;
	private int low;
	private int precision = 1;

	public VersionNumber(int _precision, int _whole, float _fraction)
	{
		precision = 3;
		major = _whole;
		fraction = _fraction;
		// The fraction becomes thousandths split into digits: 0.25 gives milli 250, high 2, mid 5,
		// low 0, and with precision 3 text "major.250".
		milli = (int) (fraction * 1000);
		int mod = milli % 100;
		high = (milli - mod) / 100;
		mod = milli % 10;
		mod = (milli % 100) - mod;
		mid = mod / 10;
		low = (milli % 10);
		updateText();
	}

	private void updateText()
	{
		if (precision == 1)
		{
			text = major + "." + high;
			return;
		}
		if (precision == 2)
		{
			text = major + "." + high + mid;
			return;
		}
		text = major + "." + high + mid + low;
	}

	public final void copy(VersionNumber source)
	{
		major = source.major;
		fraction = source.fraction;
		milli = (int) (fraction * 1000);
		int mod = milli % 100;
		high = (milli - mod) / 100;
		mod = milli % 10;
		mod = (milli % 100) - mod;
		mid = mod / 10;
		low = (milli % 10);
		updateText();
	}

	public final void add(int direction, float step)
	{
		major = major;
		// At most one carry or borrow is applied, so the fraction lands in [0, 1) only when it
		// stays between -1 and 2; 1.9 plus 0.2 becomes major 2, fraction about 0.1.
		fraction += step;

		// increase integer part
		if (fraction >= 1)
		{
			major = major + 1;
			fraction = fraction - 1f;
		}

		// decrease integer part
		if (fraction < 0)
		{
			major = major - 1;
			fraction = fraction + 1f;
		}

		milli = (int) (fraction * 1000);

		int mod = milli % 100;
		high = (milli - mod) / 100;

		mod = milli % 10;
		mod = (milli % 100) - mod;
		mid = mod / 10;

		low = (milli % 10);

		value = major + fraction;
		updateText();
	}
}
