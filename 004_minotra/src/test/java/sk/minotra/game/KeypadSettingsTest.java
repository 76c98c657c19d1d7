/*
 * Opens the settings screen of the keypad build, turns the sound off, and waits until both
 * Settings.soundOn and the saved record say so. It then opens and leaves the two info screens and
 * finally chooses exit.
 */
package sk.minotra.game;

import java.io.DataInputStream;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.Settings;
import sk.minotra.screen.Piano;
import testkit.Phone;

/** 128x160 job 6: the settings: sound on and off (saved), help, about, exit. */
public class KeypadSettingsTest {
    @Test
    public void soundHelpAboutExit() {
        Keypad.start();
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Keypad.toMenu();
        // As in the menu test, two -4 steps from the first main-menu button reach settings, state
        // 6.
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(6);

        Phone.key(Keypad.FIRE);
        Phone.waitFor("the sound off in the record store", new Phone.Condition() {
            public boolean holds() throws Exception {
                DataInputStream in = Piano.settingsRecord();
                if (in == null) {
                    return false;
                }
                // The record's first int must be 1 and the boolean after it false, matching the
                // sound being off in memory.
                return !Settings.soundOn && in.readInt() == 1 && !in.readBoolean();
            }
        });

        // about, then help, each back to the settings
        Phone.key(56);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(9);
        Phone.key(Keypad.BACK);
        Keypad.waitForState(6);
        // After each return the test expects the focus on the first entry, so about is one
        // KEY_NUM8 down, help two and exit three.
        Phone.key(56);
        Phone.key(56);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(8);
        Phone.key(Keypad.BACK);
        Keypad.waitForState(6);

        Phone.key(56);
        Phone.key(56);
        Phone.key(56);
        Phone.key(Keypad.FIRE);
        // The application counts as closed once MIDletBridge reports another current MIDlet.
        Phone.waitFor("the application closed", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }
}
