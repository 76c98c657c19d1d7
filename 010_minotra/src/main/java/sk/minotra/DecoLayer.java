package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The decorations a stage map places: each is an image (its decoration type, turned into an image
 * id by Resources.toSpriteIndex) at a point of the level, drawn where the camera shows it.
 */
public final class DecoLayer {
    private Vector decorations = new Vector();

    public void add(int x, int y, int type) {
        decorations.addElement(new int[] {x, y, type});
    }

    public void clear() {
        decorations.removeAllElements();
    }

    public void paint(Graphics g) {
        int cameraX = WorldScreen.getInstance().backX;
        for (int i = 0; i < decorations.size(); i++) {
            int[] decoration = (int[]) decorations.elementAt(i);
            Image image = Resources.images[Resources.toSpriteIndex(decoration[2])];
            if (image != null && decoration[0] - cameraX < GameMain.screenWidth
                    && decoration[0] + image.getWidth() - cameraX > 0) {
                g.drawImage(image, decoration[0] - cameraX, decoration[1], 0);
            }
        }
    }
}
