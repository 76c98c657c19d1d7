/*
 * Covers the same pause and interruption cases for the 240x298 touch build through Piano.
 * Piano.start clears the MIDlet's static canvas, screens and pause flags first, so tests in one
 * JVM do not share them. The long test pauses by back key and by tapping, resumes by tapping the
 * tile, and quits to the list. It then hides and shows the canvas twice: the first time resumes
 * into the pause menu, the second exits. The other three check a pause and start in the main menu,
 * one before the first frame, and a key sent while the language list comes back.
 */
package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import testkit.Phone;

import sk.minotra.GameScreen;
import sk.minotra.game.GameScene;

/**
 * Job 4: the pause menu in the game (resume, quit) and the screen shown after the application
 * was hidden and shown again (resume, exit), and the menu going on after the phone paused and
 * started the application again.
 */
public class PauseTest {
    @Test
    public void pauseResumeQuitThenInterruptResumeExit() {
        Piano.start();
        // Kept to detect the exit at the end.
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Piano.toMenu();
        final GameScene game = Piano.playSong(0);
        Piano.begin(game);
        // hitLowest sends the lane key from the display's serial thread once the marker is on a
        // tile. It returns only after a later serial call has run, so the hit has been handled.
        Piano.hitLowest(game, false);

        // the back key pauses; resume asks for the tile the round stopped at
        Phone.key(Piano.BACK);
        Phone.waitFor("the pause menu", new Phone.Condition() {
            public boolean holds() {
                return game.menuOpen;
            }
        });
        assertFalse(game.needsRedraw);
        Phone.key(Piano.FIRE);
        Phone.waitFor("the tile to go on from", new Phone.Condition() {
            public boolean holds() {
                return game.waitingAnim && !game.menuOpen;
            }
        });
        // Resume here is by touch, at the position of game.preAttack, which the test treats as the
        // tile to go on from.
        Phone.tap(game.preAttack.position.x, game.preAttack.position.y);
        Phone.waitFor("the tiles falling again", new Phone.Condition() {
            public boolean holds() {
                return game.needsRedraw && !game.waitingAnim;
            }
        });

        // the pause button, then quit: back to the song list
        Phone.tap(game.fadeLabel.position.x, game.fadeLabel.position.y);
        Phone.waitFor("the pause menu", new Phone.Condition() {
            public boolean holds() {
                return game.menuOpen;
            }
        });
        // Tapping cardB quits to the song list, state 4.
        Phone.tap(game.cardB.position.x, game.cardB.position.y);
        Piano.waitForState(4);

        // hidden and shown during a round: the interrupt screen, then the pause menu
        final GameScene next = Piano.playSong(0);
        Piano.begin(next);
        Displayable canvas = Phone.hide();
        // The hide must be noticed at once: shutdownDetected is already true when Phone.hide
        // returns.
        assertTrue(next.shutdownDetected);
        Phone.show(canvas);
        Phone.waitFor("the interrupt screen", new Phone.Condition() {
            public boolean holds() {
                // Piano.get reads the static PianoGame.paused, which stays true while the
                // interrupt screen shows.
                return ((Boolean) Piano.get("paused")).booleanValue();
            }
        });
        // Fire on the interrupt screen leads into the pause menu rather than straight into play,
        // with paused cleared.
        Phone.key(Piano.FIRE);
        Phone.waitFor("the pause menu", new Phone.Condition() {
            public boolean holds() {
                return next.menuOpen && !((Boolean) Piano.get("paused")).booleanValue();
            }
        });

        // again, and exit
        canvas = Phone.hide();
        Phone.show(canvas);
        Phone.waitFor("the interrupt screen", new Phone.Condition() {
            public boolean holds() {
                return ((Boolean) Piano.get("paused")).booleanValue();
            }
        });
        // Key -2 moves the choice to exit before fire.
        Phone.key(-2);
        Phone.key(Piano.FIRE);
        // midlet is not final, and the anonymous Condition can only read final locals, so it is
        // copied here.
        final MIDlet game1 = midlet;
        Phone.waitFor("the application closed", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != game1;
            }
        });
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void menuGoesOnAfterThePhonePausedAndStartedIt() {
        Piano.start();
        Piano.toMenu();
        final GameScreen canvas = (GameScreen) Phone.current();
        // The canvas must report not paused and the paused flag must clear before fire opens state
        // 4.
        Phone.pauseAndStart();
        Phone.waitFor("the canvas shown again", new Phone.Condition() {
            public boolean holds() {
                return !canvas.isPaused();
            }
        });
        Phone.waitFor("the menu going on", new Phone.Condition() {
            public boolean holds() {
                return !((Boolean) Piano.get("paused")).booleanValue();
            }
        });
        Phone.key(Piano.FIRE);
        Piano.waitForState(4);
    }

    @Test
    public void pausedBeforeTheFirstFrame() {
        // Passes only if all of toMenu's waits complete after a pause that came before the first
        // frame.
        Piano.startAndPauseAtOnce();
        Piano.toMenu();
    }

    @Test
    public void keyWhileTheLanguageListComesBack() {
        Piano.start();
        Phone.key(Piano.FIRE);
        Piano.waitForState(1);
        final MenuAssets languages = (MenuAssets) Piano.get("languageScreen");
        // keyOnResume holds the serial painting thread, pauses and starts the MIDlet, and sends
        // the FIRE press and release before releasing that thread.
        Piano.keyOnResume(Piano.FIRE);
        Phone.waitFor("the list going on", new Phone.Condition() {
            public boolean holds() {
                return !((Boolean) Piano.get("paused")).booleanValue();
            }
        });
        Phone.key(56);
        Phone.waitFor("DEUTSCH selected", new Phone.Condition() {
            public boolean holds() {
                // One KEY_NUM8 reaching index 1 shows the resumed FIRE neither chose a language
                // nor moved the list.
                return languages.textBox.index == 1;
            }
        });
        assertEquals(1, Piano.state());
    }
}
