package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.GameFieldSave;
import sk.minotra.GameScreen;
import sk.minotra.SettingsLoader;
import sk.minotra.SoundSettings;
import sk.minotra.b.Rect;
import sk.minotra.b.SpriteEffects;

/** Job 3: a whole game by keys and one by touch, back to the menu at its end. */
public class PlayTest {

    @Test
    public void wholeGameByKeys() {
        Tiles.toMenu(false);
        PlayScreen game = Tiles.play();
        // three alike merge into the next kind where the last one went
        Tiles.placeByKeys(game, 0, 0);
        Tiles.placeByKeys(game, 1, 0);
        // Two alike tiles do not merge or score.
        assertEquals(0, game.score);
        Tiles.placeByKeys(game, 2, 0);
        assertEquals(1, game.cells[2]);
        assertEquals(PlayScreen.EMPTY, game.cells[0]);
        // 3 tiles x 10 x multiplier 1 = 30; each merge then raises the multiplier.
        assertEquals(30, game.score);
        assertEquals(2, game.multiplier);
        // SettingsLoader.savedD holds the achievement progress of this merge.
        assertEquals(1, SettingsLoader.savedD);
        // undo with the left soft key, once; the achievement progress of the move goes back too
        Tiles.key(Tiles.LEFT_SOFT);
        assertEquals(0, game.cells[0]);
        assertEquals(PlayScreen.EMPTY, game.cells[2]);
        assertEquals(0, game.score);
        assertEquals(1, game.multiplier);
        // Only one step can be undone; after that undoStep is null.
        assertNull(game.undoStep);
        assertEquals(0, SettingsLoader.savedA);
        assertEquals(1, SettingsLoader.savedB);
        assertEquals(0, SettingsLoader.savedD);
        Tiles.placeByKeys(game, 2, 0);
        // Placing the tile again restores the progress that undo took back.
        assertEquals(1, SettingsLoader.savedD);
        // a move without a merge sets the multiplier back; the next merge scores 3 x 10 x 2
        Tiles.placeByKeys(game, 3, 1);
        assertEquals(1, game.multiplier);
        Tiles.placeByKeys(game, 8, 1);
        assertEquals(2, game.cells[8]);
        // 30 + 3 x 10 x 2 = 90.
        assertEquals(90, game.score);
        // the level's score reached: fireworks, then an empty board for level 2
        game.score = PlayScreen.levelTarget(1) - 30;
        Tiles.placeByKeys(game, 20, 0);
        Tiles.placeByKeys(game, 21, 0);
        Tiles.placeByKeys(game, 22, 0);
        assertEquals(PlayScreen.LEVEL_DONE, game.state);
        assertTrue(((SpriteEffects) Tiles.get(game, "fireworks")).countActive() > 0);
        Tiles.key(Tiles.FIRE);
        assertEquals(2, game.level);
        // The new level starts with every cell empty.
        assertEquals(game.cells.length, game.emptyCells());
        // the board filled: the game is over, End.mid plays, the field is not kept
        SoundSettings.soundEnabled = true;
        Tiles.fill(game, false);
        assertEquals(PlayScreen.GAME_OVER, game.state);
        // 1 is the End.mid music.
        assertEquals(1, GameScreen.soundPlayer.playing);
        // Set true first, so the false after loading shows the saved field was removed.
        GameFieldSave.hasField = true;
        GameFieldSave.loadGameField();
        assertFalse(GameFieldSave.hasField);
        Tiles.key(Tiles.FIRE);
        Tiles.awaitMenu(4);
    }

    @Test
    public void wholeGameByTouch() {
        Tiles.toMenu(false);
        Tiles.tap((Rect) Tiles.get(Tiles.top(), "startRect"));
        PlayScreen game = (PlayScreen) Tiles.top();
        Tiles.placeByTouch(game, 7, 2);
        Tiles.placeByTouch(game, 13, 2);
        Tiles.placeByTouch(game, 14, 2);
        // Three kind 2 tiles merge into a kind 3 at the last cell tapped.
        assertEquals(3, game.cells[14]);
        assertEquals(90, game.score);
        Tiles.tap((Rect) Tiles.get(game, "undoRect"));
        // Undo returns the kind 2 tile to cell 7 and the score to 0.
        assertEquals(2, game.cells[7]);
        assertEquals(0, game.score);
        Tiles.fill(game, true);
        assertEquals(PlayScreen.GAME_OVER, game.state);
        Tiles.tap(88, 110);
        Tiles.awaitMenu(4);
    }
}
