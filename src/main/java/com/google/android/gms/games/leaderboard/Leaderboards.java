/*
 * Contract for showing leaderboards and submitting scores through a GoogleApiClient;
 * LeaderboardsImpl adds overloads with a timeSpan and a scoreTag behind these shorter forms.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Every method returns or acts on the client it is given, so nothing is held between calls.
 */
public interface Leaderboards {

    Intent getAllLeaderboardsIntent(GoogleApiClient client);

    Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);

    /**
     * Returns nothing, so this method gives the caller no result of the submission.
     */
    void submitScore(GoogleApiClient client, String leaderboardId, long score);
}
