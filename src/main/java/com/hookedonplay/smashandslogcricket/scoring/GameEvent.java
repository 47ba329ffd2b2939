/*
 * Kinds of event that ScoreTracker passes to its observers: ball outcomes from toGameEvent, plus
 * milestone, reset and other game-state changes.
 */
package com.hookedonplay.smashandslogcricket.scoring;

public enum GameEvent {
    GAMEEVENT_NONE,
    GAMEEVENT_WICKET,
    GAMEEVENT_DOTBALL,
    GAMEEVENT_ONE,
    GAMEEVENT_TWO,
    GAMEEVENT_THREE,
    GAMEEVENT_FOUR,
    GAMEEVENT_SIX,
    GAMEEVENT_NOBALL,
    GAMEEVENT_WIDE,
    GAMEEVENT_MILESTONE,
    GAMEEVENT_RESET,
    GAMEEVENT_CHALLENGE_UPDATED,
    GAMEEVENT_BOWLER_UPDATED,
    GAMEEVENT_NEW_OVER
}
