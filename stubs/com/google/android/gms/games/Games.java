// Stand-in for the Play games API entry point (Games) and its client: it records unlocks and scores.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Games {
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final String API = "Games.API";
    public static final com.google.android.gms.games.achievement.Achievements Achievements = new com.google.android.gms.games.internal.api.AchievementsImpl();
    public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards = new com.google.android.gms.games.internal.api.LeaderboardsImpl();

    /** Test hooks: achievement ids unlocked, and "leaderboardId=score" submitted, in order. */
    public static final List<String> unlockedAchievements = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> submittedScores = Collections.synchronizedList(new ArrayList<String>());

    private static final Games client = new Games();

    private Games() {
    }

    /**
     * The games client of a connected API client.
     */
    public static Games getGamesClient(GoogleApiClient apiClient) {
        if (!apiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected.");
        }
        return client;
    }

    // Sign out: the stand-in holds no player
    public static void signOut(GoogleApiClient apiClient) {
    }

    // Intent for the leaderboards screen
    public Intent getAllLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    // Intent for the achievements screen
    public Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    // Intent for one leaderboard's screen
    public Intent getLeaderboardIntent(String leaderboardId, int timeSpan) {
        // The timeSpan argument is ignored here, unlike the Play games leaderboard intent, which
        // opens on the requested time span.
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
    }

    public void unlockAchievement(String achievementId) {
        unlockedAchievements.add(achievementId);
    }

    public void submitScore(String unused, String leaderboardId, long score, String scoreTag) {
        // The score tag is dropped here, unlike Play games, which stores it with the score.
        submittedScores.add(leaderboardId + "=" + score);
    }
}
