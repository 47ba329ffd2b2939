// Stand-in for the Play games API entry point (Games) and its client: it records unlocks and scores.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class c {
    public static final String b = "https://www.googleapis.com/auth/games";
    public static final String c = "Games.API";
    public static final com.google.android.gms.games.achievement.b g = new com.google.android.gms.games.internal.a.a();
    public static final com.google.android.gms.games.a.a j = new com.google.android.gms.games.internal.a.j();

    /** Test hooks: achievement ids unlocked, and "leaderboardId=score" submitted, in order. */
    public static final List<String> unlockedAchievements = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> submittedScores = Collections.synchronizedList(new ArrayList<String>());

    private static final c client = new c();

    private c() {
    }

    /**
     * The games client of a connected API client.
     */
    public static c a(GoogleApiClient apiClient) {
        if (!apiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected.");
        }
        return client;
    }

    // Sign out: the stand-in holds no player
    public static void c(GoogleApiClient apiClient) {
    }

    // Intent for the leaderboards screen
    public Intent f() {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    // Intent for the achievements screen
    public Intent g() {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    // Intent for one leaderboard's screen
    public Intent a(String leaderboardId, int timeSpan) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
    }

    public void a(String achievementId) {
        unlockedAchievements.add(achievementId);
    }

    public void a(String unused, String leaderboardId, long score, String scoreTag) {
        submittedScores.add(leaderboardId + "=" + score);
    }
}
