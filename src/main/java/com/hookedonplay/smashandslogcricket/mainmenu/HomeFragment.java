/*
 * Base fragment that plays the appear animation on its home image. It exposes whether that
 * animation is still running through the animating flag, which HomeAnimationListener writes.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.hookedonplay.smashandslogcricket.R;

public class HomeFragment extends Fragment {
    private int appearAnimationId = R.anim.anim_home_appear;
    private int homeImageId = R.id.imageHome;
    boolean animating = false;

    public boolean isAnimating(){
        return animating;
    }

    /**
     * Must run only after the fragment's view exists, because getView() is used directly to find
     * the image. A new listener is attached on every call, so the flag follows the most recent
     * animation.
     */
    public void startHomeAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), appearAnimationId);
        animation.setAnimationListener(new HomeAnimationListener(this));
        getView().findViewById(homeImageId).startAnimation(animation);
    }
}
