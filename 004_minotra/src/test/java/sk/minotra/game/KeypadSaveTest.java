/*
 * Plays one round of the keypad build to its result with a star, then waits until the record store
 * holds song 1's saved record. It then sets the static settings back to their defaults and starts
 * the MIDlet again through Keypad.restart. Points, progress and the song record must come back
 * from the store, and the song list built after the restart must show the saved record.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;


import org.junit.Test;

import sk.minotra.GameSettings;
import sk.minotra.Settings;
import sk.minotra.screen.Piano;
import testkit.Phone;

/** 128x160 job 7: progress, points and song records saved and read back at the next start. */
public class KeypadSaveTest {
    @Test
    public void savedAndRestoredAtTheNextStart() {
        Keypad.start();
        Keypad.toMenu();
        final GameScene game = Keypad.playSong(0);
        Keypad.begin(game);
        Piano.hitLowest(game, false);
        game.bonusElapsed = (int) game.roundStart;
        Phone.waitFor("the result panel", new Phone.Condition() {
            public boolean holds() {
                return game.resultPanelShown;
            }
        });
        // the record of song 1, with its star, is written to the record store
        Phone.waitFor("the song's record saved", new Phone.Condition() {
            public boolean holds() throws Exception {
                // Piano.settingsRecord returns null on any failure to open or read record 1, so
                // the wait retries while the record is missing or being written.
                DataInputStream in = Piano.settingsRecord();
                if (in == null) {
                    return false;
                }
                // Fields are read in the order the test expects: an int that must be 1, a boolean,
                // five ints and a string, then song 1's record, which must begin "1,".
                if (in.readInt() != 1) {
                    return false;
                }
                in.readBoolean();
                for (int i = 0; i < 5; i++) {
                    in.readInt();
                }
                in.readUTF();
                return in.readUTF().startsWith("1,");
            }
        });
        final int points = GameScreen2.score;
        final String record = Settings.songData1;
        // From the starting 100 points, the round is expected to leave 110 points and progress 20.
        assertEquals(110, points);
        assertEquals(20, Settings.progress);

        // the next start begins from the defaults and reads the record store
        Settings.score = 100;
        Settings.progress = 0;
        Settings.songData1 = "0,N,0,0,1,";
        GameSettings.volume = 100;
        GameSettings.tutorialDone = 0;
        GameSettings.songRecord1 = "0,N,0,0,1,";
        Keypad.restart();
        Phone.waitFor("the saved game read", new Phone.Condition() {
            public boolean holds() {
                return GameScreen2.score == points;
            }
        });
        assertEquals(record, Settings.songData1);
        assertEquals(20, ((Integer) Keypad.get("progress")).intValue());
        Keypad.toMenu();
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(4);
        GameScreen list = (GameScreen) Keypad.get("songList");
        // The song list is built after the restart, so row 0's record reflects what was read back.
        assertEquals(1, list.rows[0].getRecord().cost);
    }
}
