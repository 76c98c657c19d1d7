/*
 * Holds a five-slot Move array and a public cursor starting at zero.
 */
package sk.minotra.puzzle;

public final class CellBuffer
{

    public CellBuffer(int cellCount)
    {
        cursor = 0;
        cells = new Move[5];
    }

    Move cells[];
    public int cursor;
}
