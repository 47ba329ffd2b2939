// Stand-in for the Play games achievements API (Achievements).
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.k;

public interface b {
    // Intent for the achievements screen
    Intent a(k client);

    // Unlock
    void a(k client, String achievementId);
}
