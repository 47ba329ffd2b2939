/*
 * Categories stored on each Achievement row, one per threshold family.
 */
package com.hookedonplay.smashandslogcricket.scoring;

public enum AchievementType {
	ACH_INNINGS_RUNS,
    ACH_TOTAL_RUNS,
    ACH_DISTANCE_HIT,
    ACH_TOTAL_BALLS,
    ACH_TOTAL_SIXES,
    ACH_TOTAL_FOURS,
    ACH_CHALLENGE_LEVEL,
    ACH_CHALLENGE_LEVEL_100    
}
