/*
 * Checks how challenges decide success, end and stars, how they scale by level, and how results
 * are stored. Setup launches GameLoadActivity with the challenge-style extra, then the
 * GameActivity it starts, so GameActivity.challengeManager exists before each test. Each check
 * loads a challenge from its XML, applies a level, records scripted deliveries through a fresh
 * ScoreTracker, and asks the challenge for its verdict. The storage test sends innings through
 * updateChallenge and seeds ChallengeDao directly, then reads back star ratings, level locks and
 * the unlock achievement. Teardown clears the static engine and manager and restores the 60-second
 * timed style, so later tests see none of this state.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.content.Intent;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameLoadActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GameStyle;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.storage.Achievement;
import com.hookedonplay.smashandslogcricket.storage.AchievementDao;
import com.hookedonplay.smashandslogcricket.storage.BallEvent;
import com.hookedonplay.smashandslogcricket.storage.ChallengeDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChallengeRulesTest {
    GameActivity activity;
    ChallengeManager manager;

    @Before
    public void start() {
        // Cleared before launching, so the manager read at the end of setup is the one this launch
        // created and not one left by an earlier test.
        GameActivity.challengeManager = null;
        Intent intent = new Intent().putExtra(GameStyle.GAME_CHALLENGE.toString(), 1);
        GameLoadActivity load = Robolectric.buildActivity(GameLoadActivity.class, intent).setup().get();
        // GameActivity is built from the intent the loader actually started, so it gets whatever
        // extras GameLoadActivity passes on.
        activity = Robolectric.buildActivity(GameActivity.class, shadowOf(load).getNextStartedActivity()).setup().get();
        manager = GameActivity.challengeManager;
    }

    @After
    public void reset() {
        GameActivity.gameEngine = null;
        GameActivity.challengeManager = null;
        GameSettings.setStyle(GameStyle.GAME_TIMED_60);
    }

    /**
     * A load that fails stops the test here, so later asserts never run against an empty
     * challenge; the level is applied after loading, because it scales the loaded values.
     */
    Challenge challenge(int xml, int level) {
        Challenge challenge = new Challenge();
        assertTrue(challenge.load(activity, xml));
        challenge.applyLevel(level);
        return challenge;
    }

    /** A new innings of the challenge with these deliveries: runs (15 m a run), or -1 out. */
    ScoreTracker bat(Challenge challenge, int... balls) {
        // The challenge is set on the shared manager before the tracker exists. Every call also
        // replaces GameActivity.gameEngine with a new tracker, so each call is a separate innings
        // with no balls carried over.
        manager.setChallenge(challenge);
        ScoreTracker tracker = GameActivity.gameEngine = new ScoreTracker(activity);
        for (int runs : balls) {
            BallEvent ball = new BallEvent();
            // A wicket, -1, is recorded as 0 runs, distance -15 and wicket 1. A six is 6 runs and
            // 90 m, a four 60 m.
            ball.runs = Math.max(runs, 0);
            ball.distance = runs * 15;
            ball.wicket = runs < 0 ? 1 : 0;
            tracker.recordBall(ball, activity);
        }
        return tracker;
    }

    /**
     * For example, balls(5, 6) gives {6, 6, 6, 6, 6}.
     */
    static int[] balls(int count, int runs) {
        int[] balls = new int[count];
        Arrays.fill(balls, runs);
        return balls;
    }

    /** Level 1: achieved, ended (no longer possible), stars, and the engine's end of the innings. */
    void check(int xml, boolean achieved, boolean ended, int stars, int... balls) {
        Challenge challenge = challenge(xml, 1);
        ScoreTracker tracker = bat(challenge, balls);
        String what = challenge.getName() + " " + Arrays.toString(balls);
        assertEquals(what, achieved, challenge.isAchieved(tracker));
        assertEquals(what, ended, challenge.hasEnded(tracker));
        assertEquals(what, stars, challenge.getStars(tracker));
        // The tracker must flag the challenge as finished exactly when it is achieved or can no
        // longer be achieved.
        assertEquals(what, achieved || ended, tracker.isChallengeFinished());
    }

    @Test
    public void eachTypeDecidesAchievedEndedAndStars() {
        // 20 runs: three stars within 4 balls, two within 6; a wicket ends it
        check(R.xml.challenge_runs, true, false, 3, 6, 6, 6, 6);
        // The total is 6+6+4+0+4 = 20, reached on the fifth ball. That is past the four-ball limit
        // but within six, so two stars.
        check(R.xml.challenge_runs, true, false, 2, 6, 6, 4, 0, 4);
        // 4+4+4+4+0+0+4 = 20 arrives on the seventh ball, beyond both limits, so one star.
        check(R.xml.challenge_runs, true, false, 1, 4, 4, 4, 4, 0, 0, 4);
        // Out on the third ball: not achieved but ended, and stars still read 3 because only three
        // balls were faced.
        check(R.xml.challenge_runs, false, true, 3, 6, 6, -1);
        check(R.xml.challenge_sixes, true, false, 3, 0, 0, 6);
        // A six on the sixth ball instead of the third drops the result from three stars to one.
        check(R.xml.challenge_sixes, true, false, 1, 0, 0, 0, 0, 0, 6);
        // 18 in the first over (6 balls)
        check(R.xml.challenge_runs_in_over, true, false, 3, 6, 6, 6);
        // 4+4+4+4+1+1 = 18 on the last ball of the over, so the challenge is achieved and ended at
        // the same moment.
        check(R.xml.challenge_runs_in_over, true, true, 2, 4, 4, 4, 4, 1, 1);
        // Six twos make only 12 by the end of the over.
        check(R.xml.challenge_runs_in_over, false, true, 2, balls(6, 2));
        // 10 runs, a four or six ends it
        check(R.xml.challenge_no_boundaries, true, false, 3, 2, 2, 2, 2, 2);
        check(R.xml.challenge_no_boundaries, true, false, 2, 3, 3, 1, 0, 0, 0, 3);
        // The six on the first ball ends the innings even though the total could still reach 10.
        check(R.xml.challenge_no_boundaries, false, true, 3, 6, 2, 2);
        // exactly 30: passing it ends it
        check(R.xml.challenge_exact_score, true, false, 3, balls(5, 6));
        // 6+6+6+6+4 = 28 is short of 30 but could still reach it exactly, so the challenge has not
        // ended.
        check(R.xml.challenge_exact_score, false, false, 3, 6, 6, 6, 6, 4);
        // The extra four makes 32, which passes 30, so the challenge has ended.
        check(R.xml.challenge_exact_score, false, true, 3, 6, 6, 6, 6, 4, 4);
        // 80 metres within 12 balls
        check(R.xml.challenge_hitlength, true, false, 3, 4, 6);
        // Twelve fours at 60 m each never reach 80 m. The twelfth ball ends the challenge with one
        // star.
        check(R.xml.challenge_hitlength, false, true, 1, balls(12, 4));
        // 20 from boundaries only
        check(R.xml.challenge_boundaries, true, false, 3, 4, 4, 6, 6);
        // The single counts as a non-boundary run and ends the challenge.
        check(R.xml.challenge_boundaries, false, true, 3, 4, 1);
        // survive 12 balls
        check(R.xml.challenge_balls, true, true, 3, balls(12, 0));
        check(R.xml.challenge_balls, false, false, 3, balls(11, 0));
        check(R.xml.challenge_balls, false, true, 3, 0, 0, -1);
        // fewer than 3 runs in 12 balls: stars by runs (1 for three, 2 for two)
        check(R.xml.challenge_noruns, true, true, 3, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        check(R.xml.challenge_noruns, true, true, 2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Three runs is not fewer than 3, so this fails once the twelve balls are done.
        check(R.xml.challenge_noruns, false, true, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // A four on the first ball already makes more than 3 runs, so the challenge ends after one
        // ball.
        check(R.xml.challenge_noruns, false, true, 1, 4);
    }

    @Test
    public void everyLevelHasSixValidScaledChallenges() {
        for (int level = 1; level <= 8; level++) {
            int[] set = ChallengeManager.getChallengeSet(level);
            // The six ids of each level's set must all differ.
            assertEquals(6, new HashSet<>(Arrays.asList(Arrays.stream(set).boxed().toArray())).size());
            for (int xml : set) {
                Challenge challenge = challenge(xml, level);
                assertTrue(challenge.isValid());
                assertEquals(level, challenge.getLevel());
                // The survival target is counted in balls but shown in overs: level 2's target of
                // 24 is shown as 4.
                int shown = xml == R.xml.challenge_balls ? challenge.getTarget() / 6 : challenge.getTarget();
                // The number is matched with spaces on both sides, so a shown 6 cannot match
                // inside 60.
                assertTrue(challenge.getDescription(), challenge.getDescription().contains(" " + shown + " "));
                assertEquals(shown + "", challenge.getLabel());
            }
        }
        assertEquals(60, challenge(R.xml.challenge_runs, 3).getTarget());
        assertEquals(36, challenge(R.xml.challenge_runs_in_over, 7).getTarget());
        assertEquals(50, challenge(R.xml.challenge_exact_score, 2).getTarget());
        assertEquals(4, challenge(R.xml.challenge_sixes, 4).getTarget());
        assertEquals(24, challenge(R.xml.challenge_balls, 2).getTarget());
        // The level-3 no-runs target of 9 shows up in this wording, and so does its length in
        // overs.
        assertEquals("Score fewer than 9 runs in 6 overs without getting out.",
                challenge(R.xml.challenge_noruns, 3).getDescription());
        // star limits follow the target: 60 runs give three stars within 13 balls, two within 17
        Challenge runs = challenge(R.xml.challenge_runs, 3);
        // Each bat call replaces the engine, so these are three separate innings. Stars here
        // follow the balls faced, 13, 17 or 18, even though 60 is passed on the tenth six.
        assertEquals(3, runs.getStars(bat(runs, balls(13, 6))));
        assertEquals(2, runs.getStars(bat(runs, balls(17, 6))));
        assertEquals(1, runs.getStars(bat(runs, balls(18, 6))));
    }

    /** Stored stars: only a better result replaces them; five results open the next level. */
    @Test
    public void betterResultsAreStoredAndFiveOpenTheNextLevel() {
        Challenge runs = challenge(R.xml.challenge_runs, 1);
        // This innings is worth two stars. updateChallenge stores that result for challenge 1 at
        // level 1.
        bat(runs, 6, 6, 4, 0, 4).updateChallenge(activity);
        assertEquals(2, manager.calculateStarRating(1, 1));
        bat(runs, 4, 4, 4, 4, 0, 0, 4).updateChallenge(activity);
        // A one-star innings and a lost wicket come after the two-star result and leave the stored
        // rating unchanged.
        bat(runs, 6, 6, -1).updateChallenge(activity);
        assertEquals(2, manager.calculateStarRating(1, 1));
        // Four sixes earn three stars, which beats the stored two and replaces it.
        bat(runs, 6, 6, 6, 6).updateChallenge(activity);
        assertEquals(3, manager.calculateStarRating(1, 1));

        assertFalse(manager.isLevelLocked(1));
        assertTrue(manager.isLevelLocked(2));
        ChallengeDao dao = new ChallengeDao(activity);
        dao.open();
        // Saved results appear to be challenge id, level and the star fraction; for challenge 2,
        // 2/3 follows 1/3.
        dao.saveResult(2, 1, 1 / 3.0);
        dao.saveResult(2, 1, 2 / 3.0);
        dao.saveResult(3, 1, 1 / 3.0);
        dao.saveResult(4, 1, 1 / 3.0);
        dao.saveResult(5, 2, 1);
        dao.close();
        // Level 1 now has results for ids 1 to 4, which is only four. The entry saved for level 2
        // does not count toward level 1.
        assertTrue(manager.isLevelLocked(2));
        // Progress is the sum of the best fractions over six challenges: id1 1, id2 2/3, id3 1/3,
        // id4 1/3. That is 7/3, divided by 6.
        assertEquals((1 + 2 / 3.0 + 2 / 3.0) / 6, manager.getLevelProgress(1), 1e-6);
        // the fifth result, through a played challenge
        Challenge exact = challenge(R.xml.challenge_exact_score, 1);
        // The exact-score innings supplies a fifth distinct level-1 result, which opens level 2
        // but not level 3.
        bat(exact, balls(5, 6)).updateChallenge(activity);
        assertFalse(manager.isLevelLocked(2));
        assertTrue(manager.isLevelLocked(3));

        // the fifth result of level 6 opens level 7 and gains level 6's achievement
        dao.open();
        // Four seeded level-6 results; the survival innings below supplies the fifth.
        for (int id = 2; id <= 5; id++) dao.saveResult(id, 6, 1 / 3.0);
        dao.close();
        // The level is set first, so the played result is stored under level 6.
        manager.setLevel(6);
        bat(challenge(R.xml.challenge_balls, 6), balls(60, 0)).updateChallenge(activity);
        assertFalse(manager.isLevelLocked(7));
        AchievementDao achievements = new AchievementDao(activity);
        achievements.open();
        // The achievement row with this Play Services id must now be marked gained.
        assertTrue(((Achievement) achievements.getAchievements("achieve_play_services_id=?", new String[]{"CgkI64r4gOoMEAIQQw"}).get(0)).gained);
        achievements.close();

        // level 8 has no level above it: a result there is stored (no unlock achievement)
        dao.open();
        // Five level-7 results open level 8, so the next innings can be played there.
        for (int id = 1; id <= 5; id++) dao.saveResult(id, 7, 1 / 3.0);
        dao.close();
        assertFalse(manager.isLevelLocked(8));
        manager.setLevel(8);
        Challenge survive = challenge(R.xml.challenge_balls, 8);
        bat(survive, balls(60, 0)).updateChallenge(activity);
        // With no level above to unlock, the three-star result is still stored for level 8.
        assertEquals(3, manager.calculateStarRating(survive.getChallengeId(), 8));
    }
}
