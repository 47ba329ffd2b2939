// Stand-in for the Play services API client (GoogleApiClient): it connects whenever asked.
package com.google.android.gms.common.api;

import android.os.Bundle;

import java.util.List;

public class k {
    private final List<m> connectionCallbacks;
    private boolean connected = false;

    k(List<m> connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Connects, and reports it to each registered m.
     */
    public void b() {
        if (!connected) {
            connected = true;
            for (m callback : connectionCallbacks) {
                callback.a((Bundle) null);
            }
        }
    }

    public void c() {
        connected = false;
    }

    public boolean d() {
        return connected;
    }

    /**
     * Runs an operation (such as an achievement unlock) with this client.
     */
    public void a(Runnable operation) {
        operation.run();
    }
}
