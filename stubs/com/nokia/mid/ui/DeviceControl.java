package com.nokia.mid.ui;

/**
 * Stand-in for Nokia's UI API (com.nokia.mid.ui.DeviceControl), which no registry serves: the
 * emulator has no backlight to keep on, so setting the lights does nothing.
 */
public class DeviceControl {

    public static void setLights(int light, int level) {
    }
}
