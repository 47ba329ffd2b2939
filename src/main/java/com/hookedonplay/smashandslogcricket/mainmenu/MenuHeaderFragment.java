/*
 * Header fragment of the main menu that only inflates its layout; MainmenuActivity slides it in
 * and out.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hookedonplay.smashandslogcricket.R;

public class MenuHeaderFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("MenuHeaderFragment", "Creating MenuHeaderFragment");
		return inflater.inflate(R.layout.fragment_mainheader, container, false);
	}

}
