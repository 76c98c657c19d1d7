/*
 * Moves a fixed pool of eight particles. spawn places all of them near an origin, update moves
 * them and respawns any that expire, and paint draws the live ones centered on their points.
 * Nothing moves or draws until start is called. Scatter comes only from setSpread, so call it
 * before spawn.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.util.RandomUtil;

public class ParticleEmitter
{

	private int[] xs;
	private int[] ys;
	private int[] vx;
	private int[] vy;
	private double[] times;
	private double gravity = 0;

	private int[] ax;
	private int[] ay;
	private int[] life;
	private int[] flags;

	private int count = 0;
	private Image image;
	private boolean active = false;

	private int originX;
	private int originY;
	private int spawnSpeed;
	private int driftX;
	private int driftY;
	private int drag;
	private int lifeSpan;
	private int spreadX;
	private int spreadY;

	public ParticleEmitter(Image i)
	{
		count = 8;
		image = i;

		xs = new int[count];
		ys = new int[count];
		vx = new int[count];
		vy = new int[count];
		ax = new int[count];
		ay = new int[count];
		life = new int[count];
		flags = new int[count];
		times = new double[count];
	}

	public final void start()
	{
		active = true;
	}

	/**
	 * _extraFactor seeds each particle's time value. update adds gravity to it each step and
	 * squares it to get the vertical step, so a negative seed makes the particle rise first.
	 */
	public final void spawn(int _x, int _y, int _count, double _extraFactor)
	{
		originX = _x;
		originY = _y;
		spawnSpeed = 5;
		driftX = 0;
		driftY = 0;
		drag = 0;
		lifeSpan = 1000;
		gravity = 1;
		for (int i = 0; i < count; i++)
		{
			// Until setSpread is called, both spreads are 0, randomUpTo returns 0 and every
			// particle starts exactly on the origin.
			xs[i] = (_x + randomUpTo(spreadX));
			ys[i] = (_y + randomUpTo(spreadY));
			vx[i] = spawnSpeed;
			vy[i] = 0;
			ay[i] = ax[i] = 0;
			life[i] = lifeSpan;
			times[i] = _extraFactor;
			flags[i] = 0;
		}

	}

	public final void setSpread()
	{
		spreadX = 60;
		spreadY = 30;
	}

	private static int randomUpTo(int max)
	{
		if (max <= 0)
		{
			return 0;
		}
		return RandomUtil.nextInt(max);
	}

	public final void update(long _elapsed)
	{
		if (!active)
		{
			return;
		}

		boolean stillAlive = false;
		for (int i = 0; i < count; i++)
		{
			// The compound assignment narrows the long to int. With life 1000 and about 16 ms per
			// call, a particle lasts about 63 updates.
			life[i] -= _elapsed;
			if (life[i] > 0)
			{
				// Particles more than 20 px right of the origin keep moving right; all others move
				// left by vx.
				if (xs[i] > originX + 20)
				{
					xs[i] += vx[i];
				}
				else
				{
					xs[i] -= vx[i];
				}
				times[i] += gravity;
				// falls while time is positive, rises while it is negative
				if (times[i] > 0)
				{
					ys[i] += vy[i] + ((int) (times[i] * times[i]));
				}
				else
				{
					ys[i] += vy[i] - ((int) (times[i] * times[i]));
				}
				vx[i] += ax[i];
				vy[i] += ay[i];
				stillAlive = true;

			}
			else
			{
				// An expired particle respawns at once with full life. Its time value is not
				// reset, so it keeps the fall speed it had built up.
				xs[i] = originX + randomUpTo(spreadX);
				ys[i] = originY + randomUpTo(spreadY);
				vx[i] = spawnSpeed;
				vy[i] = 0;
				ax[i] = 0;
				ay[i] = 0;
				life[i] = lifeSpan;
				flags[i] = 0;
			}
		}
		// This happens only when every particle expires in the same call. They have already
		// respawned, so a later start carries on from there.
		if (!stillAlive)
		{
			active = false;
		}
	}

	public final void paint(Graphics g)
	{
		if (!active)
		{
			return;
		}

		for (int i = 0; i < count; i++)
		{
			if (life[i] > 0 && image != null)
			{
				g.drawImage(image, xs[i] - (image.getWidth() >> 1), ys[i]
						- (image.getHeight() >> 1), Graphics.TOP
						| Graphics.LEFT);
			}
		}

	}

}
