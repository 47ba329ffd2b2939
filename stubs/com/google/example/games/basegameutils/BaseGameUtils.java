// Stand-in for the games sign-in helper (BaseGameUtils): it shows the caller's message and resolves nothing.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {

    // A sign-in activity result other than OK or cancelled
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorDescription) {
        // Unlike BaseGameUtils, which picks its message by resultCode, this always shows
        // errorDescription.
        showMessage(activity, activity.getString(errorDescription));
    }

    /**
     * A failed connection has no resolution here, so this shows the fallback message and returns
     * false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        showMessage(activity, fallbackErrorMessage);
        return false;
    }

    private static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
