/*
 * Animation listener that sets a view to GONE once its animation finishes, so an exit animation
 * plays out before the view disappears.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {
    final View animatedView;
    final MenuBodyFragment owner;

    HideOnAnimationEndListener(MenuBodyFragment owner, View animatedView) {
        this.owner = owner;
        this.animatedView = animatedView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null view is allowed; the animation then ends with nothing hidden.
        if (animatedView != null) {
            animatedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
