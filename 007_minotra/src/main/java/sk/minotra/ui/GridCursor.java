/*
 * Moves a cursor over a flat array of cells laid out row by row, where the index is column + row *
 * columnCount. Call reset first to set the grid size and return to cell (0,0). The arrow moves
 * stop at the grid edges instead of wrapping, and each one returns the cell it lands on.
 */
package sk.minotra.ui;

public final class GridCursor
{
    private Point[]         cells;
    public int              index;
    
    private int             column  = 1;
    private int             row     = 1;
    
    private boolean         wrapColumns = false;
    private boolean         wrapRows    = false;

    private int             columnCount = 1;
    private int             rowCount    = 1;

    public GridCursor(Point[] cells)
    {
        this.cells = cells;
        this.index = 0;
    }

    public final Point up()
    {
        row -- ;

        if (row < 0)
        {
            row = 0;
        }

        // Example: with columnCount 3, column 2 and row 1 give index 5.
        index = column + (row * columnCount);
        return cells[index];
    }

    public final Point down()
    {
        row ++ ;

        if (row >= rowCount)
        {
            row = rowCount - 1;
        }

        index = column + (row * columnCount);
        return cells[index];
    }

    public final Point right()
    {
        column++ ;

        if (column >= columnCount)
        {
            column = columnCount - 1;
        }

        index = column + (row * columnCount);
        return cells[index];
    }

    public final Point left()
    {
        column -- ;

        if (column < 0)
        {
            column = 0;
        }

        index = column + (row * columnCount);
        return cells[index];
    }

    /**
     * Unlike the arrow moves, this does not clamp, so the column and row must already lie inside
     * the grid.
     */
    public final Point select(int column, int row)
    {
        this.column = column;
        this.row = row;
        
        index = this.column + (this.row * columnCount);
        return cells[index];
    }
    
    public final void reset(int columnCount, int rowCount)
    {
        column = 0;
        row = 0;
        
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        
        this.wrapColumns = false;
        this.wrapRows = false;
    }
}
