/*
 * Passes the chosen ball-type entry to the over tracker as an override ball type. It clears the
 * override with null when nothing is selected, and notifies the view either way so it can refresh
 * its bowler display.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.view.View;
import android.widget.AdapterView;

import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.ballpath.BallType;

class PracticeSelectListener 	implements AdapterView.OnItemSelectedListener {
	final PracticeDetailsView view;
	
	PracticeSelectListener(PracticeDetailsView view) {
		this.view = view;
	}
	
	public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
		BallType type = view.getBallTypeAt(position);
		GameActivity.gameEngine.getOverTracker().setOverrideBallType(type);

		view.notifyBowlerUpdated();
	}

	public void onNothingSelected(AdapterView<?> parent) {
		GameActivity.gameEngine.getOverTracker().setOverrideBallType(null);
		view.notifyBowlerUpdated();
	}
}
