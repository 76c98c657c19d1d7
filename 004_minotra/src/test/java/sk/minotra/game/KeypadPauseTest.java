/*
 * Checks pause and interruption handling of the keypad build in four tests, each beginning with
 * Keypad.start. The long test goes through the pause menu (resume, quit) and the result panel
 * (retry, back). It then hides and shows the canvas during a round and exits from the dialog that
 * follows. The other three check that the menu and the language list keep working after the phone
 * pauses and starts the MIDlet again, including before its first frame. Every key is followed by a
 * wait on GameScene fields or on static fields read with Keypad.get.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.MainCanvas;
import sk.minotra.screen.Piano;
import testkit.Phone;

/**
 * 128x160 job 4: the pause menu (resume, quit to the list), the result panel (retry, back) and
 * the resume/exit dialog after the application was hidden and shown again, and the menu going on
 * after the phone paused and started the application again.
 */
public class KeypadPauseTest {
    @Test
    public void pauseResultAndInterrupt() {
        Keypad.start();
        // Kept to detect the exit at the end: once the application has closed, MIDletBridge
        // reports a different current MIDlet.
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Keypad.toMenu();
        final GameScene game = Keypad.playSong(0);
        Keypad.begin(game);
        // One tile is hit first so that the round is under way and the pause has a tile to resume
        // from.
        Piano.hitLowest(game, false);

        // back pauses; resume waits for the lane key of the tile shown
        Phone.key(Keypad.BACK);
        Phone.waitFor("the pause menu", new Phone.Condition() {
            public boolean holds() {
                return game.menuOpen;
            }
        });
        // needsRedraw false while the menu is open shows the tiles have stopped.
        assertFalse(game.needsRedraw);
        Phone.key(Keypad.FIRE);
        Phone.waitFor("the tile to go on from", new Phone.Condition() {
            public boolean holds() {
                return !game.menuOpen && game.waitingAnim;
            }
        });
        // 49 is KEY_NUM1, so lanes 0, 1 and 2 map to keys 1, 2 and 3. Only the lane of the tile
        // shown restarts the fall.
        Phone.key(49 + Piano.lowestLane(game));
        Phone.waitFor("the tiles falling again", new Phone.Condition() {
            public boolean holds() {
                return game.needsRedraw && !game.waitingAnim;
            }
        });

        // pause, quit: the song list
        Phone.key(Keypad.BACK);
        Phone.waitFor("the pause menu", new Phone.Condition() {
            public boolean holds() {
                return game.menuOpen;
            }
        });
        // One KEY_NUM8 moves from the first pause entry to quit.
        Phone.key(56);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(4);

        // a round ends: its result; fire plays it again, back leaves for the list
        final GameScene again = Keypad.playSong(0);
        Keypad.begin(again);
        Phone.waitFor("the result panel", new Phone.Condition() {
            public boolean holds() {
                return again.resultPanelShown && again.resultPopup.active;
            }
        });
        // Fire on the result panel restarts the same GameScene. needsRedraw false means it is
        // waiting for its start tile again, so begin is called on it once more.
        Phone.key(Keypad.FIRE);
        Phone.waitFor("the song again", new Phone.Condition() {
            public boolean holds() {
                return !again.resultPanelShown && !again.needsRedraw;
            }
        });
        Keypad.begin(again);
        Phone.waitFor("the result panel", new Phone.Condition() {
            public boolean holds() {
                return again.resultPanelShown && again.resultPopup.active;
            }
        });
        Phone.key(Keypad.BACK);
        Keypad.waitForState(4);

        // hidden and shown again during a round: resume or exit
        final GameScene last = Keypad.playSong(0);
        Keypad.begin(last);
        // Phone.hide returns the displayable that was current, so the same canvas can be shown
        // again.
        Displayable canvas = Phone.hide();
        Phone.show(canvas);
        Phone.waitFor("the resume/exit dialog", new Phone.Condition() {
            public boolean holds() {
                // The test takes the static transitioning flag being true as the resume/exit
                // dialog being shown.
                return ((Boolean) Keypad.get("transitioning")).booleanValue();
            }
        });
        // KEY_NUM8 moves from resume to exit before fire.
        Phone.key(56);
        Phone.key(Keypad.FIRE);
        Phone.waitFor("the application closed", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }

    @Test
    public void menuGoesOnAfterThePhonePausedAndStartedIt() {
        Keypad.start();
        Keypad.toMenu();
        final MainCanvas canvas = (MainCanvas) Phone.current();
        // The phone pauses the MIDlet and starts it again. The canvas must report not paused and
        // transitioning must clear before fire is accepted.
        Phone.pauseAndStart();
        Phone.waitFor("the canvas shown again", new Phone.Condition() {
            public boolean holds() {
                return !canvas.isPaused();
            }
        });
        Phone.waitFor("the menu going on", new Phone.Condition() {
            public boolean holds() {
                return !((Boolean) Keypad.get("transitioning")).booleanValue();
            }
        });
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(4);
    }

    @Test
    public void pausedBeforeTheFirstFrame() {
        // Passes only if all of toMenu's waits complete after a pause that came before the first
        // frame.
        Keypad.startAndPauseAtOnce();
        Keypad.toMenu();
    }

    @Test
    public void keyWhileTheLanguageListComesBack() {
        Keypad.start();
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(1);
        final LanguageMenu languages = (LanguageMenu) Keypad.get("languageMenu");
        // Piano.keyOnResume holds the painting thread while the phone pauses and restarts the
        // MIDlet. It sends a FIRE press and release before the next frame.
        Piano.keyOnResume(Keypad.FIRE);
        Phone.waitFor("the list going on", new Phone.Condition() {
            public boolean holds() {
                return !((Boolean) Keypad.get("transitioning")).booleanValue();
            }
        });
        Phone.key(56);
        Phone.waitFor("DEUTSCH selected", new Phone.Condition() {
            public boolean holds() {
                return languages.group.index == 1;
            }
        });
        // The FIRE sent during the resume neither chose a language nor moved the list: the screen
        // is still state 1 and one KEY_NUM8 reaches index 1.
        assertEquals(1, Keypad.state());
    }
}
