package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.GameSettings;
import sk.minotra.game.GameScene;
import sk.minotra.game.SongLoader;
import testkit.Phone;

/** Job 6: the Challenge: endless random rows, faster each time, and the best score saved. */
public class ChallengeTest {
    @Test
    public void endlessRowsAndBestScore() {
        Piano.start();
        Piano.toMenu();
        Phone.key(-4);
        Phone.key(Piano.FIRE);
        Piano.waitForState(5);
        Phone.key(Piano.FIRE);
        Piano.waitForState(7);
        assertTrue(SongLoader.loaded);
        final GameScene game = Piano.game();
        Piano.begin(game);

        // the rows never end: once they have gone by, new ones come faster
        final int speed = game.speed;
        // Tiles are hit until the speed goes up. That shows new rows came after the first ones had
        // gone by.
        while (game.speed == speed) {
            Phone.waitFor("a tile to hit or new rows", new Phone.Condition() {
                public boolean holds() {
                    return Piano.onTile(game) || game.speed > speed;
                }
            });
            if (game.speed == speed) {
                Piano.hitLowest(game, false);
            }
        }
        // The round is still drawing: the rows went on and did not end it.
        assertTrue(game.needsRedraw);

        // a tile that goes by ends it: the time lasted is the best one
        Phone.waitFor("the Challenge result", new Phone.Condition() {
            public boolean holds() {
                return game.resultPanelShown && game.rankPanel.active;
            }
        });
        String best = game.timer.text;
        assertTrue(game.timer.value > 0);
        // This round's time is the one kept as the best.
        assertEquals(best, GameSettings.dataVersion);

        Phone.key(Piano.BACK);
        Piano.waitForState(3);
        Phone.key(-4);
        Phone.key(Piano.FIRE);
        Piano.waitForState(5);
        // Opened again, the Challenge screen shows that same best.
        assertEquals(best, ((sk.minotra.ui.VersionNumber) Piano.get("scoreTable")).text);
    }
}
