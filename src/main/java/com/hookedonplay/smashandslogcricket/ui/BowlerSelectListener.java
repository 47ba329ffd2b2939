/*
 * Handles a choice in the bowler spinner. It always rebuilds the ball-type spinner first. Unless
 * the one-shot ignore flag is set, it maps the spinner position onto BowlerType, writes a changed
 * type and its preset speed ratio into the game engine's current bowler, and refreshes the speed
 * meter. The flag is cleared after every selection, and the view is notified in every case,
 * including when nothing is selected.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.view.View;
import android.widget.AdapterView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.scoring.BowlerType;

class BowlerSelectListener implements AdapterView.OnItemSelectedListener {
	final PracticeDetailsView view;

	BowlerSelectListener(PracticeDetailsView view) {
		this.view = view;
	}
	
	public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
		view.populateBallTypeSpinner();
		
		// While ignoreNextBowlerSelection is set, this selection only repopulates the ball types and leaves the
		// bowler, speed ratio and meter alone.
		if (!view.ignoreNextBowlerSelection) {
			int pos = view.bowlerSpinner.getSelectedItemPosition();
			// Spinner entries must be in the same order as BowlerType.values(); a position past
			// the end throws.
			BowlerType newBowler = BowlerType.values()[pos];
			if (view.bowlerType != newBowler) {
				view.bowlerType = newBowler;
				GameActivity.gameEngine.getOverTracker().getCurrentBowler().type = view.bowlerType;
				// Both spin types share one speed, and a type with no case here keeps the bowler's
				// previous speed.
				switch (view.bowlerType) {
				case BOWLER_FAST: {
					GameActivity.gameEngine.getOverTracker().getCurrentBowler().speed = 0.8f;
                    break;
				}
				case BOWLER_MEDIUM: {
					GameActivity.gameEngine.getOverTracker().getCurrentBowler().speed = 0.5f;
                    break;
				}
				case BOWLER_OFF_SPIN:
				case BOWLER_LEG_SPIN: {
					GameActivity.gameEngine.getOverTracker().getCurrentBowler().speed = 0.35f;
                    break;
				}
				}
			}
			
            BarMeterView speedMeter = (BarMeterView) view.activity
                    .findViewById(R.id.speedMeter);
            speedMeter.refreshFromGame();
		}
		view.ignoreNextBowlerSelection = false; // reset on each select..
		view.notifyBowlerUpdated();
	}

	public void onNothingSelected(AdapterView<?> parent) {
		view.notifyBowlerUpdated();
	}
}
