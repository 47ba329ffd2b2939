/*
 * Unlocks game-service achievements as balls are played, by adding per-innings counters to
 * lifetime totals read from the game history store. Construction loads those totals and fills the
 * achievement table once, if it is empty. onBall updates the ball, distance, run and boundary
 * counters and calls the activity to unlock any threshold just reached or crossed. restoreProgress
 * overwrites the innings counters from a ScoreTracker, and saveProgress writes one innings record
 * per engine. Each threshold array pairs by index with its id array of equal length, and every
 * threshold array is in ascending order.
 */
package com.hookedonplay.smashandslogcricket.scoring;

import android.content.Context;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.storage.Achievement;
import com.hookedonplay.smashandslogcricket.storage.AchievementDao;
import com.hookedonplay.smashandslogcricket.storage.BallEvent;
import com.hookedonplay.smashandslogcricket.storage.BattingStats;
import com.hookedonplay.smashandslogcricket.storage.GameHistoryStore;

/**
 * Tracks progress towards achievements and unlocks them through the game activity
 */
public class AchievementEngine {

    private Context context;
    /**
     * Innings thresholds compare against inningsRuns only, not the lifetime total.
     */
    private int[] inningsRunThresholds = {50, 100, 150, 200, 250, 300, 350, 400, 450, 500};
    private String[] inningsRunIds =
            {"CgkI64r4gOoMEAIQAg", "CgkI64r4gOoMEAIQAw", "CgkI64r4gOoMEAIQBA", "CgkI64r4gOoMEAIQBQ", "CgkI64r4gOoMEAIQBg",
                    "CgkI64r4gOoMEAIQDg", "CgkI64r4gOoMEAIQDw", "CgkI64r4gOoMEAIQEA", "CgkI64r4gOoMEAIQEQ", "CgkI64r4gOoMEAIQEg"};
    private int[] totalRunThresholds = {100, 250, 500, 1000, 1500, 2500, 5000, 10000, 20000, 30000, 40000, 50000};
    private String[] totalRunIds =
            {"CgkI64r4gOoMEAIQEw", "CgkI64r4gOoMEAIQFA", "CgkI64r4gOoMEAIQFQ", "CgkI64r4gOoMEAIQFg", "CgkI64r4gOoMEAIQFw",
                    "CgkI64r4gOoMEAIQGA", "CgkI64r4gOoMEAIQGQ", "CgkI64r4gOoMEAIQGg", "CgkI64r4gOoMEAIQGw", "CgkI64r4gOoMEAIQHA",
                    "CgkI64r4gOoMEAIQHQ", "CgkI64r4gOoMEAIQHg"};
    private int[] ballThresholds = {100, 500, 1000, 2500, 5000, 7500, 10000};
    private String[] ballIds =
            {"CgkI64r4gOoMEAIQHw", "CgkI64r4gOoMEAIQIA", "CgkI64r4gOoMEAIQIQ", "CgkI64r4gOoMEAIQIg", "CgkI64r4gOoMEAIQIw",
                    "CgkI64r4gOoMEAIQJA", "CgkI64r4gOoMEAIQJQ"};
    private int[] distanceThresholds = {1000, 2500, 5000, 10000, 25000, 50000, 75000, 100000, 250000, 400000};
    private String[] distanceIds =
            {"CgkI64r4gOoMEAIQJg", "CgkI64r4gOoMEAIQJw", "CgkI64r4gOoMEAIQKA", "CgkI64r4gOoMEAIQKQ", "CgkI64r4gOoMEAIQKg",
                    "CgkI64r4gOoMEAIQKw", "CgkI64r4gOoMEAIQLA", "CgkI64r4gOoMEAIQLQ", "CgkI64r4gOoMEAIQLg", "CgkI64r4gOoMEAIQLw"};
    private int[] sixThresholds = {10, 50, 100, 500, 1000, 2500, 5000};
    private String[] sixIds =
            {"CgkI64r4gOoMEAIQNw", "CgkI64r4gOoMEAIQOA", "CgkI64r4gOoMEAIQOQ", "CgkI64r4gOoMEAIQOg", "CgkI64r4gOoMEAIQOw",
                    "CgkI64r4gOoMEAIQPA", "CgkI64r4gOoMEAIQPQ"};
    private int[] fourThresholds = {10, 50, 100, 500, 1000, 2500, 5000};
    private String[] fourIds =
            {"CgkI64r4gOoMEAIQMA", "CgkI64r4gOoMEAIQMQ", "CgkI64r4gOoMEAIQMg", "CgkI64r4gOoMEAIQMw", "CgkI64r4gOoMEAIQNA",
                    "CgkI64r4gOoMEAIQNQ", "CgkI64r4gOoMEAIQNg"};

    private String[] challengeIds =
            {"CgkI64r4gOoMEAIQPg", "CgkI64r4gOoMEAIQPw", "CgkI64r4gOoMEAIQQA", "CgkI64r4gOoMEAIQQQ", "CgkI64r4gOoMEAIQQg",
                    "CgkI64r4gOoMEAIQQw", "CgkI64r4gOoMEAIQRA"};
    private String[] challenge100Ids =
            {"CgkI64r4gOoMEAIQRg", "CgkI64r4gOoMEAIQRw", "CgkI64r4gOoMEAIQSA", "CgkI64r4gOoMEAIQSQ", "CgkI64r4gOoMEAIQSg",
                    "CgkI64r4gOoMEAIQSw", "CgkI64r4gOoMEAIQTA", "CgkI64r4gOoMEAIQTQ"};
    /**
     * Each saved* field holds a lifetime total from loadStats, and each innings* field holds the
     * current innings; the checks compare their sum against thresholds.
     */
    private int savedRuns = 0;
    private int inningsRuns = 0;
    private int savedBalls = 0;
    private int inningsBalls = 0;
    private int savedSixes = 0;
    private int inningsSixes = 0;
    private int savedFours = 0;
    private int inningsFours = 0;
    private int savedDistance = 0;
    private int inningsDistance = 0;
    /**
     * Set after the first saveProgress, so later calls for this engine write nothing.
     */
    private boolean saved = false;

    public AchievementEngine(Context pContext) {
        this.context = pContext;
        // Totals are loaded before any ball is checked, because every lifetime comparison adds
        // them.
        loadStats(this.context);
        seedAchievements();
    }

    /**
     * One row is inserted per threshold with gained and processed false, pairing each threshold
     * with the id at the same index.
     */
    private void seedAchievements() {
        // Only fill the achievement table when it is empty
        AchievementDao achDAO = new AchievementDao(context);
        achDAO.open();
        int count = achDAO.count();
        // The DAO is closed on this early return as well as after seeding.
        if (count > 0) {
            achDAO.close();
            Log.v("AchievementEngine", "Records already exist int Achievement table...no need to fill data");
            return;
        } else {
            Log.v("AchievementEngine", "Achievement table in empty...need to fill data");
        }


        for (int i = 0; i < inningsRunThresholds.length; i++) {
            Achievement achievement = new Achievement();
            achievement.type = AchievementType.ACH_INNINGS_RUNS;
            achievement.value = inningsRunThresholds[i];
            achievement.playServicesId = inningsRunIds[i];
            achievement.gained = false;
            achievement.processed = false;
            achDAO.insertAchievement(achievement);
        }

        for (int i = 0; i < totalRunThresholds.length; i++) {
            Achievement achievement = new Achievement();
            achievement.type = AchievementType.ACH_TOTAL_RUNS;
            achievement.value = totalRunThresholds[i];
            achievement.playServicesId = totalRunIds[i];
            achievement.gained = false;
            achievement.processed = false;
            achDAO.insertAchievement(achievement);
        }

        for (int i = 0; i < ballThresholds.length; i++) {
            Achievement achievement = new Achievement();
            achievement.type = AchievementType.ACH_TOTAL_BALLS;
            achievement.value = ballThresholds[i];
            achievement.playServicesId = ballIds[i];
            achievement.gained = false;
            achievement.processed = false;
            achDAO.insertAchievement(achievement);
        }

        for (int i = 0; i < distanceThresholds.length; i++) {
            Achievement achievement = new Achievement();
            achievement.type = AchievementType.ACH_DISTANCE_HIT;
            achievement.value = distanceThresholds[i];
            achievement.playServicesId = distanceIds[i];
            achievement.gained = false;
            achievement.processed = false;
            achDAO.insertAchievement(achievement);
        }

        for (int i = 0; i < sixThresholds.length; i++) {
            Achievement achievement = new Achievement();
            achievement.type = AchievementType.ACH_TOTAL_SIXES;
            achievement.value = sixThresholds[i];
            achievement.playServicesId = sixIds[i];
            achievement.gained = false;
            achievement.processed = false;
            achDAO.insertAchievement(achievement);
        }

        for (int i = 0; i < fourThresholds.length; i++) {
            Achievement achievement = new Achievement();
            achievement.type = AchievementType.ACH_TOTAL_FOURS;
            achievement.value = fourThresholds[i];
            achievement.playServicesId = fourIds[i];
            achievement.gained = false;
            achievement.processed = false;
            achDAO.insertAchievement(achievement);
        }

        for (int i = 0; i < challengeIds.length; i++) {
            Achievement achievement = new Achievement();
            // Challenge rows store the 1-based level as their value: 1..7 here and 1..8 for the
            // 100% set.
            achievement.type = AchievementType.ACH_CHALLENGE_LEVEL;
            achievement.value = i + 1;
            achievement.playServicesId = challengeIds[i];
            achievement.gained = false;
            achievement.processed = false;
            achDAO.insertAchievement(achievement);
        }

        for (int i = 0; i < challenge100Ids.length; i++) {
            Achievement achievement = new Achievement();
            achievement.type = AchievementType.ACH_CHALLENGE_LEVEL_100;
            achievement.value = i + 1;
            achievement.playServicesId = challenge100Ids[i];
            achievement.gained = false;
            achievement.processed = false;
            achDAO.insertAchievement(achievement);
        }

        Log.v("AchievementEngine", "Achievement table has been filled");
        achDAO.close();
    }

    /**
     * Empty hook that receives the same text as each unlock's log line.
     */
    public void onUnlocked(String pMessage) {
    }

    private void checkRunsAchievements(int pRuns, GameActivity activity) {
        // Zero or negative runs return before the counter changes, so no threshold can be crossed.
        if (pRuns <= 0) {
            return;
        }
        inningsRuns += pRuns;
        for (int i = 0; i < totalRunThresholds.length; i++) {
            // A threshold counts as crossed when the new total reaches it and the total before
            // this ball was below it. With 95 saved, 0 innings and a 6, the total goes 95 to 101,
            // so 100 unlocks.
            if ((savedRuns + inningsRuns >= totalRunThresholds[i]) &&
                    (savedRuns + inningsRuns - pRuns < totalRunThresholds[i])) {
                Log.i("AchievementEngine", "Achievement runs " + totalRunThresholds[i] + " " + totalRunIds[i]);
                onUnlocked("Achievement runs " + totalRunThresholds[i] + " " + totalRunIds[i]);
                activity.unlockAchievement(totalRunIds[i]);
                // Only the first crossed threshold in the array unlocks on a given ball.
                break;
            }
        }

        for (int i = 0; i < inningsRunThresholds.length; i++) {
            if ((inningsRuns >= inningsRunThresholds[i]) && (inningsRuns - pRuns < inningsRunThresholds[i])) {
                Log.i("AchievementEngine", "Achievement runs in innings " + inningsRunThresholds[i] + " id: " + inningsRunIds[i]);
                onUnlocked("Achievement runs in innings " + inningsRunThresholds[i] + " id: " + inningsRunIds[i]);
                activity.unlockAchievement(inningsRunIds[i]);
                break;
            }
        }
    }

    /**
     * Lifetime totals come from stored game history; the counts of the innings in progress are
     * kept separately.
     */
    private void loadStats(Context pContext) {
        GameHistoryStore store = new GameHistoryStore(pContext);
        store.openDatabase();
        store.reset();
        savedDistance = store.getTotalDistance();
        savedRuns = store.getTotalRuns();
        savedBalls = store.getTotalBalls();
        savedSixes = store.getTotalSixes();
        savedFours = store.getTotalFours();
        store.closeDatabase();
    }

    private void checkBallsAchievements(GameActivity activity) {
        // Each call counts exactly one ball, so the total passes through every value and an exact
        // match suffices. With 499 saved, the first ball gives 500 and unlocks the second id.
        inningsBalls += 1;
        for (int i = 0; i < ballThresholds.length; i++) {
            if (ballThresholds[i] == inningsBalls + savedBalls) {
                activity.unlockAchievement(ballIds[i]);
                Log.i("AchievementEngine", "Achievement balls " + ballThresholds[i] + " " + ballIds[i]);
                onUnlocked("Achievement balls " + ballThresholds[i] + " " + ballIds[i]);
                break;
            } else if (ballThresholds[i] > inningsBalls + savedBalls) {
                break;
            }
        }
    }

    private void checkDistanceAchievements(int pDistance, GameActivity activity) {
        // Uses the same crossing test as runs; a zero distance leaves the before and after totals
        // equal, so nothing unlocks.
        inningsDistance += pDistance;
        for (int i = 0; i < distanceThresholds.length; i++) {
            if ((savedDistance + inningsDistance >= distanceThresholds[i]) &&
                    (savedDistance + inningsDistance - pDistance < distanceThresholds[i])) {
                Log.i("AchievementEngine", "Achievement distance " + distanceThresholds[i] + " " + distanceIds[i]);
                onUnlocked("Achievement distance " + distanceThresholds[i] + " " + distanceIds[i]);
                activity.unlockAchievement(distanceIds[i]);
                break;
            }
        }
    }

    private void checkBoundaryAchievements(int pRuns, GameActivity activity) {
        // Only hits of exactly 4 or 6 count; each raises its count by one, so an exact match finds
        // each threshold.
        if (pRuns == 4) {
            inningsFours += 1;
            for (int i = 0; i < fourThresholds.length; i++) {
                if (fourThresholds[i] == inningsFours + savedFours) {
                    Log.i("AchievementEngine", "Achievement fours " + fourThresholds[i] + " " + fourIds[i]);
                    onUnlocked("Achievement fours " + fourThresholds[i] + " " + fourIds[i]);
                    activity.unlockAchievement(fourIds[i]);
                }
            }
        } else if (pRuns == 6) {
            inningsSixes += 1;
            for (int i = 0; i < sixThresholds.length; i++) {
                if (sixThresholds[i] == inningsSixes + savedSixes) {
                    Log.i("AchievementEngine", "Achievement sixes " + sixThresholds[i] + " " + sixIds[i]);
                    onUnlocked("Achievement sixes " + sixThresholds[i] + " " + sixIds[i]);
                    activity.unlockAchievement(sixIds[i]);
                }
            }
        }
    }

    /**
     * pLevel is 1-based. Completed levels up to the length of challengeIds unlock their level id,
     * and a percentage of 1 or more, a fraction where 1 means all, also unlocks the 100% id. For
     * example, level 8 at 1.0 unlocks only challenge100Ids[7].
     */
    public void onChallengeComplete(int pLevel, boolean challengeComplete, float pChallengePercentage, GameActivity activity) {
        if (challengeComplete) {
            // Level 8 opens no level, so it has no entry here
            if (pLevel <= challengeIds.length) {
                activity.unlockAchievement(challengeIds[pLevel - 1]);
                onUnlocked("Challenge level " + pLevel + " " + pChallengePercentage + " complete " + challengeIds[pLevel - 1]);
            }
            if (pChallengePercentage >= 1) {
                activity.unlockAchievement(challenge100Ids[pLevel - 1]);
                onUnlocked("Challenge level " + pLevel + " 100% complete " + challenge100Ids[pLevel - 1]);
            }
        }

    }

    /**
     * Each check updates its own innings counter before testing thresholds.
     */
    public void onBall(BallEvent ballEvent, GameActivity activity) {
        checkBallsAchievements(activity);
        checkDistanceAchievements(ballEvent.distance, activity);
        checkRunsAchievements(ballEvent.runs, activity);
        checkBoundaryAchievements(ballEvent.runs, activity);
    }

    /**
     * Replaces the innings counters with the tracker's current counts, so a resumed innings
     * continues counting from where it stood; the lifetime totals are unchanged.
     */
    public void restoreProgress(ScoreTracker pState) {
        inningsRuns = pState.getScoreState().getTotalRuns();
        inningsBalls = pState.getScoreState().getBallCount();
        inningsFours = pState.getScoreState().getHitCount(4);
        inningsSixes = pState.getScoreState().getHitCount(6);
        inningsDistance = pState.getTotalDistance();
    }

    /**
     * Stats are taken from the tracker, not from the engine's innings counters, and tagged with
     * the current game style.
     */
    public void saveProgress(ScoreTracker pState, boolean pOut) {
        if (!saved) {
            BattingStats stats = new BattingStats();
            stats.gameStyle = GameSettings.getStyle();
            stats.runs = pState.getScoreState().getTotalRuns();
            stats.balls = pState.getScoreState().getBallCount();
            stats.fours = pState.getScoreState().getHitCount(4);
            stats.sixes = pState.getScoreState().getHitCount(6);
            stats.distance = pState.getTotalDistance();
            stats.out = pOut;
            GameHistoryStore store = new GameHistoryStore(this.context);
            store.openDatabase();
            store.insertGameHistory(stats);
            store.closeDatabase();
            saved = true;
        }
    }
}
