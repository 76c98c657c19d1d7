/*
 * Holds three parallel int arrays, all allocated with the same length.
 */
package sk.minotra.game;

public final class IntArrays {
	public int[] xs;
	public int[] ys;
	public int[] ids;

	public IntArrays(int size) {
		this.xs = new int[size];
		this.ys = new int[size];
		this.ids = new int[size];
	}
}
