package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.game.GameScene;
import sk.minotra.score.Tile;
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
        final GameScene game = Piano.playSong(0);
        Piano.begin(game);

        // tiles hit with the keys of their lanes, up to a long tile, which is held
        Tile longTile = null;
        // The loop gives up after 40 tiles.
        for (int i = 0; i < 40 && longTile == null; i++) {
            Phone.waitFor("a tile to hit", new Phone.Condition() {
                public boolean holds() {
                    return Piano.onTile(game);
                }
            });
            Tile cell = Piano.cellAtCursor(game, Piano.lowestLane(game));
            // A long tile is left alone here; it is held below.
            if (cell.kind == 2) {
                longTile = cell;
            } else {
                // The score is read before the hit so the wait sees it go up.
                final int score = game.score;
                Piano.hitLowest(game, false);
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
        final Tile held = longTile;
        final int top = held.getTop();
        // Pressed and not let go: the tile is held until the release below.
        Phone.press(key);
        Phone.waitFor("the long tile pressed", new Phone.Condition() {
            public boolean holds() {
                return game.finishing;
            }
        });
        Phone.waitFor("the long tile held for two rows", new Phone.Condition() {
            public boolean holds() {
                // The held tile must move more than 150 pixels below its top at the press.
                return held.getTop() > top + 150;
            }
        });
        Phone.release(key);
        Phone.waitFor("the long tile counted", new Phone.Condition() {
            public boolean holds() {
                // The long tile adds at least 2 when it is let go.
                return game.score >= scoreBefore + 2;
            }
        });

        // a third of the song played wins a star
        game.bonusElapsed = (int) game.roundStart;
        Phone.waitFor("a star", new Phone.Condition() {
            public boolean holds() {
                return game.combo == 1;
            }
        });

        // the key of an empty lane ends the song with its result
        Piano.hitLowest(game, false);
        int lane = 0;
        // Kind 0 is an empty cell. The first lane holding one at the marker is pressed.
        while (Piano.cellAtCursor(game, lane) == null || Piano.cellAtCursor(game, lane).kind != 0) {
            lane++;
        }
        Phone.key(49 + lane);
        Phone.waitFor("the result", new Phone.Condition() {
            public boolean holds() {
                return game.resultPanelShown;
            }
        });
        // After the miss, no more frames are drawn.
        assertFalse(game.needsRedraw);
        assertEquals(1, game.resultPopup.totalStars);
        assertEquals(game.score, game.resultPopup.targetScore);
    }

    @Test
    public void touchAndCleanEndGoesOnWithBonusTiles() {
        Piano.start();
        Piano.toMenu();
        final GameScene game = Piano.playSong(0);
        // on its left side: the pause button may stand over the right lane's start tile
        Phone.tap(game.startButton.getLeft() + 10, game.startButton.position.y);
        Phone.waitFor("the tiles falling", new Phone.Condition() {
            public boolean holds() {
                return game.needsRedraw && Piano.onTile(game);
            }
        });
        Piano.hitLowest(game, true);
        Phone.waitFor("the tile counted", new Phone.Condition() {
            public boolean holds() {
                // The touch hit counts exactly 1.
                return game.score == 1;
            }
        });

        // the song's time is up: the tiles on screen are the last ones
        game.roundDuration = game.roundStart;
        while (!game.resultShown && game.needsRedraw) {
            Phone.waitFor("a tile to hit or the bonus part", new Phone.Condition() {
                public boolean holds() {
                    return Piano.onTile(game) || game.resultShown || !game.needsRedraw;
                }
            });
            // Only tiles under the marker are hit; the loop ends at the result or when the tiles
            // stop.
            if (Piano.onTile(game)) {
                Piano.hitLowest(game, true);
            }
        }
        assertTrue(game.resultShown);
        // In the bonus part, game.missCount is checked against the coins: a bonus tile won takes
        // it past them.
        final int coins = PianoGame.score;
        assertTrue(game.missCount >= coins);
        Phone.waitFor("a bonus tile won", new Phone.Condition() {
            public boolean holds() {
                // The marker is tapped on every poll while its top is below y 0.
                if (game.playerPos.y > 0) {
                    Phone.tap(game.playerPos.x + (game.playerSprite.getWidth() >> 1),
                            game.playerPos.y + (game.playerSprite.getHeight() >> 1));
                }
                return game.missCount > coins;
            }
        });
    }
}
