/*
 * Keeps a HomeFragment's animating flag in step with one animation, setting it when the animation
 * starts and clearing it when the animation ends.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.view.animation.Animation;

class HomeAnimationListener implements Animation.AnimationListener{
    final HomeFragment fragment;

    HomeAnimationListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        fragment.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
        // Do nothing
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        fragment.animating = true;
    }
}
