/*
 * Receives clicks on the rating dialog's buttons and only logs the response code. The stored
 * activity is never read.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.util.Log;

class ResultLogger implements hotchemi.android.rate.OnClickButtonListener {
    final MainmenuActivity activity;

    ResultLogger(MainmenuActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClickButton(int response) {
        Log.d("MainmenuActivity", Integer.toString(response));
    }
}
