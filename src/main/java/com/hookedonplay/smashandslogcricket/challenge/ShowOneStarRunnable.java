/*
 * Runnable that sets the item's shown star count to 1 and plays sound 11, but only when the item
 * has at least one star.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;

class ShowOneStarRunnable implements Runnable {
    final ChallengeViewItem item;

    ShowOneStarRunnable(ChallengeViewItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        if (item.starCount > 0) {
            item.setNumberStars(1);
            GameActivity.soundManager.playSound(11);
            Log.e("ChallengeViewItem", "Show 1 " + item.challenge.getChallengeId());
        }
    }

}
