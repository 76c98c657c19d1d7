/*
 * Pairs an id, kind and label with a screen rectangle that stays null until setBounds runs. Static
 * helpers treat an int array as a fixed-size set whose empty slots hold -9999999.
 */
package sk.minotra.b;

public final class MenuItem {
    private int id;
    private int kind;
    private String label;
    private Rect bounds;

    public MenuItem () {
    }

    /**
     * Marks every slot empty; the other slot helpers assume an array prepared this way.
     */
    public static void clearSlots(int[] buf) {
        for (int i = 0; i < buf.length; i++) buf[i] = -9999999;
    }

    public static boolean containsSlot(int[] buf, int key) {
        int idx = -1;
        for (int i = 0; i < buf.length; i++)
            if (buf[i] == key) { idx = i; break; }
        return idx != -1;
    }

    public static void addSlot(int[] buf, int key) {
        if (!containsSlot(buf, key)) insertSlot(buf, key);
    }

    /**
     * Fills the first empty slot; when none remains the key is dropped and the array is unchanged.
     */
    public static void insertSlot(int[] buf, int key) {
        for (int i = 0; i < buf.length; i++)
            if (buf[i] == -9999999) { buf[i] = key; return; }
    }

    public MenuItem (int id1, int kind1, String lbl) {
        this.id = id1;
        this.kind = kind1;
        this.label = lbl;
    }

    public final int getId () {
        return this.id;
    }

    public final String getLabel () {
        return this.label;
    }

    public final int getKind () {
        return this.kind;
    }

    public final Rect getBounds () {
        return this.bounds;
    }

    /**
     * Throws NullPointerException until setBounds has created the rectangle.
     */
    public final void setY (int y) {
        this.bounds.y = y;
    }

    public final void setBounds (int x, int y, int w, int h) {
        this.bounds = new Rect(x, y, w, h);
    }
}
