/*
 * Accumulates the sizes of added rows against a visible height, sizing a scroll marker as a
 * scrollbar would and recording each row's value. initMarker must be called before add, and each
 * add fills the next array slot, failing once capacity is reached.
 */
package sk.minotra.ui;

import sk.minotra.geom.Rect;

public final class ValueTracker {
	private Point position;
	private int width = 0;
	private int height = 0;
	private int total;
	private Rect marker;
	public int lastStep = 4;
	private float ratio = 0.0F;
	public int baseValue = 0;
	public int excess = 0;
	private int[] values = null;
	private int count;

	public ValueTracker(int x, int y, int width, int height, int capacity) {
		this.position = new Point(x, y);
		this.total = 0;
		this.width = width;
		this.height = height;
		this.values = new int[capacity];
	}

	public final void add(int value, int size, int step) {
		this.total += size;
		this.ratio = (float)this.total / (float)this.height;
		this.marker.x = this.position.x + this.width - this.marker.width;
		this.marker.y = this.position.y;
		this.marker.height = (int)((float)this.height / this.ratio);
		// Excess is how far the total exceeds the visible height, and it stays negative while
		// everything fits.
		this.excess = this.total - this.height;
		this.lastStep = step;
		this.values[this.count] = value;
		++this.count;
	}

	public final int valueAt(int index) {
		return this.values[index] - this.baseValue;
	}

	public final void initMarker() {
		this.marker = new Rect(0, 0, 0, 10);
	}

	public final void addRow(int value, int size, int step) {
		add(value, size, step);
	}
}
