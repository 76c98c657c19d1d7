/*
 * Places a sprite frame at a top-left point. Static helpers treat an int array as a fixed set of
 * slots, with -9999999 marking an empty slot.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteEntity
{

	public Point position = null;
	public int width = 0;

	public int height = 0;

	public int frame = 0;

	public SpriteEntity(int _left, int _top, Sprite s)
	{
		position = new Point(_left, _top);
		width = s.getWidth();
		height = s.getHeight();
	}

	public SpriteEntity(int _left, int _top, Sprite s, int f)
	{
		position = new Point(_left, _top);
		width = s.getWidth();
		height = s.getHeight();
		frame = f;

	}

	public final int right()
	{

		// Here position is the top-left corner, so the right edge is x plus the full width.
		return position.x + width;
	}

	public final void draw(Graphics g, Sprite s)
	{
		// Position and frame are set on the passed Sprite on every call, so one Sprite can draw
		// many entities.
		s.setPosition(position.x, position.y);
		s.setFrame(frame);
		s.paint(g);
	}

	public SpriteEntity()
	{
	}

	public static void clearSlots(int[] targets)
	{
		// Marks every slot empty; addToEmptySlot fills only slots that hold this marker, so call
		// this first.
		for (int i = 0; i < targets.length; i++)
		{
			targets[i] = -9999999;
		}
	}
	
	public static boolean containsValue(int []ns, int n)
	{
		// A linear scan. Asking for -9999999 reports whether any empty slot is left.
		int index = -1;
		for(int i = 0; i < ns.length; i++)
		{
			if(ns[i] == n)
			{
				index = i;
				break;
			}	
		}
		if(index != -1)
		{
			return true;
		}
		return false;
	}
	/**
	 * Duplicates are skipped, and a value is dropped without notice when no slot is free. With [5,
	 * empty], adding 5 changes nothing, adding 7 gives [5, 7], and adding 9 then changes nothing.
	 */
	public static void addIfAbsent(int[] targets, int n)
	{
		boolean found = containsValue(targets, n);
		if(!found)
		{
			addToEmptySlot(targets, n);
		}	
	}

	public static void addToEmptySlot(int[] targets, int n)
	{
		for(int i = 0; i < targets.length; i++)
		{
			if(targets[i] == -9999999)
			{
				targets[i] = n;
				break;
			}
		}
	}
}
