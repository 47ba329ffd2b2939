package com.google.android.gms.games.internal.a;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.c;

public final class j implements com.google.android.gms.games.a.a {


    @Override
    public Intent a(GoogleApiClient client) {
        return c.a(client).f();
    }

    @Override
    public Intent a(GoogleApiClient client, String leaderboardId) {
        // Passes -1 as timeSpan when the caller gives none.
        return this.a(client, leaderboardId, -1);
    }

    public Intent a(GoogleApiClient client, String leaderboardId, int timeSpan) {
        return c.a(client).a(leaderboardId, timeSpan);
    }

    @Override
    public void a(GoogleApiClient client, String leaderboardId, long score) {
        this.a(client, leaderboardId, score, (String) null);
    }

    public void a(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
        // The first argument is always null here, and the three-argument overload also sends a
        // null scoreTag.
        c.a(client).a((String) null, leaderboardId, score, scoreTag);
    }
}
