package com.hookedonplay.smashandslogcricket.charting;

import android.app.Fragment;
import android.util.Log;

/**
 * Base for chart pages. updateData is the refresh hook, and by default it only logs.
 */
public abstract class ChartFragment extends Fragment {

	
	public void updateData() {
		Log.v("ChartFragment", "Fragment updateData() not implemented in subclass");
	}
	
}
