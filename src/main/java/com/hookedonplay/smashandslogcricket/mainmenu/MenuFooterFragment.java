/*
 * Inflates the main menu's bottom icon bar, shows either the Play Services login button or the
 * logout button, and decides from stored game history whether the stats button appears.
 * MainmenuActivity calls setLoginVisible from its connection callbacks and sign-in handlers.
 * onCreateView checks the history before starting the icon animations, so a hidden stats button is
 * never animated.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameStyle;
import com.hookedonplay.smashandslogcricket.storage.GameHistoryStore;

import java.util.ArrayList;

public class MenuFooterFragment extends BlankFragment {

	/**
	 * Set the login button visible
	 * 
	 * @param visible
	 *            Show button, or not
	 */
	public void setLoginVisible(boolean visible) {
		// The buttons are found through the activity, so the fragment must be attached and its
		// layout must be in the activity's view hierarchy.
		View loginButton = getActivity().findViewById(R.id.imageLogin);
		loginButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

		// The logout button shows while signed in.
		loginButton = getActivity().findViewById(R.id.imageLogout);
		loginButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * The stats button needs at least three completed games. Five-over innings are queried first,
	 * and 60-second timed games only when that query returns fewer than three. For example, two
	 * finished innings and four timed games still show the button. The result tells onCreateView
	 * whether to animate it.
	 */
	public boolean updateStatsButton(View view) {
		boolean statsShown = false;
		View statsButton = view
				.findViewById(R.id.imageButtonStats);
		GameHistoryStore store = new GameHistoryStore(getActivity()
				.getApplicationContext());
		store.openDatabase();
		ArrayList gameSet = store.getRunsSeries(5, "history_game_type=? AND history_complete!=?",
				new String[] { "" + GameStyle.GAME_SINGLE_INNINGS_5.ordinal(), "0" });
		if (gameSet == null || gameSet.size() < 3) {
			gameSet = store.getRunsSeries(5, "history_game_type=? AND history_complete!=?",
					new String[] { "" + GameStyle.GAME_TIMED_60.ordinal(), "0" });
		}
		// Closed before the view is touched, whichever query supplied the result.
		store.closeDatabase();
		if ((gameSet == null) || (gameSet.size() < 3)) {
			statsButton.setVisibility(View.GONE);
		} else {
			statsShown = true;
			statsButton.setVisibility(View.VISIBLE);
		}
		return statsShown;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.fragment_mainfooter, container, false);

		// Apply animations to some of the icons, each its own instance: a shared one finishes
		// on the first icon only and leaves the others undrawn
		try {
			boolean statsShown = updateStatsButton(view);

			View image = view
					.findViewById(R.id.imageButtonAbout);
			image.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_spin_zoom));

			image = view.findViewById(R.id.imageButtonSettings);
			image.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_spin_zoom));

			if (statsShown) {
				image = view.findViewById(R.id.imageButtonStats);
				image.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_spin_zoom));
			}
			
			image = view.findViewById(R.id.imageButtonLeaderboards);
			image.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_spin_zoom));

			image = view.findViewById(R.id.imageButtonAchievements);
			image.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_spin_zoom));

		} catch (Resources.NotFoundException notFoundException) {
			Log.e("MenuFooterFragment", "Unable to find animation");
		} catch (Exception e) {
			Log.e("MenuFooterFragment", "Unable to start animations");
		}
		return view;
	}

}
