package com.hookedonplay.smashandslogcricket.mainmenu;

import android.util.Log;

class ResultLogger implements com.a.a.a.f {
    final MainmenuActivity activity;

    ResultLogger(MainmenuActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a(int response) {
        Log.d("MainmenuActivity", Integer.toString(response));
    }
}
