package sk.minotra.ui;

/**
 * The keypad build's name for SelectionGrid: the focus moving over the points of a menu.
 */
public final class GroupBox extends SelectionGrid {
    public GroupBox(Point[] items) {
        super(items);
    }

    public GroupBox(int size) {
        super(size);
    }

    public final Point next() {
        return moveDown();
    }

    public final Point previous() {
        return moveUp();
    }

    public final Point pointAt(int index) {
        return selectFirst(index);
    }

    public final void setRange(int columns, int rows) {
        setSize(columns, rows);
    }

    public final void setIndices(int columns, int rows) {
        setSize(columns, rows);
    }
}
