/*
 * Records each delivery of an innings and tells registered observers what happened. A
 * PlayerInnings holds the running total, ball count and deadline in memory. A DeliveryStore keeps
 * every delivery so that counts, streaks and recent scores can be queried, and each query opens
 * and closes the store around itself. recordBall drives a delivery through the store, the
 * achievement engine, the bowler manager, the innings and the shared leaderboard, then fires
 * GameEvent notifications. Challenge state and the score prediction are read from these same
 * sources together with GameSettings.
 */
package com.hookedonplay.smashandslogcricket.scoring;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.challenge.Challenge;
import com.hookedonplay.smashandslogcricket.storage.BallEvent;
import com.hookedonplay.smashandslogcricket.storage.ChallengeDao;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;

import java.util.Observable;

public class ScoreTracker extends Observable {
    private PlayerInnings scoreState;
    private DeliveryStore database;
    private BowlerManager overTracker;
    private AchievementEngine achievementEngine;
    private Context context;
    /**
     * Static, so one leaderboard tracker is shared by every ScoreTracker; the constructor creates
     * it only when none exists yet.
     */
    public static LeaderboardTracking leaderboard;

    public ScoreTracker(Context context) {
        this.context = context;
        scoreState = new PlayerInnings();
        // Must run before reset, because reset clears the delivery store through the database
        // field and would fail on null.
        ensureDatabase();
        reset();
        overTracker = new BowlerManager(context);
        // Bowlers are reset with true in challenge and timed games, and with false otherwise.
        overTracker.resetBowlers(GameSettings.isChallenge() || GameSettings.isTimed());
        achievementEngine = new AchievementEngine(this.context);
        if (leaderboard == null) {
            leaderboard = new LeaderboardTracking();
        }
    }

    /**
     * Maps a delivery's run value to its event: -1 is a wicket, and 0 to 4 and 6 each have their
     * own kind; any other value, such as 5, gives GAMEEVENT_NONE.
     */
    public static GameEvent toGameEvent(int ballScore) {
        GameEvent ballEvent = GameEvent.GAMEEVENT_NONE;
        switch (ballScore) {
            case -1:
                ballEvent = GameEvent.GAMEEVENT_WICKET;
                break;
            case 0:
                ballEvent = GameEvent.GAMEEVENT_DOTBALL;
                break;
            case 1:
                ballEvent = GameEvent.GAMEEVENT_ONE;
                break;
            case 2:
                ballEvent = GameEvent.GAMEEVENT_TWO;
                break;
            case 3:
                ballEvent = GameEvent.GAMEEVENT_THREE;
                break;
            case 4:
                ballEvent = GameEvent.GAMEEVENT_FOUR;
                break;
            case 6:
                ballEvent = GameEvent.GAMEEVENT_SIX;
                break;
        }
        return ballEvent;
    }

    /**
     * True once the store holds at least one delivery with its wicket set, wherever it fell.
     */
    private boolean hasWickets() {
        return countWickets() > 0;
    }

    private void addBonusTime() {
        long timeDeadline = getScoreState().getDeadline();
        // Extends the deadline by 3500, in the same units that predictScore compares against the
        // time limit times 1000.
        getScoreState().setDeadline(timeDeadline + 3500);
    }

    private void removeBonusTime() {
        Log.v("Scorecard", "Bonus time removed!");
        long timeDeadline = getScoreState().getDeadline();
        // Takes off 5000, more than a six adds, so one wicket outweighs one six's bonus in timed
        // games.
        getScoreState().setDeadline(timeDeadline - 5000);
    }

    public int countTimingsBetween(float timing1, float timing2) {
        database.openDatabase();
        // Both bounds are inclusive and are passed as strings built from the floats, e.g. 0.5
        // becomes 0.5 as text.
        String[] args = {timing1 + "", timing2 + ""};
        int ret = (int) database.getCount("timing >=? AND timing <=?", args);
        database.closeDatabase();
        return ret;
    }

    /**
     * Clears the in-memory innings and every stored delivery, then notifies with GAMEEVENT_RESET;
     * the constructor also calls it, before any observer can be registered.
     */
    public void reset() {
        scoreState.reset();
        clearDatabase();
        setChanged();
        notifyObservers(GameEvent.GAMEEVENT_RESET);
    }

    public void save(Context context) {
        saveTimeRemaining(context);
    }

    public void updateChallenge(GameActivity activity) {
        if (isChallengeAchieved()) {
            double score = getChallenge().getStars(this);
            // Stars become a fraction of three, e.g. 2 stars gives about 0.667, and that fraction
            // is what is stored and compared.
            score = score / 3;
            ChallengeDao challengeStorage = new ChallengeDao(this.context);
            challengeStorage.open();
            double dbRes = challengeStorage.getResult(getChallenge().getChallengeId(), getChallenge().getLevel());
            // A result is saved only when it beats the stored one, and only then does the
            // achievement engine hear of the completed challenge.
            if (dbRes < score) {
                challengeStorage.saveResult(getChallenge().getChallengeId(), getChallenge().getLevel(), score);

                int currentLevel = GameActivity.challengeManager.getLevel();
                float currentChallengeStars = GameActivity.challengeManager.getLevelProgress(currentLevel);
                // True once the next level is open.
                boolean isNew = !GameActivity.challengeManager.isLevelLocked(currentLevel + 1);
                achievementEngine.onChallengeComplete(currentLevel, isNew, currentChallengeStars, activity);
            }
            // Closed whether or not a new result was saved.
            challengeStorage.close();
        }
    }

    public void recordBall(BallEvent delivery, GameActivity activity) {
        database.openDatabase();
        // Stored first, so the consecutive-sixes count further down already includes this
        // delivery.
        database.insertDelivery(delivery);
        database.closeDatabase();
        // Achievements are skipped in practice games and when no activity is given.
        if (activity != null && !GameSettings.isPractice()) {
            achievementEngine.onBall(delivery, activity);
        }
        // The ball count is read before addScore records this delivery, so the flag reflects the
        // balls faced before it.
        overTracker.recordDelivery(delivery, getScoreState().getBallCount() < 100);
        GameEvent ballEvent = toGameEvent(delivery.runs);
        scoreState.addScore(delivery.runs, delivery.distance);
        if (delivery.distance > 0) {
            // Every delivery with a positive distance is offered as a longest-hit candidate.
            leaderboard.submitLeaderboard(LeaderboardType.LEADERBOARD_LONGEST_HIT, delivery.distance, activity);
        }
        if (ballEvent == GameEvent.GAMEEVENT_SIX) {
            leaderboard.submitLeaderboard(LeaderboardType.LEADERBOARD_CONSECUTIVE_SIXES, countConsecutiveBalls(6), activity);
        }
        if (ballEvent == GameEvent.GAMEEVENT_SIX && GameSettings.isTimed()) {
            addBonusTime();
        }
        // Observers hear of the wicket before the ball's own event, and in timed games a wicket
        // also cuts the deadline.
        if (delivery.wicket != 0) {
            setChanged();
            notifyObservers(GameEvent.GAMEEVENT_WICKET);
            if (GameSettings.isTimed()) {
                removeBonusTime();
            }
        }
        setChanged();
        // Sent for every delivery, including GAMEEVENT_NONE for run values that toGameEvent does
        // not map.
        notifyObservers(ballEvent);

        // Has a milestone been reached?
        if (getScoreState().consumeMilestone()) {
            setChanged();
            notifyObservers(GameEvent.GAMEEVENT_MILESTONE);

            int score = getScoreState().getTotalRuns();
            // The fastest-100 entry, which is the ball count, is submitted only on a milestone
            // reached with a total from 100 to 149.
            if (score >= 100 && score < 150) {
                leaderboard.submitLeaderboard(LeaderboardType.LEADERBOARD_FASTEST_100, getScoreState().getBallCount(), activity);
            }

        }

    }

    public void notifyEvent(GameEvent gameEvent) {
        setChanged();
        notifyObservers(gameEvent);
    }

    public void saveProgress(boolean out) {
        achievementEngine.saveProgress(this, out);
    }

    public int getTotalDistance() {
        database.openDatabase();
        int totalDistance = database.getTotalDistance();
        database.closeDatabase();
        return totalDistance;
    }

    public boolean saveTimeRemaining(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        // Stores the deadline under time_remaining with a synchronous commit; the method returns
        // true in every case.
        edit.putLong("time_remaining", scoreState.getDeadline());
        edit.commit();
        return true;
    }

    public int[] getRecentScores(int count) {
        database.openDatabase();
        int[] recentScores = database.getRecentScores(count);
        database.closeDatabase();
        return recentScores;
    }

    public int countWickets() {
        database.openDatabase();
        int wickets = (int) database.getCount("wicket !=?", new String[]{"0"});
        database.closeDatabase();
        return wickets;
    }

    public int getScoreFromLastBall(int whichBall) {
        database.openDatabase();
        int score = 0;
        score = database.getScoreFromLastBall(whichBall);
        database.closeDatabase();
        return score;
    }

    public void restoreState(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing or non-positive saved value leaves the deadline from reset in place.
        long timeRemaining = settings.getLong(GameActivity.timeRemainingKey, -1);
        if (timeRemaining > 0) {
            scoreState.setDeadline(timeRemaining);
        }
        shouldRestore(context);
        achievementEngine.restoreProgress(this);

    }

    public int getLastDistance() {
        return scoreState.getLastDistance();
    }

    public int countDistanceAtLeast(int distance) {
        database.openDatabase();
        String[] args = {distance + ""};
        int count = (int) database.getCount("distance >=?", args);
        database.closeDatabase();
        return count;
    }

    public boolean shouldRestore(Context context) {
        return true;
    }

    /**
     * Passes runs to the store's consecutive scoring-shot query; recordBall calls it with 6 for
     * the sixes leaderboard.
     */
    public int countConsecutiveBalls(int runs) {
        database.openDatabase();
        int numberOfBallsInBunch = 0;
        numberOfBallsInBunch = database.getConsecutiveScoringShots(runs);
        database.closeDatabase();
        return numberOfBallsInBunch;
    }

    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    public int countBallsWithRuns(int runs) {
        database.openDatabase();
        long count = database.getCountForRuns(runs);
        database.closeDatabase();
        return (int) count;
    }

    public PlayerInnings getScoreState() {
        return scoreState;
    }

    public boolean hasAnyBalls() {
        database.openDatabase();
        // With no selection and no arguments, every stored delivery is counted.
        long totalBalls = database.getCount(null, null);
        database.closeDatabase();
        return totalBalls > 0;
    }

    /**
     * Creates the store lazily; later calls keep the same instance.
     */
    public void ensureDatabase() {
        if (database == null) {
            database = new DeliveryStore(context);
        }
    }

    public DeliveryStore getDatabase() {
        ensureDatabase();
        return database;
    }

    public void clearDatabase() {
        database.openDatabase();
        // Removes all stored deliveries; reset relies on this so a new innings starts from an
        // empty store.
        database.deleteAll();
        database.closeDatabase();
    }

    public boolean isChallengeAchieved() {
        // With no challenge, the challenge counts as not achieved.
        return getChallenge() != null && getChallenge().isAchieved(this);
    }

    /**
     * True when a challenge exists, is not achieved, and has either ended or has seen a
     * wicket.
     */
    public boolean isChallengeFailed() {
        return getChallenge() != null &&
                !isChallengeAchieved() &&
                (getChallenge().hasEnded(this) || hasWickets());
    }

    /**
     * Failure already excludes achievement, so at most one of the two can be true.
     */
    public boolean isChallengeFinished() {
        return isChallengeFailed() || isChallengeAchieved();
    }

    public Challenge getChallenge() {
        // Reads the static challenge manager and gives null when there is none.
        return GameActivity.challengeManager != null ?
                GameActivity.challengeManager.getChallenge() : null;
    }

    public BowlerManager getOverTracker() {
        return overTracker;
    }

    /**
     * Projects the final score from the current scoring rate, and returns -1 when no projection
     * applies: a single innings with no positive ball limit, a timed game in its first tenth of
     * time, or any other mode.
     */
    public int predictScore() {
        int endScore = -1;
        try {
            if (GameSettings.isSingleInnings()) {
                float maxBalls = GameSettings.getBallLimit();
                if (maxBalls <= 0) {

                } else {
                    float ballsSoFar = getScoreState().getBallCount();
                    // E.g. a 120-ball limit after 30 balls gives a factor of 4, so 40 runs
                    // projects to 160.
                    float factor = maxBalls / ballsSoFar;
                    endScore = (int) (getScoreState().getTotalRuns() * factor);
                }
            } else if (GameSettings.isTimed()) {
                // The limit is scaled by 1000 to match the deadline, which this method reads as
                // the time left.
                long timeLimit = GameSettings.getTimeLimit() * 1000;
                long timeRemaining = getScoreState().getDeadline();
                int score = getScoreState().getTotalRuns();
                // Projects only once more than a tenth of the limit has passed: with a limit of
                // 60000 and 45000 left, 15000 has elapsed, which is above 6000.
                if (timeLimit > timeRemaining + timeLimit / 10.0f) {
                    if (timeRemaining <= 0) {
                        endScore = score;
                    } else {
                        // Continuing that example, 60000 / 15000 gives a factor of 4, so 20 runs
                        // projects to 80; with no time left, the current score is final.
                        float factor = ((float) timeLimit / (timeLimit - timeRemaining));
                        endScore = (int) (score * factor);
                    }
                }
            }
        } catch (ArithmeticException e) {
            Log.e("Scorecard", "Unable to calculate predicted score");
        }

        return endScore;
    }
}
