package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A grid of tiles cut from one image (numbered from 0, left to right, then row by row); a cell
 * holding -1 stays empty.
 */
public final class TileLayer {
    private int columns;
    private int rows;
    private Image image;
    private int tileWidth;
    private int tileHeight;
    private int[] cells;

    public TileLayer(int columns, int rows, Image image, int tileWidth, int tileHeight) {
        this.columns = columns;
        this.rows = rows;
        this.image = image;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.cells = new int[columns * rows];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = -1;
        }
    }

    public void setCell(int column, int row, int tile) {
        if (column < columns && row < rows) {
            cells[row * columns + column] = tile;
        }
    }

    // draws the layer with its top left corner at x, y
    public void paint(Graphics g, int x, int y) {
        int perRow = image.getWidth() / tileWidth;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int tile = cells[row * columns + column];
                int left = x + column * tileWidth;
                if (tile < 0 || left >= GameMain.screenWidth || left + tileWidth <= 0) {
                    continue;
                }
                g.drawRegion(image, tile % perRow * tileWidth, tile / perRow * tileHeight, tileWidth, tileHeight,
                        0, left, y + row * tileHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void release() {
        image = null;
        cells = null;
    }
}
