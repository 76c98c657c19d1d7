/*
 * Moves a cursor over Points stored in row-major order in a grid of cols by rows. Each move clamps
 * at the edges and returns the item at col + row*cols. Call setSize before moving, then
 * selectFirst; the cursor starts at column 1, row 1.
 */
package sk.minotra.ui;

public class SelectionGrid
{

	private Point[] items;
	private int col = 1;

	private int row = 1;
	private boolean active = false;
	private boolean changed = false;

	public int index;
	private int count;
	private int cols = 1;
	private int rows = 1;

	public SelectionGrid(Point[] _items)
	{
		items = _items;
		index = 0;
	}

	public SelectionGrid(int size)
	{
		items = new Point[size];
		index = 0;
	}

	public final void add(Point _item)
	{
		// Fills slots in order from 0. Adding more items than the array holds throws
		// ArrayIndexOutOfBoundsException.
		items[count] = _item;
		count++;
	}

	public final Point moveUp()
	{
		row--;
		if (row < 0)
		{
			row = 0;
		}
		// With 3 columns, row 1 and column 2 give index 5.
		index = col + (row * cols);
		return items[index];
	}

	public final Point moveDown()
	{
		row++;
		if (row >= rows)
		{
			row = rows - 1;
		}
		index = col + (row * cols);
		return items[index];
	}

	public final Point moveRight()
	{
		col++;
		if (col >= cols)
		{
			col = cols - 1;
		}
		index = col + (row * cols);
		return items[index];
	}

	public final Point moveLeft()
	{
		col--;
		if (col < 0)
		{
			col = 0;
		}
		index = col + (row * cols);
		return items[index];
	}

	public final Point selectFirst(int len)
	{
		row = col = 0;
		index = col + (row * cols);
		return items[index];
	}

	/**
	 * Resets the cursor to 0,0 but leaves index as it was until the next move or selectFirst.
	 */
	public final void setSize(int _cols, int _rows)
	{
		row = col = 0;
		cols = _cols;
		rows = _rows;
		active = false;
		changed = false;
	}

}
