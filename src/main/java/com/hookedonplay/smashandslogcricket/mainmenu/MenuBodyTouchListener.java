/*
 * Touch listener for the login overlay that checks, without closing it, whether the dialog is
 * visible.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.view.MotionEvent;
import android.view.View;

class MenuBodyTouchListener implements View.OnTouchListener {
    final MenuBodyFragment fragment;

    MenuBodyTouchListener(MenuBodyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Consumes the touch only while the dialog is not showing.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Absorb the event
        return !fragment.hideLoginDialogIfShown(false);
    }
}
