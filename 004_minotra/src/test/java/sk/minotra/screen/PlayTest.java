package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.game.Note;
import testkit.Phone;

/**
 * Job 3: a song played with the keys and by touch: the start tile, the tiles of the three lanes,
 * a long tile held, stars, a miss that ends it, and a clean end that goes on in the bonus part.
 */
public class PlayTest {
    @Test
    public void keysLongTileStarAndMiss() {
        Piano.start();
        Piano.toMenu();
        final Gameplay game = Piano.playSong(0);
        Piano.begin(game);

        // tiles hit with the keys of their lanes, up to a long tile, which is held
        Note longTile = null;
        for (int i = 0; i < 40 && longTile == null; i++) {
            Phone.waitFor("a tile to hit", new Phone.Condition() {
                public boolean holds() {
                    return Piano.onTile(game);
                }
            });
            Note cell = Piano.cellAtCursor(game, Piano.lowestLane(game));
            if (cell.type == 2) {
                longTile = cell;
            } else {
                final int score = game.score;
                Piano.hitLowest(game);
                Phone.waitFor("the tile counted", new Phone.Condition() {
                    public boolean holds() {
                        return game.score > score;
                    }
                });
            }
        }
        assertTrue(game.score >= 2);
        final int key = 49 + Piano.lowestLane(game);
        final int scoreBefore = game.score;
        final Note held = longTile;
        final int top = held.getTop();
        Phone.press(key);
        Phone.waitFor("the long tile pressed", new Phone.Condition() {
            public boolean holds() {
                return game.holdLock;
            }
        });
        Phone.waitFor("the long tile held for two rows", new Phone.Condition() {
            public boolean holds() {
                return held.getTop() > top + 150;
            }
        });
        Phone.release(key);
        Phone.waitFor("the long tile counted", new Phone.Condition() {
            public boolean holds() {
                return game.score >= scoreBefore + 2;
            }
        });

        // a third of the song played wins a star
        game.bonusStep = game.elapsed;
        Phone.waitFor("a star", new Phone.Condition() {
            public boolean holds() {
                return game.multiplier == 1;
            }
        });

        // the key of an empty lane ends the song with its result
        Piano.hitLowest(game);
        int lane = 0;
        while (Piano.cellAtCursor(game, lane) == null || Piano.cellAtCursor(game, lane).type != 0) {
            lane++;
        }
        Phone.key(49 + lane);
        Phone.waitFor("the result", new Phone.Condition() {
            public boolean holds() {
                return game.showingLevel;
            }
        });
        assertFalse(game.playing);
        assertEquals(1, game.resultDialog.earnedStars);
        assertEquals(game.score, game.resultDialog.finalScore);
    }

    @Test
    public void touchAndCleanEndGoesOnWithBonusTiles() {
        Piano.start();
        Piano.toMenu();
        final Gameplay game = Piano.playSong(0);
        // on its left side: the pause button may stand over the right lane's start tile
        Phone.tap(game.scoreBox.getLeft() + 10, game.scoreBox.position.y);
        Phone.waitFor("the tiles falling", new Phone.Condition() {
            public boolean holds() {
                return game.playing && Piano.onTile(game);
            }
        });
        Piano.tapLowest(game);
        Phone.waitFor("the tile counted", new Phone.Condition() {
            public boolean holds() {
                return game.score == 1;
            }
        });

        // the song's time is up: the tiles on screen are the last ones
        game.levelDuration = game.elapsed;
        while (!game.reverse && game.playing) {
            Phone.waitFor("a tile to hit or the bonus part", new Phone.Condition() {
                public boolean holds() {
                    return Piano.onTile(game) || game.reverse || !game.playing;
                }
            });
            if (Piano.onTile(game)) {
                Piano.tapLowest(game);
            }
        }
        assertTrue(game.reverse);
        final int coins = PianoGame.score;
        assertTrue(game.extraHits >= coins);
        Phone.waitFor("a bonus tile won", new Phone.Condition() {
            public boolean holds() {
                if (game.cursorPos.y > 0) {
                    Phone.tap(game.cursorPos.x + (game.cursorSprite.getWidth() >> 1),
                            game.cursorPos.y + (game.cursorSprite.getHeight() >> 1));
                }
                return game.extraHits > coins;
            }
        });
    }
}
