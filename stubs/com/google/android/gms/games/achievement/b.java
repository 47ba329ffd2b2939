// Stand-in for the Play games achievements API (Achievements).
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface b {
    // Intent for the achievements screen
    Intent a(GoogleApiClient client);

    // Unlock
    void a(GoogleApiClient client, String achievementId);
}
