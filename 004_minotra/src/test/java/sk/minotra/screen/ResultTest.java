package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.GameSettings;
import sk.minotra.game.GameScene;
import sk.minotra.game.ResultPanel;
import testkit.Phone;

/** Job 5: the result (stars, the score counted up) and the level-up that gives 100 coins and a song. */
public class ResultTest {
    @Test
    public void levelUpThenResult() {
        Piano.start();
        Piano.toMenu();
        final GameScene game = Piano.playSong(0);
        Piano.begin(game);
        // The wait allows the score to be higher than the count of hits, not only equal.
        for (int i = 1; i <= 2; i++) {
            final int hits = i;
            Piano.hitLowest(game, false);
            Phone.waitFor("the tile counted", new Phone.Condition() {
                public boolean holds() {
                    return game.score >= hits;
                }
            });
        }
        // a third of the song played: a star
        game.bonusElapsed = (int) game.roundStart;
        Phone.waitFor("a star", new Phone.Condition() {
            public boolean holds() {
                return game.combo == 1;
            }
        });
        // 90 of the 100 points of level 1 are there: the star's 20 points make level 2
        Piano.set("songProgress", new Integer(90));
        // Song 2's record before the level-up; below it changes to "0,0,0,0,0,".
        assertEquals("N,N,0,0,2,", GameSettings.songRecord2);

        // the round ends: the tiles go by untapped
        Phone.waitFor("the level-up", new Phone.Condition() {
            public boolean holds() {
                return game.levelPanelShown && game.levelPanel.active;
            }
        });
        assertEquals(2, ((Integer) Piano.get("songIndex")).intValue());
        assertEquals("CANON", game.levelPanel.rankText);
        int coins = PianoGame.score;
        // Fire closes the level panel, and the result follows.
        Phone.key(Piano.FIRE);
        Phone.waitFor("the result", new Phone.Condition() {
            public boolean holds() {
                return game.resultPanelShown && game.resultPopup.active;
            }
        });
        // 100 coins for the level, 10 for the star; song 2 plays from now on
        assertEquals(coins + 110, PianoGame.score);
        assertEquals("0,0,0,0,0,", GameSettings.songRecord2);

        final ResultPanel result = game.resultPopup;
        assertEquals(1, result.totalStars);
        assertTrue(result.targetScore >= 2);
        Phone.waitFor("the star shown and the score counted up", new Phone.Condition() {
            public boolean holds() {
                // One star step shown and the score counted up to its target, while the panel is
                // not finished.
                return result.stepCount == 1 && !result.finished && result.scoreValue >= result.targetScore;
            }
        });
        assertEquals(result.targetScore, result.scoreValue);
        assertTrue(GameSettings.songRecord1.startsWith("1,N," + result.targetScore + ","));

        // retry plays the song again
        Phone.key(Piano.FIRE);
        Phone.waitFor("the song again", new Phone.Condition() {
            public boolean holds() {
                return !game.resultPanelShown && game.ready && game.score == 0;
            }
        });
    }
}
