/*
 * Keeps copies of up to five PieceTower states as an undo stack. When full, push shifts the
 * entries down, dropping the oldest. peek returns a copy of the newest entry, and pop only lowers
 * size.
 */
package sk.minotra.puzzle;

public final class TowerHistory
{

    public final void push(PieceTower cardtower)
    {
        if(size < entries.length)
        {
            entries[size] = cardtower.copy();
            size++;
            return;
        } else
        {
            entries[0] = entries[1].copy();
            entries[1] = entries[2].copy();
            entries[2] = entries[3].copy();
            entries[3] = entries[4].copy();
            entries[4] = cardtower.copy();
            return;
        }
    }

    public final PieceTower peek()
    {
        return entries[size - 1].copy();
    }

    public final void pop()
    {
        size--;
    }

    public TowerHistory(int capacity)
    {
        size = 0;
        entries = new PieceTower[5];
    }

    private PieceTower entries[];
    public int size;
}
