/*
 * Animation listener for a MilestoneView that hides the view's milestone panel once the animation
 * finishes.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.hookedonplay.smashandslogcricket.R;

class MilestoneHideListener implements Animation.AnimationListener
{
    final MilestoneView view;

    MilestoneHideListener(MilestoneView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation arg0)
    {
        final ViewGroup panel = (ViewGroup)view.findViewById(R.id.milestonePanel);
        // GONE rather than INVISIBLE, so the panel also stops taking layout space; the start and
        // repeat callbacks need no action.
        panel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

}
