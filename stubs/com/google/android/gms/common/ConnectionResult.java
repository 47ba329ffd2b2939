// Stand-in for the Play services connection result (ConnectionResult).
package com.google.android.gms.common;

public final class ConnectionResult {
}
