/*
 * Runnable that sets the item's shown star count to 2 and plays sound 11, but only when the item
 * has more than one star.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;

class ShowTwoStarsRunnable implements Runnable {
    final ChallengeViewItem item;

    ShowTwoStarsRunnable(ChallengeViewItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        if (item.starCount > 1) {
            item.setNumberStars(2);
            GameActivity.soundManager.playSound(11);
            Log.e("ChallengeViewItem", "Show 2 " + item.challenge.getChallengeId());
        }
    }

}
