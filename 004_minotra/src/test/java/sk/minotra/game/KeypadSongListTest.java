/*
 * Opens the keypad build's song list and checks its 20 rows and their starting states. It moves
 * the focus with KEY_NUM8 and KEY_NUM2 and tries a gate row without enough points and a row locked
 * by level. Each of these shows a message, marked by list.finished, with its own phase number.
 * Finally it buys the gate row and plays its song. The helper focused waits on a row's focused
 * flag so that each fire goes to the intended row.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.Settings;
import sk.minotra.score.Game;
import testkit.Phone;

/** 128x160 job 2: the song list: scrolled with 2/8, a gate row bought with points, a locked row, play. */
public class KeypadSongListTest {
    @Test
    public void scrollUnlockLockedAndPlay() {
        Keypad.start();
        Keypad.toMenu();
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(4);
        final GameScreen list = (GameScreen) Keypad.get("songList");
        assertEquals(20, list.rows.length);
        // Row 3 later reaches state 0 once bought, so 0 is the open state and 1 the gate state.
        assertEquals(0, list.rows[0].state);
        assertEquals(2, list.rows[1].state);
        assertEquals(1, list.rows[3].state);

        Phone.key(56);
        Phone.key(56);
        Phone.key(56);
        focused(list, 3);
        // Either form of scrolling is accepted: the HUD layer's baseValue above 0 or the camera at
        // index 3.
        assertTrue(list.hudLayer.baseValue > 0 || list.camera.index == 3);

        // 100 points are not enough for the gate row of song 4
        Phone.key(Keypad.FIRE);
        Phone.waitFor("the message", new Phone.Condition() {
            public boolean holds() {
                return list.finished;
            }
        });
        // Phase 1 is the not-enough-points message, and the row stays in state 1.
        assertEquals(1, list.phase);
        assertEquals(1, list.rows[3].state);
        Phone.waitFor("the message gone", new Phone.Condition() {
            public boolean holds() {
                return !list.finished;
            }
        });

        // a row locked by level says so
        Phone.key(50);
        focused(list, 2);
        Phone.key(Keypad.FIRE);
        Phone.waitFor("the message", new Phone.Condition() {
            public boolean holds() {
                return list.finished;
            }
        });
        assertEquals(2, list.phase);
        Phone.waitFor("the message gone", new Phone.Condition() {
            public boolean holds() {
                return !list.finished;
            }
        });

        // with 350 points the gate opens: 50 are left, saved
        GameScreen2.score = 350;
        Phone.key(56);
        focused(list, 3);
        Phone.key(Keypad.FIRE);
        Phone.waitFor("song 4 open", new Phone.Condition() {
            public boolean holds() {
                return list.rows[3].state == 0;
            }
        });
        assertEquals(50, GameScreen2.score);
        // Buying writes a fresh record for song 4.
        assertEquals("0,0,0,0,0,", Settings.songData4);

        Phone.key(Keypad.FIRE);
        Keypad.waitForState(7);
        // Playing the row at index 3 opens the game, state 7, with Game.currentLevel 3.
        assertEquals(3, Game.currentLevel);
    }

    static void focused(final GameScreen list, final int row) {
        // Waits on the row's own focused flag, so the key before it has been handled.
        Phone.waitFor("row " + row + " focused", new Phone.Condition() {
            public boolean holds() {
                return list.rows[row].focused;
            }
        });
    }
}
