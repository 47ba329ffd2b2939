package com.google.android.gms.games.internal.a;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.c;

public final class a implements com.google.android.gms.games.achievement.b {


    @Override
    public Intent a(GoogleApiClient client) {
        return c.a(client).g();
    }

    @Override
    public void a(GoogleApiClient client, String achievementId) {
        // The achievement id goes to b's constructor twice, together with this instance and the
        // client.
        client.execute(new b(this, achievementId, client, achievementId));
    }
}
