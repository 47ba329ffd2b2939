/*
 * VIBRATE_NOT_AVAILABLE is set when the device lacks a vibrator. The ordinals are saved in
 * preferences, so the order matters.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

public enum Vibrate {
    VIBRATE_ON,
    VIBRATE_OFF,
    VIBRATE_NOT_AVAILABLE
}
