/*
 * Mutable integer x/y pair used for positions, defaulting to the origin.
 */
package sk.minotra.ui;

public final class Point
{
    public int x;
    public int y;
    
    public Point()
    {
        this.x = 0;
        this.y = 0;
    }

    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
