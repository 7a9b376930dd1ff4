package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia UI API DeviceControl, which no registry serves. The emulator has
 * no vibrator, so the calls do nothing.
 */
public class DeviceControl {

    public static void startVibra(int frequency, long duration) {
    }

    public static void stopVibra() {
    }
}
