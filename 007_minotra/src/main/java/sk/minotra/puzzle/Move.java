/*
 * Records one move as a kind plus a source pile and index and a target pile and index. The pile
 * and index fields start at -1 until they are filled in.
 */
package sk.minotra.puzzle;

public final class  Move {
  // Fields holding a move's positions

  public int kind;

  public int fromPile = -1;
  public int fromIndex = -1;
  public int toPile = -1;
  public int toIndex = -1;

  public Move(int aKind) {
    this.kind = aKind;
  }

  private Move(int aKind,
                 int stat2,
                 int stat3,
                 int stat4,
                 int stat5) {
    this.kind = aKind;

    fromPile = stat2;
    fromIndex = stat3;
    toPile = stat4;
    toIndex = stat5;

  }

  /**
   * Overwrites only the four positions and keeps kind, so one Move can be reused in place.
   */
  final void set(int stat1,
                    int stat2,
                    int column,
                    int index) {

    this.fromPile = stat1;
    this.fromIndex = stat2;
    this.toPile = column;
    this.toIndex = index;

  }

  /**
   * Builds a separate Move with the same five values, so later set calls on this one do not change
   * the copy.
   */
  public final Move copy() {
    return new Move(this.kind,
                                this.fromPile,
                                this.fromIndex,
                                this.toPile,
                                this.toIndex);
  }

}
