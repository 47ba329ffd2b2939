/*
 * Spinner listener bound to one ChartFilterFragment. Every selection, whatever its position or id,
 * calls the fragment's applyFilters, so the fragment alone decides what the filters become. The
 * same shape serves two other spinners.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reapplies the chart filters whenever an item is selected in the spinner; clearing the selection
 * does nothing.
 */
class BowlerFilterListener implements AdapterView.OnItemSelectedListener {
    final ChartFilterFragment filterFragment;

    BowlerFilterListener(ChartFilterFragment filterFragment) {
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
