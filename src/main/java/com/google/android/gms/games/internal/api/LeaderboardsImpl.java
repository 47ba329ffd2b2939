/*
 * Backs Leaderboards with the games client that Games looks up for each call's GoogleApiClient.
 * The interface's shorter methods fill in a default timeSpan or scoreTag and forward to the longer
 * overloads, which make the one call to the client. Nothing is kept between calls.
 */
package com.google.android.gms.games.internal.api;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public final class LeaderboardsImpl implements com.google.android.gms.games.leaderboard.Leaderboards {


    @Override
    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return Games.getGamesClient(client).getAllLeaderboardsIntent();
    }

    @Override
    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        // Passes -1 as timeSpan when the caller gives none.
        return this.getLeaderboardIntent(client, leaderboardId, -1);
    }

    /**
     * timeSpan is passed on unchanged, and this method does no range check of its own.
     */
    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan) {
        return Games.getGamesClient(client).getLeaderboardIntent(leaderboardId, timeSpan);
    }

    @Override
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // score is a long, so callers that pass an int are widened without loss.
        this.submitScore(client, leaderboardId, score, null);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
        // The first argument is always null here, and the three-argument overload also sends a
        // null scoreTag.
        Games.getGamesClient(client).submitScore(null, leaderboardId, score, scoreTag);
    }
}
