/*
 * Click listener that saves the practice checkbox's checked state in the default shared
 * preferences under PracticeDetailsView.showBallTypeKey, where isBallTypeShown reads it.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class ShowBallTypeClickListener implements View.OnClickListener
{
	final PracticeDetailsView view;
	
	ShowBallTypeClickListener(PracticeDetailsView view)
	{
		this.view = view;
	}
	
	@Override
	public void onClick(View v)
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putBoolean(PracticeDetailsView.showBallTypeKey, view.showBallTypeCheckBox.isChecked());
	    // commit writes synchronously, so the value is stored before onClick returns.
	    editor.commit();	    
	}
}
