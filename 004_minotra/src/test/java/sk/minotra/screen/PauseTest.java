package sk.minotra.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import testkit.Phone;

/**
 * Job 4: the pause menu in the game (resume, quit) and the screen shown after the application
 * was hidden and shown again (resume, exit).
 */
public class PauseTest {
    @Test
    public void pauseResumeQuitThenInterruptResumeExit() {
        Piano.start();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Piano.toMenu();
        final Gameplay game = Piano.playSong(0);
        Piano.begin(game);
        Piano.hitLowest(game);

        // the back key pauses; resume asks for the tile the round stopped at
        Phone.key(Piano.BACK);
        Phone.waitFor("the pause menu", new Phone.Condition() {
            public boolean holds() {
                return game.menuShown;
            }
        });
        assertFalse(game.playing);
        Phone.key(Piano.FIRE);
        Phone.waitFor("the tile to go on from", new Phone.Condition() {
            public boolean holds() {
                return game.awaitingTap && !game.menuShown;
            }
        });
        Phone.tap(game.startButton.position.x, game.startButton.position.y);
        Phone.waitFor("the tiles falling again", new Phone.Condition() {
            public boolean holds() {
                return game.playing && !game.awaitingTap;
            }
        });

        // the pause button, then quit: back to the song list
        Phone.tap(game.menuButton.position.x, game.menuButton.position.y);
        Phone.waitFor("the pause menu", new Phone.Condition() {
            public boolean holds() {
                return game.menuShown;
            }
        });
        Phone.tap(game.quitButton.position.x, game.quitButton.position.y);
        Piano.waitForState(4);

        // hidden and shown during a round: the interrupt screen, then the pause menu
        final Gameplay next = Piano.playSong(0);
        Piano.begin(next);
        Displayable canvas = Phone.hide();
        assertTrue(next.restarting);
        Phone.show(canvas);
        Phone.waitFor("the interrupt screen", new Phone.Condition() {
            public boolean holds() {
                return ((Boolean) Piano.get("paused")).booleanValue();
            }
        });
        Phone.key(Piano.FIRE);
        Phone.waitFor("the pause menu", new Phone.Condition() {
            public boolean holds() {
                return next.menuShown && !((Boolean) Piano.get("paused")).booleanValue();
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
        Phone.key(-2);
        Phone.key(Piano.FIRE);
        final MIDlet game1 = midlet;
        Phone.waitFor("the application closed", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != game1;
            }
        });
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
