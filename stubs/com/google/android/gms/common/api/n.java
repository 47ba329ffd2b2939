// Stand-in for the Play services connection failure listener (GoogleApiClient.OnConnectionFailedListener).
package com.google.android.gms.common.api;

public interface n {
    void a(com.google.android.gms.common.a result);
}
