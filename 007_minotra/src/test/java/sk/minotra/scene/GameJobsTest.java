/*
 * JUnit tests that drive Klondike on the simulated phone through keys and check what the game does
 * around a deal: the clock in the title, the score, the undo key, each in-game menu entry, the win
 * dialog and its music, and going on after the canvas was hidden or the MIDlet paused and started.
 * Game state is read by reflection through Play, and music through GameCanvas.sound.playing, where
 * -1 means no track plays.
 */
package sk.minotra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.minotra.puzzle.Table.up;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import sk.minotra.GameCanvas;
import sk.minotra.SoundSettings;
import sk.minotra.puzzle.Table;
import sk.minotra.puzzle.TextResources;
import sk.minotra.puzzle.UndoManager;
import sk.minotra.text.TextWrapper;
import testkit.Phone;

/**
 * Playing Klondike: the HUD, undo, the in-game menu, the won deal, the pause screen and the deal
 * going on after the phone paused and started the game again.
 */
public class GameJobsTest {

    /**
     * sound answers the start-up sound prompt; tests that check the music pass true.
     */
    private static Table klondike(boolean sound) {
        Play.start();
        Play.toVariantMenu(sound);
        return new Table(0, Play.play(0));
    }

    /** Lays out a red eight and a black nine, kept as the deal's state for undo. */
    private static void eightAndNine(Table t) {
        t.setPile(0, up(7, 1));
        t.setPile(1, up(8, 2));
        // The deal's UndoManager is given a move and a snapshot of this layout, so undo returns to
        // the eight and nine rather than to the dealt cards.
        UndoManager undo = (UndoManager) Play.get(t.game, "undoManager");
        undo.pushMove(0);
        undo.saveState(t.piles(), t.towers());
    }

    @Test
    public void hudCountsTimeAndScoreAndUndoTakesBackAMove() {
        final Table t = klondike(false);
        // Waits for the title to read 0:1, the clock past one second.
        Phone.waitFor("the clock running", () -> "0:1".equals(t.game.getTitle()));
        eightAndNine(t);
        t.move(0, 1);
        assertEquals(5, t.game.getScore());
        Phone.waitFor("an undo step", () -> t.game.getLevel() > 1);
        // LEFT_SOFT is undo: both cards return and the 5 points go.
        Play.key(Play.LEFT_SOFT);
        assertEquals(1, t.pile(0).count);
        assertEquals(1, t.pile(1).count);
        assertEquals(0, t.game.getScore());
    }

    @Test
    public void inGameMenu() {
        Table t = klondike(false);
        GameScene game = Play.game();
        eightAndNine(t);
        t.move(0, 1);
        // RIGHT_SOFT opens the menu, pausing the deal with item 4 selected.
        Play.key(Play.RIGHT_SOFT);
        assertTrue(game.ready);
        assertTrue(((Boolean) Play.get(t.game, "paused")).booleanValue());
        assertEquals(4, game.slotLayout.index);

        // One step left and fire starts a new deal: score 0 and piles 0 and 1 back to 1 and 2
        // cards.
        Play.key(Play.LEFT);
        Play.key(Play.FIRE);
        assertFalse(game.ready);
        assertEquals(0, t.game.getScore());
        assertEquals(1, t.pile(0).count);
        assertEquals(2, t.pile(1).count);

        // Two left reaches the rules, whose first wrapped line starts help page 0; scrolling lasts
        // only while DOWN is held, and LEFT_SOFT returns to the menu.
        Play.key(Play.RIGHT_SOFT);
        Play.key(Play.LEFT);
        Play.key(Play.LEFT);
        Play.key(Play.FIRE);
        assertTrue(game.paused);
        TextWrapper rules = (TextWrapper) Play.get(game.progressBar, "layout");
        assertTrue(TextResources.helpPages[0].startsWith(rules.getLine(0)));
        Phone.press(Play.DOWN);
        Play.sync();
        assertTrue(game.progressBar.scrollingDown);
        Phone.release(Play.DOWN);
        Play.sync();
        assertFalse(game.progressBar.scrollingDown);
        Play.key(Play.LEFT_SOFT);
        assertFalse(game.paused);
        assertTrue(game.ready);

        // Three left reaches the entry that flips SoundSettings.enabled.
        boolean sound = SoundSettings.enabled;
        Play.key(Play.LEFT);
        Play.key(Play.LEFT);
        Play.key(Play.LEFT);
        Play.key(Play.FIRE);
        assertEquals(!sound, SoundSettings.enabled);

        // Three right goes back to item 4, which closes the menu and resumes the deal.
        Play.key(Play.RIGHT);
        Play.key(Play.RIGHT);
        Play.key(Play.RIGHT);
        Play.key(Play.FIRE);
        assertFalse(game.ready);
        assertFalse(((Boolean) Play.get(t.game, "paused")).booleanValue());

        Play.key(Play.RIGHT_SOFT);
        // Four left from item 4 reaches item 0, which leaves for the variant menu, screen 3.
        for (int i = 0; i < 4; i++) {
            Play.key(Play.LEFT);
        }
        Play.key(Play.FIRE);
        Play.waitScreen(3);
    }

    @Test
    public void wonDealShowsTheWinDialogWithItsMusic() {
        Table t = klondike(true);
        // Track 1 plays during a deal and track 2 with the win dialog.
        assertEquals(1, GameCanvas.sound.playing);
        t.lastKing(5, 2);
        Play.waitWinDialog();
        assertEquals(2, GameCanvas.sound.playing);
        // Fire on the dialog deals again: dirty clears, track 1 plays and the piles are redealt.
        Play.key(Play.FIRE);
        assertFalse(Play.game().dirty);
        assertEquals(1, GameCanvas.sound.playing);
        assertEquals(7, t.pile(6).count);
        assertEquals(0, t.tower(2).count);

        t.lastKing(5, 2);
        Play.waitWinDialog();
        // DOWN then fire takes the dialog's other option, back to the variant menu with track 0.
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitScreen(3);
        assertEquals(0, GameCanvas.sound.playing);
    }

    @Test
    public void pauseScreenAfterTheGameWasHidden() {
        Table t = klondike(true);
        // Hiding the canvas pauses the deal and stops the music.
        Displayable canvas = Phone.hide();
        Play.sync();
        assertTrue(Play.game().ready);
        assertEquals(-1, GameCanvas.sound.playing);
        Phone.show(canvas);
        // Shown again, the pause screen stays through fire and closes on LEFT_SOFT with track 0;
        // RIGHT_SOFT then returns to the deal with pile 6 still holding 7 cards.
        Phone.waitFor("the pause screen", () -> ((Boolean) Play.state("layoutReady")).booleanValue());
        Play.key(Play.FIRE);
        assertTrue(((Boolean) Play.state("layoutReady")).booleanValue());
        Play.key(Play.LEFT_SOFT);
        assertFalse(((Boolean) Play.state("layoutReady")).booleanValue());
        assertEquals(0, GameCanvas.sound.playing);
        Play.key(Play.RIGHT_SOFT);
        assertFalse(Play.game().ready);
        assertEquals(7, t.pile(6).count);
    }

    @Test
    public void dealGoesOnAfterThePhonePausedAndStartedIt() {
        final Table t = klondike(true);
        // Captured before the pause so its paused field can be read after the MIDlet starts again.
        final Displayable canvas = Phone.current();
        Phone.waitFor("the clock running", () -> "0:1".equals(t.game.getTitle()));
        Phone.pauseAndStart();
        Phone.waitFor("the canvas shown", () -> !((Boolean) Play.get(canvas, "paused")).booleanValue());
        // The clock reaching 0:2 shows the deal kept its time and goes on, unpaused and with track
        // 1 again.
        Phone.waitFor("the clock going on", () -> "0:2".equals(t.game.getTitle()));
        assertFalse(((Boolean) Play.get(canvas, "paused")).booleanValue());
        assertFalse(Play.game().ready);
        assertEquals(1, GameCanvas.sound.playing);
    }
}
