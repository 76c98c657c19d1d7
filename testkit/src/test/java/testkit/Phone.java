package testkit;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a build in MicroEmulator inside the test's JVM, as the phone would, and drives it through
 * the emulator's own event queue (keys, pointer, hide and show).
 */
public final class Phone {

    private Phone() {
    }

    /** Starts the build with empty record stores. */
    public static MIDlet start(String startClass, String jad, int width, int height) {
        // Record stores left by an earlier test would carry its bank into this one.
        deleteRecords(new File(System.getProperty("user.home"), ".microemulator"));
        return restart(startClass, jad, width, height);
    }

    /** Starts the build again, keeping the record stores an earlier start wrote. */
    public static MIDlet restart(String startClass, String jad, int width, int height) {
        // --rms file keeps the records on disk for restart. --appclassloader system loads the
        // build in the test's class loader, so fields the test reads, such as ScoreStore.score,
        // are the build's own.
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "--resizableDevice",
                String.valueOf(width), String.valueOf(height), startClass, "--propertiesjad", jad});
        return MIDletBridge.getCurrentMIDlet();
    }

    public static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    /** The screen the build shows; null once the build has closed. */
    public static Displayable current() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == null || MIDletBridge.getMIDletContext(midlet) == null) {
            return null;
        }
        return Display.getDisplay(midlet).getCurrent();
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key (the release reaches the display even where the press closed the build). */
    public static void key(int keyCode) {
        // The display access is fetched once, before the press, so the release still has somewhere
        // to go if the press closed the build.
        DisplayAccess access = access();
        access.keyPressed(keyCode);
        access.keyReleased(keyCode);
    }

    public static void press(int keyCode) {
        access().keyPressed(keyCode);
    }

    public static void release(int keyCode) {
        access().keyReleased(keyCode);
    }

    /** Touches the screen at one point and lets go. */
    public static void tap(int x, int y) {
        DisplayAccess access = access();
        access.pointerPressed(x, y);
        access.pointerReleased(x, y);
    }

    public static void touch(int x, int y) {
        access().pointerPressed(x, y);
    }

    public static void drag(int x, int y) {
        access().pointerDragged(x, y);
    }

    public static void lift(int x, int y) {
        access().pointerReleased(x, y);
    }

    /**
     * Another screen takes the display, as an incoming call would: the canvas is hidden. The display
     * tells the canvas after the swap, so a call queued behind that tells when it is done.
     */
    public static Displayable hide() {
        Displayable shown = current();
        display().setCurrent(new Form(""));
        // isShown turns false at the swap, but the canvas is told later. Hence the second wait,
        // behind a serial call.
        waitFor("the build's screen hidden", new Condition() {
            public boolean holds() {
                return !shown.isShown();
            }
        });
        // A one-element array lets the anonymous Runnable set the flag.
        final boolean[] notified = new boolean[1];
        display().callSerially(new Runnable() {
            public void run() {
                notified[0] = true;
            }
        });
        waitFor("the build's screen told it is hidden", new Condition() {
            public boolean holds() {
                return notified[0];
            }
        });
        return shown;
    }

    /** The build's screen comes back after {@link #hide()}. */
    public static void show(final Displayable shown) {
        display().setCurrent(shown);
        waitFor("the build's screen shown again", new Condition() {
            public boolean holds() {
                return shown.isShown();
            }
        });
    }

    /** The phone pauses the build and starts it again, as when the emulator's window is minimised and restored. */
    public static void pauseAndStart() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        access.pauseApp();
        try {
            access.startApp();
        } catch (MIDletStateChangeException e) {
            // A build that will not start again fails the test.
            throw new AssertionError(e);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Waits up to ten seconds for a state; fails naming it when it does not come. A condition that
     * throws (the state it reads is still being built) is asked again.
     */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        Exception last = null;
        while (true) {
            try {
                // The condition is asked before the deadline is checked, so a state that arrives
                // on the last poll still counts.
                if (condition.holds()) {
                    return;
                }
            } catch (Exception e) {
                // Only the last exception is kept, and it is named in the failure.
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what + (last == null ? "" : ": " + last));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError("interrupted waiting for " + what);
            }
        }
    }

    private static void deleteRecords(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Children are deleted first, since File.delete leaves a non-empty directory in
                // place. listFiles is null for a plain file or a missing directory, and that ends
                // the recursion.
                deleteRecords(files[i]);
            }
        }
        dir.delete();
    }
}
