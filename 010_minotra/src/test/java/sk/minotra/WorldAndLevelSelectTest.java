/*
 * Walks the world select and the level select with keys. The locked night cannot be entered, while
 * the day opens the level select. There the briefing follows the selected cell, locked cells
 * ignore fire, and a second page of eight cells slides in past stage 8. Going back to stage 1 and
 * pressing fire starts the stage.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import sk.minotra.engine.MovingRect;
import testkit.Phone;

public class WorldAndLevelSelectTest {

    private static int selected(Object levels) {
        return ((Integer) Drive.get(levels, "selectedIndex")).intValue();
    }

    // the briefing the level select shows, its lines joined
    private static String briefing(Object levels) {
        // Joins the lines the font object wrapped the briefing into, with spaces between them, so
        // the expected strings do not depend on where the lines break.
        Vector lines = (Vector) Drive.get(Drive.get(levels, "font"), "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            text.append(i == 0 ? "" : " ").append(lines.elementAt(i));
        }
        return text.toString();
    }

    @Test
    public void worldsLocksPagesBriefingAndTheStart() {
        Drive.toMainMenu();
        Phone.key(Drive.FIRE);
        Drive.screen(7);
        assertTrue(GameMain.screens[7] instanceof PauseScreen);
        // the night is locked at first
        Object worlds = GameMain.screens[7];
        Phone.key(Drive.RIGHT);
        Phone.waitFor("the night chosen", () -> ((Integer) Drive.get(worlds, "selected")).intValue() == 1);
        // Fire on the locked night has to leave the game on screen 7, which is checked after the
        // left key.
        Phone.key(Drive.FIRE);
        Phone.key(Drive.LEFT);
        Phone.waitFor("the day chosen", () -> ((Integer) Drive.get(worlds, "selected")).intValue() == 0);
        assertEquals(7, GameMain.currentScreenId);
        Phone.key(Drive.FIRE);
        Drive.screen(8);
        Object levels = GameMain.screens[8];
        assertTrue(levels instanceof LevelSelectScreen);
        assertEquals(0, Level.world);
        Phone.waitFor("stage 1's briefing", () -> briefing(levels).equals("KILL 10 ZOMBIES."));

        // stage 2 is locked: fire does not start it
        Phone.key(Drive.RIGHT);
        Phone.waitFor("stage 2's briefing", () -> selected(levels) == 1
                && briefing(levels).equals("KILL 15 ZOMBIES WITH THE BAT."));
        // -1 in the map values marks stage 2 of world 0 as locked.
        assertEquals(-1, Level.getMapValue(0, 1));
        Phone.key(Drive.FIRE);

        // past stage 8 the second page of eight slides in
        for (int i = 1; i < 8; i++) {
            Phone.key(Drive.RIGHT);
        }
        MovingRect[] cells = (MovingRect[]) Drive.get(levels, "cells");
        // The page has finished sliding once cell 8 has stopped at x of 0 or more and cell 0's
        // right edge lies at or left of 0.
        Phone.waitFor("the second page", () -> selected(levels) == 8 && cells[8].isFinished()
                && cells[8].x >= 0 && cells[0].getRight() <= 0);
        assertEquals(8, GameMain.currentScreenId);

        // back on stage 1, which is open, fire starts it
        for (int i = 0; i < 8; i++) {
            Phone.key(Drive.LEFT);
        }
        Phone.waitFor("stage 1 chosen", () -> selected(levels) == 0);
        Phone.key(Drive.FIRE);
        Drive.screen(4);
        assertEquals(0, Level.stage);
    }
}
