// Stand-in for the Play games achievement unlock operation.
package com.google.android.gms.games.internal.api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public final class UnlockAchievementOperation implements Runnable {
    private final GoogleApiClient client;
    private final String achievementId;

    public UnlockAchievementOperation(AchievementsImpl achievements, String achievementId, GoogleApiClient client, String id) {
        this.client = client;
        this.achievementId = achievementId;
    }

    @Override
    public void run() {
        Games.getGamesClient(client).unlockAchievement(achievementId);
    }
}
