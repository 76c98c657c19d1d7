package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.GameSettings;
import testkit.Phone;

/** Job 5: the result (stars, the score counted up) and the level-up that gives 100 coins and a song. */
public class ResultTest {
    @Test
    public void levelUpThenResult() {
        Piano.start();
        Piano.toMenu();
        final Gameplay game = Piano.playSong(0);
        Piano.begin(game);
        for (int i = 1; i <= 2; i++) {
            final int hits = i;
            Piano.hitLowest(game);
            Phone.waitFor("the tile counted", new Phone.Condition() {
                public boolean holds() {
                    return game.score >= hits;
                }
            });
        }
        // a third of the song played: a star
        game.bonusStep = game.elapsed;
        Phone.waitFor("a star", new Phone.Condition() {
            public boolean holds() {
                return game.multiplier == 1;
            }
        });
        // 90 of the 100 points of level 1 are there: the star's 20 points make level 2
        Piano.set("songProgress", new Integer(90));
        assertEquals("N,N,0,0,2,", GameSettings.songRecord2);

        // the round ends: the tiles go by untapped
        Phone.waitFor("the level-up", new Phone.Condition() {
            public boolean holds() {
                return game.showingBonus && game.levelUpDialog.active;
            }
        });
        assertEquals(2, ((Integer) Piano.get("songIndex")).intValue());
        assertEquals("CANON", game.levelUpDialog.songName);
        int coins = PianoGame.score;
        Phone.key(Piano.FIRE);
        Phone.waitFor("the result", new Phone.Condition() {
            public boolean holds() {
                return game.showingLevel && game.resultDialog.active;
            }
        });
        // 100 coins for the level, 10 for the star; song 2 plays from now on
        assertEquals(coins + 110, PianoGame.score);
        assertEquals("0,0,0,0,0,", GameSettings.songRecord2);

        final ResultDialog result = game.resultDialog;
        assertEquals(1, result.earnedStars);
        assertTrue(result.finalScore >= 2);
        Phone.waitFor("the star shown and the score counted up", new Phone.Condition() {
            public boolean holds() {
                return result.shownStars == 1 && !result.countingScore && result.countedScore >= result.finalScore;
            }
        });
        assertEquals(result.finalScore, result.countedScore);
        assertTrue(GameSettings.songRecord1.startsWith("1,N," + result.finalScore + ","));

        // retry plays the song again
        Phone.key(Piano.FIRE);
        Phone.waitFor("the song again", new Phone.Condition() {
            public boolean holds() {
                return !game.showingLevel && game.ready && game.score == 0;
            }
        });
    }
}
