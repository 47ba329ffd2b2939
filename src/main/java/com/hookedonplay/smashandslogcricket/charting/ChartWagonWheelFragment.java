/*
 * Hosts a WagonWheelView. onCreateView stores the inflated view, and setupView puts the wheel into
 * regions mode and, when asked, calls updateData. updateData passes ChartFilterFragment's where
 * clause and arguments to the wheel, applies the stored mode and requests a reload.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hookedonplay.smashandslogcricket.R;

public class ChartWagonWheelFragment extends ChartFragment {


    Context context;
    private View fragmentView;
    /**
     * Applied to the wheel on every updateData; lines mode until changed.
     */
    public WagonWheelMode mode = WagonWheelMode.MODE_LINES;

    @Override
    public void updateData() {
        try {
            WagonWheelView wagonWheelView = (WagonWheelView) fragmentView.findViewById(R.id.wagonWheelView);
            if (wagonWheelView != null) {
                // The wheel is switched to regions mode before the filter is set and only then to
                // mode, so the filter is always applied while it is in regions mode.
                wagonWheelView.setMode(WagonWheelMode.MODE_REGIONS);
                wagonWheelView.setFilter(ChartFilterFragment.getFilterWhere(), ChartFilterFragment.getFilterArgs());
                wagonWheelView.setMode(mode);
                wagonWheelView.requestReload();
            }
        } catch (NullPointerException e) {
            Log.e("ChartWagonWheelFragment", "Unable to load wagon wheel view chart");
        }
    }

    /**
     * Sets regions mode on the view that is passed in, but updateData reads the fragmentView
     * field, so that field must already be assigned when refresh is true.
     */
    public void setupView(View view, boolean refresh) {
        try
        {
            WagonWheelView wagonWheelView = (WagonWheelView) view.findViewById(R.id.wagonWheelView);
            if (wagonWheelView != null)
            {
                wagonWheelView.setMode(WagonWheelMode.MODE_REGIONS);
            }
            if (refresh)
                updateData();
        } catch (NullPointerException e)
        {
            Log.e("ChartWagonWheelFragment","Unable to load wagon wheel view chart");
        }
    }

    /**
     * Takes effect on the next updateData.
     */
    public void setMode(WagonWheelMode mode)
    {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_chart_wagonwheel, container, false);
        context = fragmentView.getContext();
        // Assigned before setupView because the refresh inside it reads this field.
        this.fragmentView=fragmentView;
        setupView(fragmentView, true);
        return fragmentView;
    }
}
