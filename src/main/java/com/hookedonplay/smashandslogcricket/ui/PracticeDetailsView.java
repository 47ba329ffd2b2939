/*
 * Practice-mode panel, inflated from custom_practice, where the player picks a bowler type and a
 * ball type from two spinners. It also toggles a stored show-ball-type preference and shows the
 * current bowler's speed, form and skill meters. The bowler spinner lists bowler types in
 * declaration order, so its position is also the BowlerType ordinal. The ball-type spinner puts a
 * random entry at position 0, followed by six ball types for that bowler type. Nothing that needs
 * the activity runs until setActivity supplies it.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.ballpath.BallType;
import com.hookedonplay.smashandslogcricket.scoring.BowlerType;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;

public class PracticeDetailsView extends RelativeLayout
{
	GameActivity activity;
	boolean ignoreNextBowlerSelection = true;
	BowlerType bowlerType = BowlerType.BOWLER_FAST;
	private Spinner ballTypeSpinner;
	CheckBox showBallTypeCheckBox;
    Spinner bowlerSpinner;

    /**
     * Shared-preference key, also written by ShowBallTypeClickListener when the checkbox is
     * clicked.
     */
    public static String showBallTypeKey = "practice_show_ball_type";
	
	public PracticeDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_practice, this, true);

		// In the layout editor the child views are neither looked up nor wired, so these fields
		// stay null there.
		if (!isInEditMode()) {
			showBallTypeCheckBox = (CheckBox)findViewById(R.id.checkBoxShowBallType);
			showBallTypeCheckBox.setChecked(isBallTypeShown());
			showBallTypeCheckBox.setOnClickListener(new ShowBallTypeClickListener(this));
						
			bowlerSpinner = (Spinner)findViewById(R.id.spinnerBowlerType);
			bowlerSpinner.setOnItemSelectedListener(new BowlerSelectListener(this));
			
			ballTypeSpinner = (Spinner)findViewById(R.id.spinnerBallType);
			ballTypeSpinner.setOnItemSelectedListener(new PracticeSelectListener(this));
		}
	}
	
	/**
	 * Maps a ball-type spinner position to a BallType. Position 0 is the random entry and yields
	 * null; any other position gives the bowler type's first ball type offset by position minus 1.
	 * For example, for a leg spinner, position 3 gives the BallType two places after
	 * BALLTYPE_LEG_SPIN_LENGTH_STUMPS. Any exception, such as an out-of-range ordinal, is logged
	 * and also yields null.
	 */
	BallType getBallTypeAt(int position)
	{
		BallType result = null;
		if (position != 0) {
			try {
				int bowlerTypePosition = bowlerSpinner.getSelectedItemPosition();
				BowlerType bowlerType = BowlerType.values()[bowlerTypePosition];
			
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
				adapter.add(getContext().getString(R.string.bowl_ball_type_random));
			
				// Each bowler type's ball types must sit next to each other in BallType
				// declaration order, starting from this entry, or the offsets land on the wrong
				// ball.
				BallType firstBallType = BallType.BALLTYPE_FAST_FULL_OFFSIDE;
				if (BowlerType.BOWLER_LEG_SPIN == bowlerType) {
					firstBallType = BallType.BALLTYPE_LEG_SPIN_LENGTH_STUMPS;
				} else if (BowlerType.BOWLER_OFF_SPIN == bowlerType) {
					firstBallType = BallType.BALLTYPE_OFF_SPIN_LENGTH_STUMPS;
				} else if (BowlerType.BOWLER_FAST == bowlerType) {
					firstBallType = BallType.BALLTYPE_FAST_FULL_OFFSIDE;
				} else if (BowlerType.BOWLER_MEDIUM == bowlerType) {
					firstBallType = BallType.BALLTYPE_MEDIUM_FULL_OFFSIDE;				
				}
				int i = firstBallType.ordinal();
				result = BallType.values()[i + position - 1];
			} catch (Exception e) {
				Log.e("PracticeDetailsView", "Unable to get Ball type from position");
			}			
		}
		return result;
	}
	
	final void notifyBowlerUpdated()
	{
		GameActivity.gameEngine.notifyEvent(GameEvent.GAMEEVENT_BOWLER_UPDATED);
	}
	
	/**
	 * Adds one label per BowlerType in ordinal order, so spinner position equals ordinal, then
	 * selects the current bowler's type, or the first entry if none matches.
	 */
	private void populateBowlerSpinner()
	{
		if (activity != null)
		try {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
			int index = 0;
			BowlerType[] bowlerTypeList = BowlerType.values();
			for (int i=0; i<bowlerTypeList.length; i++) {
				String labelString = bowlerTypeList[i].getFullLabel(getContext());
				adapter.add(labelString);
				if (bowlerTypeList[i] == GameActivity.gameEngine.getOverTracker().getCurrentBowler().type)
					index = i; 
			}
	
			bowlerSpinner.setAdapter(adapter);
			bowlerSpinner.setSelection(index);
		} catch(IndexOutOfBoundsException e) {
			Log.e("PracticeDetailsView", "Invalid index setting spinner");
		}
	}
	
	/**
	 * Rebuilds the ball-type list for the type selected in bowlerSpinner, so that spinner must be
	 * populated first. The list is the random entry plus six ball types, and the tracker's
	 * override ball type is selected.
	 */
	final void populateBallTypeSpinner()
	{
		if (activity != null)
		try {
			int bowlerTypePosition = bowlerSpinner.getSelectedItemPosition();
			BowlerType bowlerType = BowlerType.values()[bowlerTypePosition];
		
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
			adapter.add(getContext().getString(R.string.bowl_ball_type_random));
		
			int index = 0;
			BallType firstBallType = BallType.BALLTYPE_FAST_FULL_OFFSIDE;
			if (BowlerType.BOWLER_LEG_SPIN == bowlerType) {
				firstBallType = BallType.BALLTYPE_LEG_SPIN_LENGTH_STUMPS;
			} else if (BowlerType.BOWLER_OFF_SPIN == bowlerType) {
				firstBallType = BallType.BALLTYPE_OFF_SPIN_LENGTH_STUMPS;
			} else if (BowlerType.BOWLER_FAST == bowlerType) {
				firstBallType = BallType.BALLTYPE_FAST_FULL_OFFSIDE;
			} else if (BowlerType.BOWLER_MEDIUM == bowlerType) {
				firstBallType = BallType.BALLTYPE_MEDIUM_FULL_OFFSIDE;				
			}
			int i = firstBallType.ordinal();
			BallType[] ballTypeList = BallType.values();
			// Exactly six ball types are listed per bowler type; if fewer follow firstBallType,
			// the resulting IndexOutOfBoundsException is caught and logged.
			while (i < firstBallType.ordinal() + 6) {
				String ballDescription = getContext().getString(R.string.bowl_ball_bowl) + " " + ballTypeList[i].getLabel(); 
				adapter.add(ballDescription);
				// index stays 0, the random entry, when the override is not among the six; an
				// override two places after firstBallType gives index 3.
				if (GameActivity.gameEngine.getOverTracker().getOverrideBallType() == ballTypeList[i])
					index = i - firstBallType.ordinal() +1; // +1 added to account for random option 
				i++;
			}
	
			ballTypeSpinner.setAdapter(adapter);
			ballTypeSpinner.setSelection(index);
		} catch(IndexOutOfBoundsException e) {
			Log.e("PracticeDetailsView", "Invalid index in spinner");
		}
	}

	private void updateMeters()
	{
		if (activity != null) {
			float value = GameActivity.gameEngine.getOverTracker().getCurrentBowler().speed;
			String label = activity.getString(R.string.meter_label_speed);
			BarMeterView meter = (BarMeterView)activity.findViewById(R.id.speedMeter);
			meter.configure(MeterType.METER_SPEED, value, label, 0, true, true);
			
			value = GameActivity.gameEngine.getOverTracker().getCurrentBowler().form;
			label = activity.getString(R.string.meter_label_form);
			BarMeterView formMeter = (BarMeterView)activity.findViewById(R.id.formMeter);
			formMeter.configure(MeterType.METER_FORM, value, label, 0, true, true);

			value = GameActivity.gameEngine.getOverTracker().getCurrentBowler().skill;
			label = activity.getString(R.string.meter_label_skill);
			BarMeterView skillMeter = (BarMeterView)activity.findViewById(R.id.skillMeter);
			skillMeter.configure(MeterType.METER_SKILL, value, label, 0, true, true);
		}
	}

    public void setPanelVisible(boolean show)
	{
		// Acts only in practice mode. Hiding plays a sound and starts the close animation, whose
		// listener is given the details pane; showing makes the pane visible and animates this
		// view in. When hiding, the view is set INVISIBLE straight after the animation starts.
		if (GameSettings.isPractice()) {
			try {
				RelativeLayout detailsPane = (RelativeLayout)this.findViewById(R.id.layoutPractice);
				
				if (!show) {
					GameActivity.soundManager.playSound(17); 
					Animation closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_closewindow);
					closeAnimation.setAnimationListener(new AnimationHideListener(this, detailsPane));
					this.startAnimation(closeAnimation);
				} else {
					if (detailsPane != null)
						detailsPane.setVisibility(View.VISIBLE);
				}
				
				this.setVisibility((GameSettings.isPractice() && show)?VISIBLE:INVISIBLE);
				
				if (show)
					GenericFunctions.animateView(this, getContext(), R.id.practiceBowlerType, show);
			} catch (Exception e) {
				Log.e("PracticeDetailsView", "Error showing practice bowlers layout");
			}
		}
	}
	
	public boolean isBallTypeShown()
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
	    // Defaults to shown when the preference has never been written.
	    return sharedPreferences.getBoolean(showBallTypeKey, true);		
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * Supplies the activity that every populate and update step waits for. The bowler spinner is
	 * filled before the meters; populateBallTypeSpinner reads that spinner's selection, so it
	 * belongs after this call.
	 */
	public void setActivity(GameActivity activityParam)
	{
		activity = activityParam;
		populateBowlerSpinner();
		updateMeters();		
	}
}
