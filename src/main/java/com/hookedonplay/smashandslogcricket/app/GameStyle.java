/*
 * Every selectable game mode; GameSettings groups the timed and single-innings variants into
 * single checks.
 */
package com.hookedonplay.smashandslogcricket.app;

public enum GameStyle {
    GAME_SINGLE_INNINGS_5,
    GAME_SINGLE_INNINGS_10,
    GAME_SINGLE_INNINGS_UNLIMITED,
    GAME_TIMED_30,
    GAME_TIMED_60,
    GAME_TIMED_120,
    GAME_CHALLENGE,
    GAME_PRACTICE,
    GAME_DISTANCE_ASCEND,
    GAME_DISTANCE_DESC,
    GAME_TOURNAMENT
}
