/*
 * Handles taps on the level grid: it turns the tapped position into a level number and, when that
 * level is open, records the level, refreshes the grid's views and has the fragment show it.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hookedonplay.smashandslogcricket.app.GameActivity;

class ChallengeItemClickListener implements AdapterView.OnItemClickListener{
    final ChallengeModeFragment cmf;
    final GridView gridview;
    ChallengeItemClickListener(ChallengeModeFragment cmf, GridView gridview) {
        this.cmf = cmf;
        this.gridview = gridview;
    }
    
    @Override
    public void onItemClick(AdapterView parent,
            View v,int position, long id) {
        // Invoked when selecting a challenge set
        int level = position + 1;
        if ((GameActivity.challengeManager == null) ||
            !GameActivity.challengeManager.isLevelLocked(level)) {
           if (GameActivity.challengeManager != null)
               GameActivity.challengeManager.setLevel(level);
            ChallengeSelectorAdapter adapter = (ChallengeSelectorAdapter)gridview.getAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            cmf.selectLevel(level);
        }
    }
}
