/*
 * Plays song 0 of the keypad build with the lane keys through the Piano helpers. The first test
 * hits tiles until a long note reaches the marker and holds its key while the note moves. It then
 * sets fields of the GameScene and the static progress so that a star is won and the round ends on
 * the level-up panel, followed by the result panel. The second test shortens the song so that the
 * tiles on screen are the last ones, and checks that hitting them all leads to a result while
 * drawing goes on.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.score.Tile;
import sk.minotra.screen.Piano;
import testkit.Phone;

/**
 * 128x160 job 3: play with the lane keys, a long note held, a star, a miss that ends the round
 * with the level-up panel, and the bonus round after a clean end of the song.
 */
public class KeypadPlayTest {
    @Test
    public void keysLongNoteStarMissAndLevelUp() {
        Keypad.start();
        Keypad.toMenu();
        final GameScene game = Keypad.playSong(0);
        Keypad.begin(game);

        Tile longNote = null;
        // At most 40 tiles are tried. Each one that is not of kind 2 is hit, and the score must
        // rise before the next, so no hit is still pending when the marker moves on. A kind-2 cell
        // at the marker is kept as the long note and left unhit.
        for (int i = 0; i < 40 && longNote == null; i++) {
            Phone.waitFor("a tile to hit", new Phone.Condition() {
                public boolean holds() {
                    return Piano.onTile(game);
                }
            });
            Tile cell = Piano.cellAtCursor(game, Piano.lowestLane(game));
            if (cell.kind == 2) {
                longNote = cell;
            } else {
                final int score = game.score;
                Piano.hitLowest(game, false);
                Phone.waitFor("the tile counted", new Phone.Condition() {
                    public boolean holds() {
                        return game.score > score;
                    }
                });
            }
        }
        // KEY_NUM1 plus the lane gives the lane's key.
        int key = 49 + Piano.lowestLane(game);
        final int before = game.score;
        final Tile held = longNote;
        final int top = held.top();
        // Pressed without a release, so the key stays held while the note moves.
        Phone.press(key);
        Phone.waitFor("the long note held for two rows", new Phone.Condition() {
            public boolean holds() {
                // The note must move by more than twice its height. With top 40 and bottom 60, the
                // wait ends once top passes 40 + 2 × 20 = 80.
                return held.top() > top + 2 * held.bottom() - 2 * held.top();
            }
        });
        // Only the release is expected to count the note, so the score is compared with its value
        // before the press.
        Phone.release(key);
        Phone.waitFor("the long note counted", new Phone.Condition() {
            public boolean holds() {
                return game.score > before;
            }
        });

        // a third of the song played wins a star
        game.bonusElapsed = (int) game.roundStart;
        Phone.waitFor("a star", new Phone.Condition() {
            public boolean holds() {
                return game.combo == 1;
            }
        });

        // 90 of the 100 points of level 1: the star's 20 points make level 2 when the round ends
        Keypad.set("progress", new Integer(90));
        // No further key is sent, so the round ends with the next tile that goes by and brings up
        // the level-up panel.
        Phone.waitFor("the level-up panel", new Phone.Condition() {
            public boolean holds() {
                return game.levelPanelShown;
            }
        });
        assertFalse(game.needsRedraw);
        // songIndex already holds the new level while the panel is shown.
        assertEquals(2, ((Integer) Keypad.get("songIndex")).intValue());
        int points = GameScreen2.score;
        Phone.key(Keypad.FIRE);
        Phone.waitFor("the result panel", new Phone.Condition() {
            public boolean holds() {
                return game.resultPanelShown && game.resultPopup.active;
            }
        });
        // Leaving the level-up panel must add at least 100 points to the shared total seen while
        // it showed.
        assertTrue(GameScreen2.score >= points + 100);
        assertEquals(1, game.resultPopup.totalStars);
    }

    @Test
    public void cleanEndGoesOnWithTheBonusRound() {
        Keypad.start();
        Keypad.toMenu();
        final GameScene game = Keypad.playSong(0);
        Keypad.begin(game);
        // the song's time is up: the tiles on screen are the last ones
        game.roundDuration = game.roundStart;
        // Hits each tile that reaches the marker until the round shows its result or stops
        // drawing. The final asserts require the result with needsRedraw still true, that is, the
        // game going on into the bonus round.
        while (!game.resultShown && game.needsRedraw) {
            Phone.waitFor("a tile to hit or the bonus round", new Phone.Condition() {
                public boolean holds() {
                    return Piano.onTile(game) || game.resultShown || !game.needsRedraw;
                }
            });
            if (Piano.onTile(game)) {
                Piano.hitLowest(game, false);
            }
        }
        assertTrue(game.resultShown);
        assertTrue(game.needsRedraw);
    }
}
