/*
 * Draws a tile map of three stacked layers, each a grid of tile indices with its own sprite sheet
 * chosen by lane type. Maps are drawn in the order they were added: the first with the back
 * sprite, the second with the front sprite and the third with the middle sprite. drawTiles walks
 * the first grid's rows and columns from the camera origin, stepping by the back sprite's frame
 * size. At each position inside a widened screen rectangle it draws all three layers' tiles.
 */
package sk.minotra;

import app.assets.SpriteAssets;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.effects.Rect;

public final class TileLayer {
    private Vector maps;
    private Sprite backSprite;
    private Sprite middleSprite;
    private Sprite frontSprite;

    public TileLayer(int laneType) {
        maps = new Vector();
        backSprite = SpriteAssets.sprite1;
        // Any lane type other than 0, 1 or 2 leaves the front and middle sprites null.
        switch (laneType) {
            case 0:
                frontSprite = SpriteAssets.sprite2;
                middleSprite = SpriteAssets.sprite5;
                break;
            case 1:
                frontSprite = SpriteAssets.sprite3;
                middleSprite = SpriteAssets.sprite6;
                break;
            case 2:
                frontSprite = SpriteAssets.sprite4;
                middleSprite = SpriteAssets.sprite7;
                break;
        }
    }

    public final void addMap(short[][] mapData) {
        maps.addElement(mapData);
    }

    public final void clearMaps() {
        maps.removeAllElements();
    }

    public final void drawTiles(Graphics graphics, Rect camera, Rect screen) {
        if (maps.isEmpty()) {
            System.out.println("MAPS IS EMPTY");
            return;
        }

        int startX = camera.x;
        int currentX = camera.x;
        int currentY = camera.y;
        // The visible area is widened by one back tile on every side, so tiles that are only
        // partly on screen are still drawn. For example, with 16-pixel tiles on a 240-wide screen,
        // x starts at -16 and the width is 272.
        Rect clipRect = new Rect(
                -backSprite.getWidth() + 0,
                -backSprite.getHeight() + 0,
                screen.width + 0 + (backSprite.getWidth() << 1),
                screen.height + 0 + (backSprite.getHeight() << 1)
        );

        // At least three maps must be added, and the second and third grids must be at least as
        // large as the first, or elementAt or the array index throws.
        for (int row = 0; row < ((short[][]) maps.elementAt(0)).length; row++) {
            for (int col = 0; col < ((short[][]) maps.elementAt(0))[row].length; col++) {
                if (currentX >= clipRect.x && currentX <= clipRect.right()
                        && currentY >= clipRect.y && currentY <= clipRect.bottom()) {
                    short tileValue = ((short[][]) maps.elementAt(0))[row][col];
                    Resources.drawSpriteAt(graphics, backSprite, currentX, currentY, tileValue);

                    tileValue = ((short[][]) maps.elementAt(1))[row][col];
                    Resources.drawSpriteAt(graphics, frontSprite, currentX, currentY, tileValue);

                    tileValue = ((short[][]) maps.elementAt(2))[row][col];
                    Resources.drawSpriteAt(graphics, middleSprite, currentX, currentY, tileValue);
                }
                currentX += backSprite.getWidth();
            }

            // Go back to the camera's x at the start of each new row.
            currentX = startX;
            currentY += backSprite.getHeight();
        }
    }
}
