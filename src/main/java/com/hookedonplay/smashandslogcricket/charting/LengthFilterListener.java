/*
 * Keeps the ChartFilterFragment passed in at construction and, on every selection, asks it to
 * applyFilters; the chosen position and id are not passed on, so the fragment works out the
 * result.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reapplies the chart filters on each spinner selection; a cleared selection leaves the filters as
 * they are.
 */
class LengthFilterListener implements AdapterView.OnItemSelectedListener {
    final ChartFilterFragment filterFragment;

    LengthFilterListener(ChartFilterFragment filterFragment) {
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
