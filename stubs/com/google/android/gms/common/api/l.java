// Stand-in for the Play services API client builder (GoogleApiClient.Builder).
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class l {
    private final List<m> connectionCallbacks = new ArrayList<m>();

    public l(Context context) {
    }

    public l a(m callbacks) {
        connectionCallbacks.add(callbacks);
        return this;
    }

    /**
     * The stand-in never fails to connect, so the failure listener is not kept.
     */
    public l a(n listener) {
        return this;
    }

    /**
     * An API or scope name; the stand-in offers them all.
     */
    public l a(String apiOrScope) {
        return this;
    }

    public k b() {
        return new k(connectionCallbacks);
    }
}
