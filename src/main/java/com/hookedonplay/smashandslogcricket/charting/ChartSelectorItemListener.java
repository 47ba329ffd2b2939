/*
 * Handles a tap on the chart grid by passing the tapped position's adapter item id to
 * showFragmentBody. With ChartSelectorAdapter, that id is the icon's drawable resource id, and the
 * cast to int keeps it whole.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

class ChartSelectorItemListener implements AdapterView.OnItemClickListener {
    final ChartSelectorActivity activity;
    final GridView gridView;

    ChartSelectorItemListener(ChartSelectorActivity activity, GridView ourGridView) {
        this.activity = activity;
        gridView = ourGridView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        activity.showFragmentBody((int) gridView.getAdapter().getItemId(pos));
    }
}
