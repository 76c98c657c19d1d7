/*
 * One test hides the canvas during play and checks that the game pauses, the music stops and the
 * field is saved with the tile just placed. It then shows the canvas and checks that song 0 plays
 * again and moves are taken. The other test pauses and starts the MIDlet through the phone and
 * checks the same going on.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import sk.minotra.GameFieldSave;
import sk.minotra.GameScreen;
import sk.minotra.SoundSettings;
import testkit.Phone;

/** Job 7: the game pauses when the application is hidden or paused by the phone and goes on when it is shown or started again. */
public class PauseTest {

    @Test
    public void hiddenPausesAndSavesShownResumes() {
        Tiles.toMenu(false);
        // Sound is switched on first, so song 0 starts with play and its stop on pausing can be
        // seen as playing -1.
        SoundSettings.soundEnabled = true;
        PlayScreen game = Tiles.play();
        assertEquals(0, GameScreen.soundPlayer.playing);
        Tiles.placeByKeys(game, 4, 2);
        Displayable canvas = Phone.hide();
        Phone.waitFor("the game paused", () -> game.paused);
        assertEquals(-1, GameScreen.soundPlayer.playing);
        // hasField is cleared before the load, so a true afterwards can only come from the field
        // saved on hiding.
        GameFieldSave.hasField = false;
        GameFieldSave.loadGameField();
        assertTrue(GameFieldSave.hasField);
        // Entry 4 holds kind 2, the tile placed on square 4 before the canvas was hidden.
        assertEquals(Integer.valueOf(2), GameFieldSave.fieldEntries.elementAt(4));
        Phone.show(canvas);
        Phone.waitFor("the game going on", () -> !game.paused);
        assertEquals(0, GameScreen.soundPlayer.playing);
        Tiles.placeByKeys(game, 5, 0);
        // Kind 0 landing on square 5 shows that input is taken again after resuming.
        assertEquals(0, game.cells[5]);
        assertFalse(game.paused);
    }

    @Test
    public void pausedAndStartedByThePhoneGoesOn() {
        Tiles.toMenu(false);
        SoundSettings.soundEnabled = true;
        PlayScreen game = Tiles.play();
        Phone.pauseAndStart();
        Phone.waitFor("the game going on", () -> !game.paused);
        Tiles.placeByKeys(game, 5, 0);
        assertEquals(0, game.cells[5]);
        assertFalse(game.paused);
        assertEquals(0, GameScreen.soundPlayer.playing);
    }
}
