// Stand-in for the Play games achievements API (Achievements).
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {
    // Intent for the achievements screen
    Intent getAchievementsIntent(GoogleApiClient client);

    void unlock(GoogleApiClient client, String achievementId);
}
