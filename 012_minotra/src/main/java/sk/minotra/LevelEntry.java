package sk.minotra;

/** An object or event of a {@link LevelData}: an id, a position and the data that goes with it. */
public final class LevelEntry {
    private int id;
    private int x;
    private int y;
    private Object data;

    public LevelEntry(int id, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public final int getId() {
        return id;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final Object getData() {
        return data;
    }

    public final void setData(Object data) {
        this.data = data;
    }
}
