/*
 * Animation listener for a CustomTwitMessage that hides its twit layout once the animation ends;
 * the start and repeat callbacks do nothing.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.hookedonplay.smashandslogcricket.R;

class TwitMessageHideListener implements Animation.AnimationListener
{
    final CustomTwitMessage message;

    TwitMessageHideListener(CustomTwitMessage message)
    {
        this.message = message;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        final ViewGroup panel = (ViewGroup)message.findViewById(R.id.layoutTwit);
        // GONE removes the panel from layout as well as from view.
        panel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
