/*
 * Sets a layout to GONE when an animation ends, so the view disappears only after it has finished
 * animating; start and repeat events do nothing, and a null layout is skipped.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class AnimationHideListener implements Animation.AnimationListener {
	final RelativeLayout layout;
	final PracticeDetailsView owner;
	
	AnimationHideListener(PracticeDetailsView owner, RelativeLayout layout) {
		this.owner = owner;
		this.layout = layout;
	}

	public void onAnimationEnd(Animation animation) {
		if (layout != null)
			layout.setVisibility(View.GONE);
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
