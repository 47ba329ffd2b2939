/*
 * Holds the ChartFilterFragment it was built with and forwards each selection to its applyFilters,
 * ignoring the chosen item, the view and the id; the fragment does all the filtering.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reapplies the chart filters on each spinner selection; a cleared selection is ignored.
 */
class DirectionFilterListener implements AdapterView.OnItemSelectedListener {
    final ChartFilterFragment filterFragment;

    DirectionFilterListener(ChartFilterFragment filterFragment) {
        this.filterFragment = filterFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        filterFragment.applyFilters();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
