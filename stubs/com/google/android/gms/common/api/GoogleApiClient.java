// Stand-in for the Play services API client (GoogleApiClient): it connects whenever asked.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<ConnectionCallbacks> connectionCallbacks;
    private boolean connected = false;

    GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Connects, and reports it to each registered ConnectionCallbacks.
     */
    public void connect() {
        if (!connected) {
            // Unlike Play services, where connect() returns at once and onConnected arrives later
            // on the main thread, this stub calls every registered callback synchronously inside
            // connect(), with a null hint, and a repeat connect() while connected calls none.
            connected = true;
            for (ConnectionCallbacks callback : connectionCallbacks) {
                callback.onConnected(null);
            }
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Runs an operation (such as an achievement unlock) with this client.
     */
    public void execute(Runnable operation) {
        operation.run();
    }

    // Stand-in for the Play services API client builder (GoogleApiClient.Builder).
    public static class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * The stand-in never fails to connect, so the failure listener is not kept.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * An API by name; the stand-in offers them all.
         */
        public Builder addApi(String api) {
            return this;
        }

        /**
         * A scope URL; the stand-in grants them all.
         */
        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(connectionCallbacks);
        }
    }

    // Stand-in for the Play services connection callbacks (GoogleApiClient.ConnectionCallbacks).
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    // Stand-in for the Play services connection failure listener (GoogleApiClient.OnConnectionFailedListener).
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
