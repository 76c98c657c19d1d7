/*
 * Plays the day's first stage past its texts and reads, through reflection, the cells of its three
 * tile layers and its two decoration lists. It also checks the music, ambient and sound file names
 * that Level reports for it.
 */
package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class MapParsingTest {

    private static int[] cells(WorldScreen game, String layer) {
        return (int[]) Drive.get(Drive.get(game, layer), "cells");
    }

    private static Vector decorations(WorldScreen game, String layer) {
        return (Vector) Drive.get(Drive.get(game, layer), "decorations");
    }

    @Test
    public void theFirstStageReadsItsThreeLayersAndDecorations() {
        Drive.toMainMenu();
        WorldScreen game = Drive.play(0, 0);
        assertEquals("2_0.b", Level.getMusicName());
        assertEquals("1_1.b", Level.getAmbientName());
        assertEquals("0_1.b", Level.getSoundName());

        // the back: ten tiles 1-4 in turn, stored less one
        assertArrayEquals(new int[] {0, 1, 2, 3, 0, 1, 2, 3, 0, 1}, cells(game, "backLayer"));
        // the middle: twenty tiles, every fifth one empty
        int[] middle = cells(game, "midLayer");
        assertEquals(20, middle.length);
        assertEquals(1, middle[0]);
        assertEquals(-1, middle[3]);
        assertEquals(5, middle[4]);
        // the front: forty columns of ground over two rows of earth
        int[] front = cells(game, "fronLayer");
        // Forty columns times three rows: row 0 fills indexes 0-39, row 1 fills 40-79 and row 2
        // fills 80-119.
        assertEquals(120, front.length);
        for (int column = 0; column < 40; column++) {
            assertEquals(0, front[column]);
            assertEquals(1, front[40 + column]);
            assertEquals(1, front[80 + column]);
        }

        // the decorations, placed on the ground line (backY)
        int ground = GameMain.screenHeight - 3 * (Resources.imageHeights[0x3e] >> 1);
        Vector near = decorations(game, "itemFront");
        assertEquals(4, near.size());
        // Each decoration is an int triple whose first two values are x and y. Here the y values
        // sit 30 (near) and 190 (far) above the ground line.
        assertArrayEquals(new int[] {150, ground - 30, 7}, (int[]) near.elementAt(0));
        assertArrayEquals(new int[] {1290, ground - 30, 10}, (int[]) near.elementAt(3));
        Vector far = decorations(game, "itemBack");
        assertEquals(1, far.size());
        assertArrayEquals(new int[] {700, ground - 190, 12}, (int[]) far.elementAt(0));
    }
}
