/*
 * Keeps up to five PieceStack snapshots, copying each one on push and again on peek, so callers
 * never share an entry. When all five slots are full, push drops the oldest by shifting the rest
 * down.
 */
package sk.minotra.puzzle;

public final class  UndoStack {
  // Snapshots for an undo history

  private  PieceStack entries[];
  public int size = 0;

  public UndoStack (int allocationSize) {

    size = 0;
    entries = new PieceStack[5];
  }


  public final void push(PieceStack data) {

    if (size < entries.length) {
      // Empty slot, insert here
      entries[size] = data.copy();
      size++;
    } else {
      // Shift history back
      entries[0] = entries[1].copy();
      entries[1] = entries[2].copy();
      entries[2] = entries[3].copy();
      entries[3] = entries[4].copy();
      // New data
      entries[4] = data.copy();
    }
  }

  /**
   * pop only lowers size, and the next push overwrites that slot.
   */
  public final void pop() {
    size--;
  }

  public final PieceStack peek() {

    return entries[size-1].copy();


  }

}
