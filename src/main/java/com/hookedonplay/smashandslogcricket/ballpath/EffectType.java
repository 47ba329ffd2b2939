/*
 * Kinds of hit effect; MotionEffects rejects NONE when loading sprites.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

public enum EffectType {
    EFFECT_NONE,
    EFFECT_BOOM,
    EFFECT_POW,
    EFFECT_KABOOM,
    EFFECT_WHACK
}
