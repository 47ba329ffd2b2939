/*
 * Sound levels that cycleSound steps through in this order. The ordinals are saved in preferences,
 * so the order matters.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

public enum Sound {
    SOUND_ON,
    SOUND_SOFT,
    SOUND_MUTE
}
