/*
 * Drives the settings screen by keys and touch. It turns the sound off and polls the record store
 * for the saved flag, then opens help and holds a key to scroll, opens the credits, and finally
 * picks exit. The first test detects exit by the current MIDlet changing. The second checks,
 * through the private scrollPos, that a drag continues from where the key scroll stopped rather
 * than from the top.
 */
package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.GameSettings;
import sk.minotra.ui.ScrollableText;
import testkit.Phone;

/** Job 7: the settings: sound on and off (saved), the help text scrolled, the credits, exit. */
public class SettingsTest {
    @Test
    public void soundHelpCreditsExit() throws Exception {
        Piano.start();
        // The MIDlet is taken before exit so its replacement can be detected.
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Piano.toMenu();
        // Key -4 twice, then FIRE, reaches the settings screen (state 6).
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(Piano.FIRE);
        Piano.waitForState(6);

        // sound off, kept in the record store
        assertTrue(GameSettings.soundEnabled);
        Phone.key(Piano.FIRE);
        Phone.waitFor("the sound off", new Phone.Condition() {
            public boolean holds() {
                return !GameSettings.soundEnabled;
            }
        });
        // The store is written after the flag changes, so it is polled; settingsRecord gives null
        // while nothing is stored. As recordFormat checks, the int 1 comes first and the sound
        // flag next.
        Phone.waitFor("the sound off in the record store", new Phone.Condition() {
            public boolean holds() throws Exception {
                DataInputStream in = Piano.settingsRecord();
                if (in == null) {
                    return false;
                }
                return in.readInt() == 1 && !in.readBoolean();
            }
        });

        // help: the text scrolls while the key is held
        Phone.key(56);
        Phone.key(56);
        Phone.key(Piano.FIRE);
        Piano.waitForState(8);
        final ScrollableText text = ((BonusPanelSlot) Piano.get("helpScreen")).textView;
        // scrollPos is private, so it is read by reflection.
        final Field scroll = ScrollableText.class.getDeclaredField("scrollPos");
        scroll.setAccessible(true);
        // Press and hold rather than a single key, so the scroll keeps running until release.
        Phone.press(56);
        Phone.waitFor("the help scrolled", new Phone.Condition() {
            public boolean holds() throws Exception {
                return scroll.getInt(text) > 0;
            }
        });
        Phone.release(56);
        // BACK returns to state 6 with the selection still on help, so one more 56 reaches the
        // credits and three after them reach exit.
        Phone.key(Piano.BACK);
        Piano.waitForState(6);

        // the credits
        Phone.key(56);
        Phone.key(Piano.FIRE);
        Piano.waitForState(9);
        Phone.key(Piano.BACK);
        Piano.waitForState(6);

        // exit
        Phone.key(56);
        Phone.key(56);
        Phone.key(56);
        Phone.key(Piano.FIRE);
        // Exit is seen only as the current MIDlet no longer being the one taken at the start.
        Phone.waitFor("the application closed", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }

    @Test
    public void helpDragGoesOnFromTheKeyScroll() throws Exception {
        Piano.start();
        Piano.toMenu();
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(Piano.FIRE);
        Piano.waitForState(6);
        Phone.key(56);
        Phone.key(56);
        Phone.key(Piano.FIRE);
        Piano.waitForState(8);
        final BonusPanelSlot help = (BonusPanelSlot) Piano.get("helpScreen");
        final Field scroll = ScrollableText.class.getDeclaredField("scrollPos");
        scroll.setAccessible(true);
        Phone.press(56);
        Phone.waitFor("the help scrolled", new Phone.Condition() {
            public boolean holds() throws Exception {
                return scroll.getInt(help.textView) > 0;
            }
        });
        Phone.release(56);
        // The wait lets the key scroll stop, so the position read next no longer moves on its own.
        Phone.waitFor("the key scroll stopped", new Phone.Condition() {
            public boolean holds() {
                return !help.textView.scrollingDown;
            }
        });
        final int scrolled = scroll.getInt(help.textView);

        // a drag one pixel up goes on from where the keys left the text
        Phone.touch(help.panel.centerX, help.panel.centerY);
        Phone.drag(help.panel.centerX, help.panel.centerY - 1);
        Phone.lift(help.panel.centerX, help.panel.centerY - 1);
        Phone.waitFor("the drag taken", new Phone.Condition() {
            public boolean holds() throws Exception {
                return scroll.getInt(help.textView) != scrolled;
            }
        });
        assertEquals(scrolled + 1, scroll.getInt(help.textView));
    }
}
