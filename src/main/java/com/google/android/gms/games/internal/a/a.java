package com.google.android.gms.games.internal.a;

import android.content.Intent;

import com.google.android.gms.common.api.k;
import com.google.android.gms.games.c;

public final class a implements com.google.android.gms.games.achievement.b {


    @Override
    public Intent a(k client) {
        return c.a(client).g();
    }

    @Override
    public void a(k client, String achievementId) {
        // The achievement id goes to b's constructor twice, together with this instance and the
        // client.
        client.a(new b(this, achievementId, client, achievementId));
    }
}
