/*
 * Runs a game session. onCreate builds the shared image, sound and colour setup and an optional
 * Play games client, then shows either the challenge list or a fresh innings. Each innings gets a
 * new ScoreTracker in the static gameEngine and a GameScreenFragment. GameView calls back here at
 * the end of an over, for the practice panel and at the end of the innings, and taps after the
 * innings choose replay, charts or the challenge list. The Play games client connects in onStart
 * and disconnects in onStop, and rendering follows onResume and onPause.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.audio.SoundManager;
import com.hookedonplay.smashandslogcricket.challenge.ChallengeManager;
import com.hookedonplay.smashandslogcricket.challenge.ChallengeModeFragment;
import com.hookedonplay.smashandslogcricket.challenge.ChallengeOverOption;
import com.hookedonplay.smashandslogcricket.challenge.ChallengeOverView;
import com.hookedonplay.smashandslogcricket.challenge.ChallengeViewItem;
import com.hookedonplay.smashandslogcricket.charting.ChartSelectorActivity;
import com.hookedonplay.smashandslogcricket.graphics.ImageFactory;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.scoring.TweetGenerator;
import com.hookedonplay.smashandslogcricket.storage.Achievement;
import com.hookedonplay.smashandslogcricket.storage.AchievementDao;
import com.hookedonplay.smashandslogcricket.ui.ColorManager;
import com.hookedonplay.smashandslogcricket.ui.CustomGameOverDetailsView;
import com.hookedonplay.smashandslogcricket.ui.CustomTwitMessage;
import com.hookedonplay.smashandslogcricket.ui.OverCompleteHelper;
import com.hookedonplay.smashandslogcricket.ui.PracticeDetailsView;

import java.util.List;

/**
 * Activity for the game screen. It hosts the challenge list (challenge mode) and then the innings
 * in a GameScreenFragment, and shows the panels between and after overs.
 */
public class GameActivity extends Activity {
    /**
     * Static so that other classes reach the current engine; playInnings replaces it for every
     * innings.
     */
    public static ScoreTracker gameEngine;
    public static SoundManager soundManager;
    /**
     * imageFactory and soundManager are created anew in each onCreate.
     */
    public static ImageFactory imageFactory;
    public static ChallengeManager challengeManager;
    // ScoreTracker saves the time remaining under the same key
    public static final String timeRemainingKey = "time_remaining";
    // The innings on screen; BallTrack reads the size of its pitch
    public static GameView game;

    /**
     * Stays null when Play games is off, so every use checks it first.
     */
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private TweetGenerator tweetGenerator;

    /**
     * x and y are screen coordinates.
     */
    private static boolean contains(View view, float x, float y) {
        // A view starting at x 100 and 200 wide contains x 100 but not x 300, because the right
        // and bottom edges are exclusive.
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return x >= loc[0] && x < loc[0] + view.getWidth() && y >= loc[1] && y < loc[1] + view.getHeight();
    }

    private GameScreenFragment gameScreen() {
        // Null while the challenge list is shown or before the first innings has been committed.
        return (GameScreenFragment) getFragmentManager().findFragmentByTag(GameScreenFragment.getFragmentTag());
    }

    private boolean isSignedIn() {
        // False between onStop and the next successful connect, even when the client exists.
        return apiClient != null && apiClient.isConnected();
    }

    private void showChallengeList() {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new ChallengeModeFragment(), ChallengeModeFragment.getFragmentTag())
                .commit();
    }

    /**
     * A new innings has its own engine, so the one before is stopped first.
     */
    private void playInnings() {
        GameScreenFragment current = gameScreen();
        if (current != null) {
            current.stopRendering();
        }
        gameEngine = new ScoreTracker(this);
        // The tweet generator starts from the runs saved for this game mode, or from 0 when none
        // are saved.
        tweetGenerator = new TweetGenerator(PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("runs_" + GenericFunctions.getGameModeName(), 0));
        GameScreenFragment fragment = new GameScreenFragment();
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, GameScreenFragment.getFragmentTag())
                .commit();
        // Runs the commit now, so the fragment is attached when startRendering is called next.
        getFragmentManager().executePendingTransactions();
        // Does nothing before the view exists; onResume then starts it
        fragment.startRendering();
    }

    /**
     * Marks the achievement gained. When signed in it is unlocked now and marked processed;
     * otherwise the menu submits it later.
     */
    public void unlockAchievement(String achievementId) {
        AchievementDao achieveDao = new AchievementDao(this);
        achieveDao.open();
        // Every row whose Play games id matches is updated; an unknown id matches none and nothing
        // changes.
        List<Achievement> achieveList = achieveDao.getAchievements("achieve_play_services_id=?",
                new String[]{achievementId});
        for (Achievement achieve : achieveList) {
            achieve.gained = true;
            if (isSignedIn()) {
                com.google.android.gms.games.Games.Achievements.unlock(apiClient, achievementId);
                achieve.processed = true;
            }
            // The row is written back whether or not the unlock was sent.
            achieveDao.updateAchievement(achieve);
        }
        achieveDao.close();
    }

    public void submitLeaderboardScore(String leaderboardId, int score) {
        // When signed out the score is dropped; unlike achievements, nothing is stored for later.
        if (isSignedIn()) {
            com.google.android.gms.games.Games.Leaderboards.submitScore(apiClient, leaderboardId, score);
        }
    }

    /**
     * Over panel and a tweet about the over.
     */
    void showOverComplete() {
        new OverCompleteHelper(this).refresh();
        tweetGenerator.reset();
        ((CustomTwitMessage) findViewById(R.id.layoutTwit)).showTweet(true, tweetGenerator.nextTweet());
    }

    void hideOverComplete() {
        findViewById(R.id.overInfoPanel).setVisibility(View.GONE);
        ((CustomTwitMessage) findViewById(R.id.layoutTwit)).showTweet(false, null);
    }

    /**
     * Saves the innings and shows its figures, or in challenge mode the challenge result.
     */
    void finishInnings() {
        // GameView calls this only once per innings, guarded by its gameFinished flag.
        gameEngine.saveProgress(true);
        gameEngine.save(this);
        gameEngine.updateChallenge(this);
        if (GameSettings.isChallenge()) {
            ((ChallengeOverView) findViewById(R.id.challengeOverPanel)).show(true);
        } else {
            CustomGameOverDetailsView details = (CustomGameOverDetailsView) findViewById(R.id.gameOverPanel);
            details.saveStats();
            details.displayStats();
            details.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the innings: in challenge mode retry or back to the challenge list; otherwise a tap on
     * the charts text opens the charts of this innings, and a tap elsewhere plays again.
     */
    void onGameOverTouch(float x, float y) {
        if (GameSettings.isChallenge()) {
            ChallengeOverView challengeOver = (ChallengeOverView) findViewById(R.id.challengeOverPanel);
            // Any other choice plays another innings without changing the challenge set in
            // challengeManager.
            if (challengeOver.getSelectedChoice(x, y) == ChallengeOverOption.CHALLENGE_OVER_CHALLENGE_MENU) {
                showChallengeList();
            } else {
                playInnings();
            }
        } else if (contains(findViewById(R.id.textGameOverCharts), x, y)) {
            startActivity(new Intent(this, ChartSelectorActivity.class));
        } else {
            playInnings();
        }
    }

    /**
     * The pause panel's charts entry: the charts of the innings so far.
     */
    public void OnClickCharts(View view) {
        startActivity(new Intent(this, ChartSelectorActivity.class));
    }

    void showPracticePanel(boolean show) {
        PracticeDetailsView practice = (PracticeDetailsView) findViewById(R.id.practiceBowlerType);
        if (show) {
            // The activity is handed to the panel only when showing it; hiding only changes
            // visibility.
            practice.setActivity(this);
        }
        practice.setPanelVisible(show);
    }

    /**
     * Taps on the challenge list: the item tapped is the challenge played.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // findViewById returns null for these while the challenge list is not on screen, so
            // such taps fall through.
            int[] itemIds = {R.id.challenge1, R.id.challenge2, R.id.challenge3,
                    R.id.challenge4, R.id.challenge5, R.id.challenge6};
            for (int itemId : itemIds) {
                ChallengeViewItem item = (ChallengeViewItem) findViewById(itemId);
                if (item != null && item.getChallenge() != null && contains(item, event.getRawX(), event.getRawY())) {
                    challengeManager.setChallenge(item.getChallenge());
                    playInnings();
                    // Sent after playInnings so that it reaches the new engine rather than the one
                    // just replaced.
                    gameEngine.notifyEvent(GameEvent.GAMEEVENT_CHALLENGE_UPDATED);
                    return true;
                }
            }
        }
        // A tap that hits no challenge is left to the default handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("GameActivity", "GameActivity created");
        // The theme comes from the game settings that GameLoadActivity stored before starting this
        // activity.
        setTheme(GameSettings.getThemeResource());

        imageFactory = new ImageFactory(this);
        soundManager = new SoundManager();
        soundManager.initialize(this);
        ColorManager.initColors(this);

        // Signed in to Play games when the menu was
        if (GameSettings.isPlayServicesOn()) {
            // Only built here; connecting waits for onStart.
            apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                    .addApi(com.google.android.gms.games.Games.API)
                    .addScope(com.google.android.gms.games.Games.SCOPE_GAMES)
                    .build();
        }

        // In challenge mode no innings starts until a challenge is tapped.
        if (GameSettings.isChallenge()) {
            showChallengeList();
        } else {
            playInnings();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects on every stop, so each onStart connects again.
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null while the challenge list is shown, so only a running innings is restarted.
        GameScreenFragment fragment = gameScreen();
        if (fragment != null) {
            fragment.startRendering();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameScreenFragment fragment = gameScreen();
        if (fragment != null) {
            fragment.pauseEngine();
            fragment.stopRendering();
        }
    }
}
