/*
 * Keeps the backlight on by asking for full brightness again every five seconds, in an endless
 * background loop.
 */
package sk.minotra;

import com.nokia.mid.ui.DeviceControl;

final class BacklightThread extends Thread {

    public final void run() {
        while (true) {
            DeviceControl.setLights(0, 100);
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException ie) {
            }
        }
    }
}
