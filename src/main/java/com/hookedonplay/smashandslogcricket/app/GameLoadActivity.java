/*
 * Passes the launch through: it reads the mode, ball limit, time limit and Play games flag from
 * the launching intent into the static GameSettings. It then starts GameActivity without an
 * animation and finishes itself.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Takes the menu's choice of game from the extras into GameSettings and starts the game. The
 * settings are static, so a style sent without BALLS sets the ball limit back to 0.
 */
public class GameLoadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("GameLoadActivity", "GameLoadActivity created");
        // The intent must carry extras, because getExtras returns null otherwise.
        Bundle extras = getIntent().getExtras();
        // The style travels as its name with the value 1
        for (GameStyle style : GameStyle.values()) {
            // If several styles are flagged, the last in values() order wins; if none is, the
            // style set earlier stays.
            if (extras.getInt(style.toString(), 0) == 1) {
                GameSettings.setStyle(style);
            }
        }
        GameSettings.setBallLimit(extras.getInt("BALLS", 0));
        // A missing SECONDS keeps the current time limit.
        GameSettings.setTimeLimit(extras.getInt("SECONDS", GameSettings.getTimeLimit()));
        GameSettings.setPlayServicesOn(extras.getBoolean("PLAY_SERVICES", false));

        Intent intent = new Intent(this, GameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
