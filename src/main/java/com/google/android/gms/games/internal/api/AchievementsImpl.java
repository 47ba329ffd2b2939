/*
 * Backs Achievements with the games client that Games looks up for the given GoogleApiClient. The
 * intent comes from that client, and an unlock is wrapped in an operation and handed to the
 * GoogleApiClient to execute.
 */
package com.google.android.gms.games.internal.api;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public final class AchievementsImpl implements com.google.android.gms.games.achievement.Achievements {


    @Override
    public Intent getAchievementsIntent(GoogleApiClient client) {
        return Games.getGamesClient(client).getAchievementsIntent();
    }

    @Override
    public void unlock(GoogleApiClient client, String achievementId) {
        // The achievement id goes to UnlockAchievementOperation's constructor twice, together
        // with this instance and the client.
        client.execute(new UnlockAchievementOperation(this, achievementId, client, achievementId));
    }
}
