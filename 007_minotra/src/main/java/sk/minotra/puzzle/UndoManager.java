/*
 * Keeps a five-deep history of puzzle state so moves can be undone. saveState pushes a snapshot of
 * each piece stack and tower onto its own history, and the four-argument form also records each
 * Move in a per-index buffer. restoreState pops the newest snapshot and writes the one now on top
 * back into the caller's arrays. Separate int histories record move and trail values. Arrays
 * passed in must match, index for index, the lengths given at construction.
 */
package sk.minotra.puzzle;

public final class UndoManager {
   UndoStack[] slots;
   TowerHistory[] reserves;
   CellBuffer[] stacks;
   private int[] moveHistory;
   int[] trailHistory;
   public int saveCount = 0;
   private int capacity = 0;
   public int moveCount = 0;
   public int trailCount = 0;

   public UndoManager(int size, PieceStack[] s, PieceTower[] t) {
      // The shifting branches below hardcode indexes 0 to 4, so they rely on this capacity staying
      // 5.
      this.capacity = 5;
      this.saveCount = 0;
      this.slots = new UndoStack[s.length];

      int i;
      for(i = 0; i < this.slots.length; ++i) {
         this.slots[i] = new UndoStack(this.capacity);
      }

      this.reserves = new TowerHistory[t.length];

      for(i = 0; i < this.reserves.length; ++i) {
         this.reserves[i] = new TowerHistory(this.capacity);
      }

      this.moveHistory = new int[this.capacity];
      this.trailHistory = new int[this.capacity];
   }

   public UndoManager(int size, PieceStack[] s, PieceTower[] t, Move[] m) {
      this.capacity = 5;
      this.saveCount = 0;
      this.slots = new UndoStack[s.length];

      int i;
      for(i = 0; i < this.slots.length; ++i) {
         this.slots[i] = new UndoStack(this.capacity);
      }

      this.reserves = new TowerHistory[t.length];

      for(i = 0; i < this.reserves.length; ++i) {
         this.reserves[i] = new TowerHistory(this.capacity);
      }

      this.stacks = new CellBuffer[m.length];

      for(i = 0; i < this.stacks.length; ++i) {
         this.stacks[i] = new CellBuffer(this.capacity);
      }

      this.moveHistory = new int[this.capacity];
      this.trailHistory = new int[this.capacity];
   }

   public final void saveState(PieceStack[] s, PieceTower[] t) {
      int i;
      for(i = 0; i < this.slots.length; ++i) {
         this.slots[i].push(s[i]);
      }

      for(i = 0; i < this.reserves.length; ++i) {
         this.reserves[i].push(t[i]);
      }

      // saveCount stops at capacity, so six saves leave it at 5 even though every history keeps
      // shifting.
      if(this.saveCount != this.capacity) {
         ++this.saveCount;
      }

   }

   public final void saveState(PieceStack[] s, PieceTower[] t, Move[] m) {
      int i;
      for(i = 0; i < this.slots.length; ++i) {
         this.slots[i].push(s[i]);
      }

      for(i = 0; i < this.reserves.length; ++i) {
         this.reserves[i].push(t[i]);
      }

      CellBuffer buffer;
      Move move;
      for(i = 0; i < this.stacks.length; ++i) {
         buffer = this.stacks[i];
         move = m[i];
         // Moves are appended while the buffer has room. Once the cursor reaches the cell count,
         // the branch below shifts entries left and puts the new move in the last cell.
         if(buffer.cursor < buffer.cells.length) {
            buffer.cells[buffer.cursor] = move.copy();
            ++buffer.cursor;
         } else {
            // buffer full: drop the oldest entry
            buffer.cells[0] = buffer.cells[1].copy();
            buffer.cells[1] = buffer.cells[2].copy();
            buffer.cells[2] = buffer.cells[3].copy();
            buffer.cells[3] = buffer.cells[4].copy();
            buffer.cells[4] = move.copy();
         }
      }

      if(this.saveCount != this.capacity) {
         ++this.saveCount;
      }

   }

   public final void pushMove(int j) {
      // Appends until five values are held, then shifts left so index 4 always holds the newest.
      // For example, pushing 1 through 6 leaves 2,3,4,5,6 with moveCount still 5.
      if(this.moveCount < this.moveHistory.length) {
         this.moveHistory[this.moveCount] = j;
         ++this.moveCount;
      } else {
         this.moveHistory[0] = this.moveHistory[1];
         this.moveHistory[1] = this.moveHistory[2];
         this.moveHistory[2] = this.moveHistory[3];
         this.moveHistory[3] = this.moveHistory[4];
         this.moveHistory[4] = j;
      }

   }

   /**
    * Works like pushMove for trail values, and trailCount likewise stops at 5.
    */
   public final void pushTrail(int k) {
      if(this.trailCount < this.trailHistory.length) {
         this.trailHistory[this.trailCount] = k;
         ++this.trailCount;
      } else {
         this.trailHistory[0] = this.trailHistory[1];
         this.trailHistory[1] = this.trailHistory[2];
         this.trailHistory[2] = this.trailHistory[3];
         this.trailHistory[3] = this.trailHistory[4];
         this.trailHistory[4] = k;
      }

   }

   public final int peekMove() {
      // Returns 0 when nothing was pushed, which looks the same as a pushed 0.
      return this.moveCount > 0?this.moveHistory[this.moveCount - 1]:0;
   }

   public final void restoreState(PieceStack[] s, PieceTower[] t) {
      int i;
      for(i = 0; i < this.slots.length; ++i) {
         // The top entry is the state saved last, so it is popped and the one beneath is restored.
         // If the pop empties a history, the caller's entry is left unchanged. The Move buffers
         // are not restored here.
         this.slots[i].pop();
         if(this.slots[i].size > 0) {
            s[i] = this.slots[i].peek();
         }
      }

      for(i = 0; i < this.reserves.length; ++i) {
         this.reserves[i].pop();
         if(this.reserves[i].size > 0) {
            t[i] = this.reserves[i].peek();
         }
      }

      // saveCount never drops below zero, even if restores outnumber saves.
      if(this.saveCount != 0) {
         --this.saveCount;
      }

   }
}
