package com.hookedonplay.smashandslogcricket.mainmenu;

import android.app.Fragment;

/**
 * Blank fragment
 */
public class BlankFragment extends Fragment {
}
