/*
 * Shows the level grid and the challenge panel for the chosen level. onCreateView builds the grid,
 * makes sure a ChallengeManager exists and has a context, chooses the level to open, and shows it
 * through selectLevel. The grid's click listener also calls selectLevel.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;

/**
 * Fragment used for challenge mode selection
 */
public class ChallengeModeFragment extends Fragment {
    /**
     * Set in onCreateView; selectLevel looks up views through it, so selectLevel must not run
     * before onCreateView.
     */
    private View rootView;

    public final static String getFragmentTag() {
         return "ChallengeModeFragment";
    }

    /**
     * Acts only when isLevelLocked returns false, which means the level is open.
     */
    final void selectLevel(int level) {
        boolean locked = GameActivity.challengeManager.isLevelLocked(level);
        if (!locked) {
           if (GameActivity.challengeManager != null)
               GameActivity.challengeManager.setLevel(level);
           ChallengeView pnlChallenge = (ChallengeView)rootView.findViewById(R.id.challengePanel);
           pnlChallenge.bindLevel(level);
           TextView headingLevel = (TextView)rootView.findViewById(R.id.textHeadingLevel);
           // The heading is the difficulty label string followed by the level's difficulty name in
           // upper case.
           headingLevel.setText(getActivity().getString(R.string.challenge_difficulty_label) + GameActivity.challengeManager.getDifficultyName(level).toUpperCase());
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        Log.v(getFragmentTag(), "onCreateView called");
        rootView = inflater.inflate(
                        R.layout.fragment_game_challenge, container, false);
        GridView gridview = (GridView) rootView.findViewById(R.id.gridView);
        gridview.setAdapter(new ChallengeSelectorAdapter(getActivity()));

        gridview.setOnItemClickListener(new ChallengeItemClickListener(this,gridview));
        
        // The manager is created here if absent. loadLevel then supplies the context that
        // isLevelLocked needs.
        if (GameActivity.challengeManager == null) {
            GameActivity.challengeManager = new ChallengeManager();
        }
        Challenge challenge = GameActivity.challengeManager.getChallenge();
        
        // With no current challenge, the starting level is the highest one reached from 2 upward
        // before the first locked level. If 2 and 3 are open and 4 is locked, it opens 3; if 2 is
        // locked it stays at 1.
        int selectedLevel = 1;
        if (challenge != null) {
            selectedLevel = challenge.getLevel();
            GameActivity.challengeManager.loadLevel(getActivity().getApplicationContext(), selectedLevel);
        } else {
            GameActivity.challengeManager.loadLevel(getActivity().getApplicationContext(),selectedLevel);
            for (int i = 2; i <= 8; i++)
            {
                if (!GameActivity.challengeManager.isLevelLocked(i)) {
                    selectedLevel = i;
                } else {
                    break;
                }
            }
        }
        
        // Grid positions start at zero, so level 3 selects position 2.
        gridview.setSelection(selectedLevel-1);
        
        ChallengeView pnlChallenge = (ChallengeView)rootView.findViewById(R.id.challengePanel);
        selectLevel(selectedLevel);
        // A current challenge is passed to the panel only after selectLevel has bound its level.
        if (challenge != null ) {
            pnlChallenge.updateChallenges(challenge);
        }
        
        return rootView;
    }

}
