/*
 * Hosts a PitchMapView and passes it the where clause and arguments currently held by
 * ChartFilterFragment, then asks it to reload. onCreateView stores the inflated root, and
 * setupView with refresh set triggers updateData.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hookedonplay.smashandslogcricket.R;

public class ChartPitchMapFragment extends ChartFragment {

    private Context context;
    /**
     * Null until onCreateView; updateData looks up the pitch map view through it.
     */
    private View rootView;

    @Override
    public void updateData() {
        // If rootView is still null, findViewById throws a NullPointerException, which is caught
        // and logged so nothing is loaded.
        try {
            PitchMapView pitchMapView = (PitchMapView) rootView.findViewById(R.id.pitchMapView);
            if (pitchMapView != null) {
                pitchMapView.setQuery(ChartFilterFragment.getFilterWhere(), ChartFilterFragment.getFilterArgs());
                pitchMapView.requestReload();
            }
        } catch (NullPointerException e) {
            Log.e("ChartPitchMapFragment", "Unable to load wagon wheel view chart");
        }
    }

    /**
     * The view argument is unused; updateData reads rootView, so rootView must be set before this
     * call.
     */
    public void setupView(View view, boolean refresh) {
        if (refresh)
            updateData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View pitchMapRootView = inflater.inflate(R.layout.fragment_chart_pitchmap, container, false);
        context = pitchMapRootView.getContext();
        rootView = pitchMapRootView;
        setupView(pitchMapRootView, true);
        return pitchMapRootView;
    }
}
