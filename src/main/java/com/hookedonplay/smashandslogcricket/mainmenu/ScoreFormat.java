/*
 * Score display styles. Their ordinals are saved in preferences, so the order of the constants
 * matters.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

public enum ScoreFormat {
    SCORE_FORMAT_AUSTRALIAN,
    SCORE_FORMAT_INTERNATIONAL
}
