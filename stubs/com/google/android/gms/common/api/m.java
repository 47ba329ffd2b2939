// Stand-in for the Play services connection callbacks (GoogleApiClient.ConnectionCallbacks).
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface m {
    // Connected
    void a(Bundle connectionHint);

    // Connection suspended
    void a(int cause);
}
