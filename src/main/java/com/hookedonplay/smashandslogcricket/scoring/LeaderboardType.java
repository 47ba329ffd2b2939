/*
 * Names the leaderboards that LeaderboardTracking.submitLeaderboard can submit to.
 */
package com.hookedonplay.smashandslogcricket.scoring;

public enum LeaderboardType {
    LEADERBOARD_FASTEST_100,
    LEADERBOARD_LONGEST_HIT,
    LEADERBOARD_CONSECUTIVE_SIXES
}
