package com.hookedonplay.smashandslogcricket.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;

/**
 * Holds sign-in state for Google Play services on behalf of MainmenuActivity and decides when a
 * failed connection may start a sign-in resolution.
 */
public class PlayServicesHelper {
    /**
     * Stored flag for whether a failure may start sign-in without the user asking. It defaults to
     * true when absent, so a first run will prompt.
     */
    private static String AUTO_LOGIN_KEY = "AUTOMATIC_LOGIN_PLAY_SERVICES";
    private MainmenuActivity activity;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    // Are we currently resolving a connection failure?
    private boolean resolvingSignIn = false;
    // Has the user explicitly asked to sign in?
    private boolean signInRequested = false;

    private boolean autoSignIn = true;

    public PlayServicesHelper(MainmenuActivity activityParent) {
        activity = activityParent;
        autoSignIn = readAutoLogin();
        // Client for the Plus and Games APIs, the activity receives the connection callbacks
        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(activity)
                .addOnConnectionFailedListener(activity)
                .addApi(com.google.android.gms.plus.Plus.API)
                .addScope(com.google.android.gms.plus.Plus.SCOPE_PLUS_LOGIN)
                .addApi(com.google.android.gms.games.Games.API)
                .addScope(com.google.android.gms.games.Games.SCOPE_GAMES)
                .build();
    }

    private void setAutoLogin(boolean autoLogin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean(AUTO_LOGIN_KEY, autoLogin);
        editor.apply();
    }

    private boolean readAutoLogin() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(AUTO_LOGIN_KEY, true);
    }

    public void connect() {
        apiClient.connect();
    }

    public void onConnectionSuspended(int cause) {
        // Cause 1 is logged as a disconnect and any other value as network loss. Either way the
        // same reconnect call follows.
        Log.d("PlayServicesHelper", cause == 1
                ? " Disconnected!"
                : " Network lost!");
        Log.v("PlayServicesHelper", "onConnectionSuspended(): attempting to connect");
        apiClient.connect();
    }

    /**
     * Only request code 9001 is handled. Both flags clear whatever the result, so a later failure
     * can start a new resolution. A cancelled result shows no error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 9001 is the sign in resolution request code
        if (requestCode == 9001) {
            signInRequested = false;
            resolvingSignIn = false;
            if (resultCode == Activity.RESULT_OK) {
                // Sign in was successful. Connect the client
                // so it can now make use of sign in information
                apiClient.connect();
            } else if (resultCode != Activity.RESULT_CANCELED) {
                // Alert the user that sign in failed
                com.google.example.games.basegameutils.BaseGameUtils.showActivityResultError(activity, requestCode, resultCode, R.string.sign_in_other_error);
            }
        }
    }

    /**
     * Attempts to resolve a failed connection when sign in was requested
     * or automatic sign in is enabled.
     *
     * @param result of the connection attempt
     * @return false if a resolution is already in progress
     */
    public boolean onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
        // This is false only when a resolution is already running.
        boolean errorHandled = true;
        Log.v("PlayServicesHelper", "onConnectionFailed(): attempting to resolve " + result);
        Log.v("PlayServicesHelper", "isSignedIn() : " + isSignedIn());

        if (resolvingSignIn) {
            // Already attempting to resolve an error, so ignore additional failure.
            errorHandled = false;
            Log.e("PlayServicesHelper", "onConnectionFailed(): already resolving");
        } else if (!signInRequested && !autoSignIn) {
            // Sign in was not requested and automatic sign in is off - do not prompt
            errorHandled = true;
        } else {
            // Automatic sign-in is turned off and persisted before resolving, so after a restart
            // only an explicit signIn() leads to a prompt.
            setAutoLogin(false);
            autoSignIn = false;
            signInRequested = false;
            // Set before the resolution call, so failures reported meanwhile take the first
            // branch.
            resolvingSignIn = true;
            if (!com.google.example.games.basegameutils.BaseGameUtils.resolveConnectionFailure(activity, apiClient, result, 9001, activity.getString(R.string.sign_in_other_error))) {
                //something went wrong resolving the error
                resolvingSignIn = false;
            }
        }

        return errorHandled;
    }

    /**
     * Uses the same check as isSignedIn() before acting.
     */
    public void disconnectIfConnected() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    public void signIn() {
        // signin user into play services
        signInRequested = true;
        apiClient.connect();
    }

    public void signOut() {
        Log.v("PlayServicesHelper", "onSignOutButtonClicked");
        Log.v("PlayServicesHelper", "isSignedIn() : " + isSignedIn());

        try {
            // The flags are reset before the calls that may throw. The stored preference is left
            // unchanged.
            signInRequested = false;
            autoSignIn = true;
            com.google.android.gms.games.Games.signOut(apiClient);
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        } catch (SecurityException e) {
            Log.e("PlayServicesHelper", "(Security) Unable to sign out of play services");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("PlayServicesHelper", "(Unknown) Unable to sign out of play services");
            e.printStackTrace();
        }
    }

    /**
     * Returns true only once the intent has started. The request code 5001 is not handled by
     * onActivityResult, which acts only on 9001.
     */
    public boolean showLeaderboards() {
        if (isSignedIn()) {
            try {
                Intent intent = com.google.android.gms.games.Games.Leaderboards.getAllLeaderboardsIntent(apiClient);
                activity.startActivityForResult(intent, 5001);
                return true;
            } catch (IllegalStateException ex) {
                Log.e("PlayServicesHelper", "Warning: Current game style does not have a leaderboard associated with it");
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Unlike leaderboards, any exception here is caught and reported as false.
     */
    public boolean showAchievements() {
        if (isSignedIn()) {
            try {
                Intent intent = com.google.android.gms.games.Games.Achievements.getAchievementsIntent(apiClient);
                activity.startActivityForResult(intent, 5001);
                return true;
            } catch (Exception e) {
                Log.e("PlayServicesHelper", "Warning: Unable to display achievements");
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isSignedIn() {
        return (apiClient != null && apiClient.isConnected());
    }

    public com.google.android.gms.common.api.GoogleApiClient getApiClient() {
        return apiClient;
    }
}
