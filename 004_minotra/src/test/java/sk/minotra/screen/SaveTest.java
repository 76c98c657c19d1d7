/*
 * Plays one song to its result, keeps the coins, the song record and the level progress, then puts
 * the in-memory settings back to defaults and restarts the game. A restored value can therefore
 * only come from the record store. The song list opened after the restart is checked as well.
 */
package sk.minotra.screen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sk.minotra.GameSettings;
import sk.minotra.game.GameScene;
import testkit.Phone;

/** Job 8: progress, coins and song records kept in the record store and read at the next start. */
public class SaveTest {
    @Test
    public void savedAndRestoredAtTheNextStart() {
        Piano.start();
        Piano.toMenu();
        final GameScene game = Piano.playSong(0);
        Piano.begin(game);
        Piano.hitLowest(game, false);
        // As in the other jobs, setting bonusElapsed to roundStart gives a star, and the round
        // then runs on to its result.
        game.bonusElapsed = (int) game.roundStart;
        Phone.waitFor("the result", new Phone.Condition() {
            public boolean holds() {
                return game.resultPanelShown;
            }
        });
        final int coins = PianoGame.score;
        final String record = GameSettings.songRecord1;
        // These are the values the restart must bring back: 110 coins and 20 progress points.
        assertEquals(110, coins);
        assertEquals(20, ((Integer) Piano.get("songProgress")).intValue());

        // the next start begins from the defaults and reads the record store
        GameSettings.volume = 100;
        GameSettings.tutorialDone = 0;
        GameSettings.songRecord1 = "0,N,0,0,1,";
        Piano.restart();
        // The record is read after the restart, so the coins are polled until they match.
        Phone.waitFor("the saved game read", new Phone.Condition() {
            public boolean holds() {
                return PianoGame.score == coins;
            }
        });
        assertEquals(record, GameSettings.songRecord1);
        assertEquals(20, ((Integer) Piano.get("songProgress")).intValue());
        Piano.toMenu();
        // FIRE from the menu opens the song list (state 4), built from the restored records.
        Phone.key(Piano.FIRE);
        Piano.waitForState(4);
        SongMenu list = (SongMenu) Piano.get("songListScreen");
        assertEquals(1, list.levels[0].toRecord().cost);
    }
}
