/*
 * Runnable that sets the item's shown star count to 3 and plays sound 11, but only when the item
 * has more than two stars.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;

class ShowThreeStarsRunnable implements Runnable {
    final ChallengeViewItem item;

    ShowThreeStarsRunnable(ChallengeViewItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        if (item.starCount > 2) {
            item.setNumberStars(3);
            GameActivity.soundManager.playSound(11);
            Log.e("ChallengeViewItem", "Show 3 " + item.challenge.getChallengeId());
        }
    }

}
