/*
 * Holds one level's grid data and content. The constructor takes the index, two tile arrays, the
 * dimensions, a property table and the colors, and it creates an empty SaveRecord. Objects, events
 * and frames are then appended through the add methods. The getters return the live arrays and
 * Vectors without copying them.
 */
package sk.minotra;

import java.util.Hashtable;
import java.util.Vector;

import sk.minotra.a.SaveRecord;

public final class LevelData {
    private int width;
    private int height;
    private int index;
    private int[] colors;
    private int[] tileMap;
    private int[] tileLayout;
    private Vector objects = new Vector();
    private Vector sprites = new Vector();
    private Vector frames = new Vector();
    /**
     * The constructor replaces this table with its argument, so a null argument leaves it null.
     */
    private Hashtable properties = new Hashtable();
    private Vector events = new Vector();
    private SaveRecord settings;

    /**
     * The arrays are stored by reference, so later changes the caller makes show through the
     * getters.
     */
    public LevelData(int index, int[] tileMap, int[] tileLayout, int width, int height, Hashtable properties, int[] colors) {
        settings = new SaveRecord();
        this.tileMap = tileMap;
        this.tileLayout = tileLayout;
        this.width = width;
        this.height = height;
        this.index = index;
        this.properties = properties;
        this.colors = colors;
    }

    public final int[] getTileMap() {
        return tileMap;
    }

    public final int[] getTileLayout() {
        return tileLayout;
    }

    public final int getWidth() {
        return width;
    }

    public final Vector getSprites() {
        return sprites;
    }

    /**
     * Frames are stored as given, unlike objects and events.
     */
    public final void addFrame(int[][] frame) {
        frames.addElement(frame);
    }

    public final Vector getFrames() {
        return frames;
    }

    // Stores a copy of the given entry
    public final void addObject(LevelEntry entry) {
        // The copy carries the id, x, y and data. Moving or re-identifying the caller's entry
        // afterwards leaves the stored entry unchanged.
        LevelEntry copy = new LevelEntry(entry.getId(), entry.getX(), entry.getY());
        copy.setData(entry.getData());
        objects.addElement(copy);
    }

    public final Vector getObjects() {
        return objects;
    }

    public final int getHeight() {
        return height;
    }

    public final int getIndex() {
        return index;
    }

    public final Hashtable getProperties() {
        return properties;
    }

    /**
     * Fills only the fields from second to ninth. The first field keeps whatever the new
     * SaveRecord gave it.
     */
    public final void setSettings(int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth, int ninth) {
        settings.second = second;
        settings.third = third;
        settings.fourth = fourth;
        settings.fifth = fifth;
        settings.sixth = sixth;
        settings.seventh = seventh;
        settings.eighth = eighth;
        settings.ninth = ninth;
    }

    public final SaveRecord getSettings() {
        return settings;
    }

    public final int[] getColors() {
        return colors;
    }

    // Stores a copy of the given entry
    public final void addEvent(LevelEntry entry) {
        LevelEntry copy = new LevelEntry(entry.getId(), entry.getX(), entry.getY());
        copy.setData(entry.getData());
        events.addElement(copy);
    }

    public final Vector getEvents() {
        return events;
    }
}
