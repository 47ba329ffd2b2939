/*
 * Hosts the game surface. onCreateView inflates fragment_game, hides the info panels, and wires
 * the GameView to the paused panel and milestone views. It then fills the mode title and
 * description from the current GameSettings style. The engine control methods pass through to the
 * GameView thread and do nothing before the view exists. showPausedOnStartup is passed to the
 * GameView only during onCreateView, so later changes to it do not reach an existing view.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.ui.PausedMenuView;

public  class GameScreenFragment extends Fragment {
    private GameView gameView;
    private TextView modeTitle;
    private TextView modeDesc;
    /**
     * Defaults to true in the constructor and is read only when the view is created.
     */
    private boolean showPausedOnStartup;

    public GameScreenFragment()
    {
        super();
        showPausedOnStartup = true;
        Log.v("GameScreenFragment", "Created GameScreenFragment");
    }

    /**
     * Returns -1 when the key has never been saved.
     */
    private int getSavedInt(String key) {
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(key, -1);
    }

    public static String getFragmentTag()
    {
        return "GameScreenFragment";
    }

    /**
     * A null or empty value hides its view instead of showing blank text. Needs onCreateView to
     * have assigned both text views.
     */
    public void showModeText(String title, String desc) {
        if (title != null && !title.isEmpty()) {
            modeTitle.setVisibility(View.VISIBLE);
            modeTitle.setText(title.toUpperCase());
        } else {
            modeTitle.setVisibility(View.GONE);
        }
        if (desc != null && !desc.isEmpty()) {
            modeDesc.setVisibility(View.VISIBLE);
            modeDesc.setText(desc);
        } else {
            modeDesc.setVisibility(View.GONE);
        }
    }

    public void setShowPausedOnStartup(boolean showPaused)
    {
        showPausedOnStartup = showPaused;
    }

    public void stopRendering()
    {
        if (gameView != null) {
            gameView.detachGame();
        }
    }

    public void startRendering()
    {
        if (gameView != null) {
            gameView.attachGame();
        }
    }

    public boolean isEnginePaused()
    {
        // With no view the engine counts as paused.
        return gameView == null || gameView.getThread().currentState() == EngineState.ENGINE_PAUSED;
    }

    public void pauseEngine()
    {
        if (gameView != null) {
            gameView.getThread().pauseEngine();
        }
    }

    public void resumeEngine()
    {
        if (gameView != null) {
            gameView.getThread().releaseEngine();
        }
    }

    /**
     * Behaves the same as pauseEngine; neither one ends the thread.
     */
    public void stopEngine()
    {
        if (gameView != null) {
            gameView.getThread().pauseEngine();
        }
    }

    /**
     * Styles matching no branch, such as the distance modes, leave the current text unchanged.
     */
    public void updateModeText() {
        if (GameSettings.isChallenge()) {
            showModeText(GameActivity.challengeManager.getChallenge().getName(), GameActivity.challengeManager.getChallenge().getDescription());
        } else if (GameSettings.isSingleInnings()) {
            String desc = getResources().getString(R.string.mode_single_innings_desc1);
            if (GameSettings.getBallLimit() > 0) {
                // The ball limit is shown in whole overs by integer division: 30 balls becomes 5,
                // and 32 also becomes 5.
                desc = desc.replace("{OVERS}", "" + GameSettings.getBallLimit()/6);
            } else {
                desc = desc.replace("{OVERS}", getResources().getString(R.string.mode_single_innings_unlimited));
            }
            int best = getSavedInt("runs_" + GenericFunctions.getGameModeName());
            // The best score is keyed by the mode name and appended only when positive, which also
            // excludes the -1 used for a missing key.
            if (best > 0) {
                String strBest = getResources().getString(R.string.mode_single_innings_desc2);
                desc = desc + strBest.replace("{BEST}", ""+best);
            }
            showModeText(getResources().getString(R.string.mode_single_innings_title), desc);
        } else if (GameSettings.isPractice()) {
            String desc = getResources().getString(R.string.mode_practice_desc);
            showModeText(getResources().getString(R.string.mode_practice_title), desc);
        } else if (GameSettings.isTimed()) {
            // The {SECONDS} placeholder takes the time limit, for example 60.
            String desc = getResources().getString(R.string.mode_countdown_desc).replace("{SECONDS}", "" + GameSettings.getTimeLimit());
            int best = getSavedInt("runs_" + GenericFunctions.getGameModeName());
            if (best > 0) {
                // Timed mode reuses the single-innings best-score string.
                String strBest = getResources().getString(R.string.mode_single_innings_desc2);
                desc = desc + strBest.replace("{BEST}", ""+best);
            }
            showModeText(getResources().getString(R.string.mode_countdown_title), desc);
        } else if (GameSettings.isTournament()) {
            showModeText(getResources().getString(R.string.mode_tournament_title), getResources().getString(R.string.mode_tournament_desc));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_game, container, false);

        view.findViewById(R.id.overInfoPanel).setVisibility(View.GONE);
        view.findViewById(R.id.practiceBowlerType).setVisibility(View.GONE);
        view.findViewById(R.id.milestonePanel).setVisibility(View.GONE);

        gameView = (GameView) view.findViewById(R.id.gameSurfaceCanvas);
        // Passes the startup flag at creation; calls to setShowPausedOnStartup made after this
        // point are not forwarded.
        gameView.setShowPausedOnStartup(showPausedOnStartup);
        gameView.setViewPaused((PausedMenuView) view.findViewById(R.id.pausedPanel));
        modeTitle = (TextView) view.findViewById(R.id.textModeTitle);
        modeDesc = (TextView) view.findViewById(R.id.textModeDesc);
        // Must follow the two text view lookups, because showModeText writes to them.
        updateModeText();
        gameView.setupMilestone(view);

        final ImageView mImgIcon = (ImageView) view.findViewById(R.id.imageIcon);
        if (mImgIcon != null) {
            try {
                // getIconResource throws IllegalStateException for styles it does not map, such as
                // tournament; the icon is then hidden.
                mImgIcon.setImageResource(GameSettings.getIconResource());
            } catch(IllegalStateException ex) {
                Log.e("GameScreenFragment", "Unable to set icon for pause dialog");
                mImgIcon.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("GameScreenFragment", "OnDestroyGameScreenFragment");

    }
}
