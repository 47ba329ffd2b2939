// Stand-in for the Play games achievement unlock operation.
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.c;

public final class b implements Runnable {
    private final GoogleApiClient client;
    private final String achievementId;

    public b(a achievements, String achievementId, GoogleApiClient client, String id) {
        this.client = client;
        this.achievementId = achievementId;
    }

    @Override
    public void run() {
        c.a(client).a(achievementId);
    }
}
