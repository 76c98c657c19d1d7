/*
 * Opens the tutorial from the main menu with the left soft key and follows its hand-led placement,
 * merge and undo. It then leaves for the menu and reloads the settings and the field save to show
 * nothing was stored.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.GameFieldSave;
import sk.minotra.SettingsLoader;

/** Job 4: the tutorial, started from the settings. */
public class TutorialTest {

    @Test
    public void handLedMergeUndoAndBack() {
        Tiles.toMenu(false);
        Tiles.key(Tiles.LEFT_SOFT);
        Tiles.awaitMenu(8);
        Tiles.key(Tiles.FIRE);
        PlayScreen game = (PlayScreen) Tiles.top();
        assertTrue(game.tutorial);
        // The square before TUTORIAL_CELL already holds kind 0, so a kind 0 placed on
        // TUTORIAL_CELL merges with it.
        assertEquals(0, game.cells[PlayScreen.TUTORIAL_CELL - 1]);
        // a tile goes only where the hand shows
        Tiles.key(Tiles.FIRE);
        // Fire away from the hand's square places nothing.
        assertEquals(PlayScreen.EMPTY, game.cells[game.cursor]);
        Tiles.placeByKeys(game, PlayScreen.TUTORIAL_CELL, 0);
        // The merge leaves kind 1 on the square, doubles the multiplier to 2 and moves the
        // tutorial to step 1.
        assertEquals(1, game.cells[PlayScreen.TUTORIAL_CELL]);
        assertEquals(2, game.multiplier);
        assertEquals(1, game.tutorialStep);
        // then the move is taken back
        Tiles.key(Tiles.LEFT_SOFT);
        assertEquals(2, game.tutorialStep);
        assertEquals(PlayScreen.EMPTY, game.cells[PlayScreen.TUTORIAL_CELL]);
        Tiles.key(Tiles.FIRE);
        Tiles.awaitMenu(4);
        // nothing of it is saved
        SettingsLoader.loadSettings();
        // savedA and savedD are still the 0 that Tiles.start set.
        assertEquals(0, SettingsLoader.savedA);
        assertEquals(0, SettingsLoader.savedD);
        GameFieldSave.loadGameField();
        assertFalse(GameFieldSave.hasField);
    }
}
