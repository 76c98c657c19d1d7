package sk.minotra.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.Settings;
import testkit.Phone;

/** 128x160 job 6: the settings: sound on and off (saved), help, about, exit. */
public class KeypadSettingsTest {
    @Test
    public void soundHelpAboutExit() {
        Keypad.start();
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Keypad.toMenu();
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(6);

        Phone.key(Keypad.FIRE);
        Phone.waitFor("the sound off in the record store", new Phone.Condition() {
            public boolean holds() throws Exception {
                DataInputStream in;
                try {
                    RecordStore store = RecordStore.openRecordStore("pianohero.conf", false);
                    in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    store.closeRecordStore();
                } catch (Exception e) {
                    // the game writes it at this moment
                    return false;
                }
                return !Settings.soundOn && in.readInt() == 1 && !in.readBoolean();
            }
        });

        // about, then help, each back to the settings
        Phone.key(56);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(9);
        Phone.key(Keypad.BACK);
        Keypad.waitForState(6);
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
        Phone.waitFor("the application closed", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }
}
