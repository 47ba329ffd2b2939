/*
 * Fills the panel shown when an over ends, using data from the game engine's over tracker. It sets
 * the current bowler's name, type and speed, form and skill meters, then a header row and one row
 * of figures for each of five bowlers. refresh runs these steps and then makes overInfoPanel
 * visible and animates it in. Each view lookup goes through the GameActivity passed in, and each
 * step does nothing while that activity is null.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.scoring.BowlingFigures;
import com.hookedonplay.smashandslogcricket.storage.Bowler;

import java.util.List;

public class OverCompleteHelper
{
	private GameActivity activity;
	
	public OverCompleteHelper(GameActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Takes the row layout's first child as the container of cells and sets text only on the cell
	 * whose id matches control. A nonzero color is applied to every cell in the row; 0 leaves
	 * colors unchanged. A failed cast or lookup is caught and logged, so cells already visited
	 * keep their changes.
	 */
	private void setTextInRow(int resource, int control, String text, int color)
	{
		if (activity != null) {
			try {
				LinearLayout layout = (LinearLayout)activity.findViewById(resource);
				LinearLayout layout2 = (LinearLayout)layout.getChildAt(0);
				for (int i=0; i<layout2.getChildCount(); i++) {
					TextView child = (TextView)layout2.getChildAt(i);
					if (child.getId() == control)
						child.setText(text);
					if (color != 0)
						child.setTextColor(color);
				}
			} catch (Exception e) {
				Log.e("OverCompleteHelper", "Unable to set text " + text + " for control id " + resource);
			}
		}
	}

	private void populateOverRow(int rowId, Bowler bowler)
	{
		if (activity != null) {
			// The current bowler is matched by id, not by object reference.
			boolean currentBowler = false;
			if (bowler != null && GameActivity.gameEngine.getOverTracker().getCurrentBowler() != null && bowler.getId() ==  GameActivity.gameEngine.getOverTracker().getCurrentBowler().getId())
				currentBowler = true;
			
			// A null bowler means the header row, filled with column titles in dark gray.
			if (bowler == null) {
				setTextInRow(rowId, R.id.textName, "", Color.DKGRAY);
				setTextInRow(rowId, R.id.textOvers, activity.getString(R.string.over_complete_table_overs), Color.DKGRAY);
				setTextInRow(rowId, R.id.textFours, activity.getString(R.string.over_complete_table_fours), Color.DKGRAY);
				setTextInRow(rowId, R.id.textSixes, activity.getString(R.string.over_complete_table_sixes), Color.DKGRAY);
				setTextInRow(rowId, R.id.textWickets, activity.getString(R.string.over_complete_table_wickets), Color.DKGRAY);
				setTextInRow(rowId, R.id.textRuns, activity.getString(R.string.over_complete_table_runs), Color.DKGRAY);
				setTextInRow(rowId, R.id.textEconomy, activity.getString(R.string.over_complete_table_economy), Color.DKGRAY);
			} else {
				BowlingFigures bowlingFigures = new BowlingFigures();
				// Figures are loaded fresh by bowler id on each refresh.
				bowlingFigures.loadFigures(bowler.getId());
	
				// Hide the row of a bowler who has not bowled, unless bowling now
				LinearLayout yourRow = (LinearLayout)activity.findViewById(rowId);
				if (bowlingFigures.ballCount == 0 && !currentBowler)
					yourRow.setVisibility(View.GONE);
				else
					yourRow.setVisibility(View.VISIBLE);
				
				// Display this bowler's figures, highlighted for the current bowler
				final int color = currentBowler?Color.WHITE:Color.LTGRAY;
				// Every call passes the same color, because each call recolors the whole row.
				setTextInRow(rowId, R.id.textName, "" + bowler.name, color);  
				// Converts balls to overs notation: 15 balls gives 2 full overs and 3 more balls,
				// shown as 2.3.
				final int fullOvers = (int)(((float)bowlingFigures.ballCount) / 6.0);
				final int overBalls = bowlingFigures.ballCount % 6;
				setTextInRow(rowId, R.id.textOvers, "" + fullOvers + "." + overBalls, color);
				setTextInRow(rowId, R.id.textFours, "" + bowlingFigures.fours, color);
				setTextInRow(rowId, R.id.textSixes, "" + bowlingFigures.sixes, color);
				setTextInRow(rowId, R.id.textWickets, "" + bowlingFigures.wickets, color);
				setTextInRow(rowId, R.id.textRuns, "" + bowlingFigures.runs, color);
				setTextInRow(rowId, R.id.textEconomy, "" + bowlingFigures.formatEconomy(), color);
			}
		}
	}
	
	private void setControlText(int resourceId, String text)
	{
		if (activity != null)
		try {
			TextView control = (TextView)activity.findViewById(resourceId);
			control.setText(text);
		} catch (Exception e) {
			Log.e("OverCompleteHelper", "Unable to set text " + text + " for control id " + resourceId);			
		}
	}

	private void updateBowlerMeters()
	{
		if (activity != null) {
			// Expects the over tracker to have a current bowler, since its fields are read without
			// a null check.
			float speed = GameActivity.gameEngine.getOverTracker().getCurrentBowler().speed;
			float skill = GameActivity.gameEngine.getOverTracker().getCurrentBowler().skill;
			float form = GameActivity.gameEngine.getOverTracker().getCurrentBowler().form;
			
			String label = activity.getString(R.string.meter_label_speed);
			BarMeterView meter = (BarMeterView)activity.findViewById(R.id.bowlerSpeedMeter);
			meter.configure(MeterType.METER_SPEED, speed, label, 0, false, false);
			
			label = activity.getString(R.string.meter_label_form);
			meter = (BarMeterView)activity.findViewById(R.id.bowlerFormMeter);
			meter.configure(MeterType.METER_FORM, form, label, 0, false, false);

			label = activity.getString(R.string.meter_label_skill);
			meter = (BarMeterView)activity.findViewById(R.id.bowlerSkillMeter);
			meter.configure(MeterType.METER_SKILL, skill, label, 0, false, false);
		}
	}
	
	private void updateBowlerInfo()
	{
		if (activity != null) {
			setControlText(R.id.textBowlerName, GameActivity.gameEngine.getOverTracker().getCurrentBowler().name);
			
			TextView bowlerTypeTextView = (TextView)activity.findViewById(R.id.textBowlerType);
			String rightArm = activity.getString(R.string.bowler_type_right_arm);
			bowlerTypeTextView.setText(rightArm + " " + GameActivity.gameEngine.getOverTracker().getCurrentBowler().type.getLabel(activity));
		}
	}


	public void refresh()
	{
		if (activity != null) {
			updateBowlerInfo();
	
			// Header row, then one row per bowler
			populateOverRow(R.id.bowler_heading, null);
			
			// The list must hold at least five bowlers, because indices 0 to 4 are read without a
			// size check.
			List<Bowler> bowlers = GameActivity.gameEngine.getOverTracker().loadBowlers();
	
			populateOverRow(R.id.bowler1_details, bowlers.get(0));
			populateOverRow(R.id.bowler2_details, bowlers.get(1));
			populateOverRow(R.id.bowler3_details, bowlers.get(2));
			populateOverRow(R.id.bowler4_details, bowlers.get(3));
			populateOverRow(R.id.bowler5_details, bowlers.get(4));
	
			// Update meters
			updateBowlerMeters();
			
			// Display window
			final View popup = activity.findViewById(R.id.overInfoPanel);
			// The panel is made visible before animateView runs on it.
			if (popup != null) {
				popup.setVisibility(View.VISIBLE);
				GenericFunctions.animateView(popup, popup.getContext(), R.id.overInfoPanel, true);
			}
		}
	}

}
