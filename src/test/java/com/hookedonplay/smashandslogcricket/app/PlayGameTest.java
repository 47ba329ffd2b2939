/*
 * Plays whole games of the app under Robolectric, going from the main menu through
 * GameLoadActivity into GameActivity. It bats until game over, then checks the results table
 * against the stored deliveries, the game history, the achievements and the Games unlock and score
 * collections. The engine never runs its own loop here: frame() steps it by 16 ms on one worker
 * thread and then idles the main looper, so UI work posted by the step is done before any
 * assertion. bat() fills overPanels, milestones and liveMillis, which the tests check afterwards.
 * reset() runs before and after each test because the engine, settings, leaderboard and Games
 * collections are static and would otherwise carry over to the next test.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.ballpath.Delivery;
import com.hookedonplay.smashandslogcricket.ballpath.MotionBowlBall;
import com.hookedonplay.smashandslogcricket.mainmenu.MainmenuActivity;
import com.hookedonplay.smashandslogcricket.scoring.PlayerInnings;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.storage.Achievement;
import com.hookedonplay.smashandslogcricket.storage.AchievementDao;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;
import com.hookedonplay.smashandslogcricket.storage.GameHistoryStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PlayGameTest {
    /**
     * Play-services id of the achievement the tests expect to be gained exactly when total
     * distance reaches 1000. It is used both to look up the stored Achievement and to check the
     * unlocks recorded in Games.
     */
    static final String DISTANCE_1000 = "CgkI64r4gOoMEAIQJg";
    /**
     * One thread, and frame() waits on each submit, so engine steps run in order off the main
     * thread and never overlap.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    ActivityController<GameActivity> game;
    GameActivity activity;
    GameView view;
    MotionBowlBall ball;
    /**
     * Ball counts at which an over-info panel was seen, each recorded once; in a five-over game
     * this should come out as 6, 12, 18, 24.
     */
    final List<Integer> overPanels = new ArrayList<>();
    /**
     * A set, so the same milestone message counts only once.
     */
    final Set<String> milestones = new HashSet<>();
    /**
     * Engine time in ms stepped while play was active; the countdown test rebuilds the clock from
     * it.
     */
    long liveMillis;

    @Before
    @After
    public void reset() {
        Games.unlockedAchievements.clear();
        Games.submittedScores.clear();
        // Static: its best longest hit would hold back the next test's submissions
        ScoreTracker.leaderboard = null;
        // Without this the next activity would find the previous game's engine.
        GameActivity.gameEngine = null;
        GameSettings.setStyle(GameStyle.GAME_TIMED_60);
        GameSettings.setBallLimit(0);
        GameSettings.setTimeLimit(60);
        // With play services off, nothing reaches Games until the menu's sign-in changes this
        // setting.
        GameSettings.setPlayServicesOn(false);
    }

    /**
     * getDeclaredField sees only fields declared on the runtime class itself, not inherited ones,
     * and throws NoSuchFieldException on a wrong name.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    void frame() throws Exception {
        // The state is read before stepping, so a frame counts as live if play was active when it
        // began, even if the step then pauses the engine.
        if (view.getThread().currentState() == EngineState.ENGINE_ACTIVE) {
            liveMillis += 16;
        }
        // get() blocks until the step ends and rethrows anything it threw, wrapped in
        // ExecutionException, so engine errors fail the test.
        worker.submit(() -> view.getThread().step(16)).get();
        // Runs what the step posted to the main thread, such as panel visibility changes, before
        // the caller inspects views.
        ShadowLooper.idleMainLooper();
    }

    void tap(float x, float y) {
        // Only an ACTION_DOWN is sent, with no ACTION_UP; the tests rely on the game reacting to
        // the down event alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the menu's buttons, follows GameLoadActivity into the game and starts play from the paused panel. */
    void startFromMenu(MainmenuActivity menu, String title, int... buttons) throws Exception {
        for (int id : buttons) {
            assertTrue(menu.findViewById(id).performClick());
            ShadowLooper.idleMainLooper();
        }
        // The menu's click starts GameLoadActivity; that intent is turned into a real activity,
        // whose own started intent then builds GameActivity.
        GameLoadActivity load = Robolectric.buildActivity(GameLoadActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        game = Robolectric.buildActivity(GameActivity.class, shadowOf(load).getNextStartedActivity()).setup();
        activity = game.get();
        view = (GameView) activity.findViewById(R.id.gameSurfaceCanvas);
        // Passes the view's laid-out size to the game, so that taps given in view coordinates land
        // where the game expects them.
        view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
        // The private gamePlay.ball is read so bat() can see each delivery's stroke values.
        ball = (MotionBowlBall) field(field(view, "gamePlay"), "ball");
        assertTrue(shown(R.id.pausedPanel));
        assertEquals(title, text(R.id.textModeTitle));
        // A centre tap dismisses the paused panel; the next two checks prove that play has begun.
        tap(view.getWidth() / 2f, view.getHeight() / 2f);
        assertFalse(shown(R.id.pausedPanel));
        assertEquals(EngineState.ENGINE_ACTIVE, view.getThread().currentState());
    }

    /**
     * Bats until the game-over panel shows: when the ball reaches its sweet spot, a touch on the
     * left half for a ball on the stumps (leg side), on the right half for one outside off. A tap
     * takes away each panel that holds the game.
     */
    void bat() throws Exception {
        // The 20000-frame cap (about 320 s of engine time) stops a stuck game from looping
        // forever; the assertion after the loop then fails.
        for (int i = 0; i < 20000 && !shown(R.id.gameOverPanel); i++) {
            frame();
            Delivery d = ball.getCurrentBall();
            // A stroke value of 100 or more on either side marks the sweet spot. For example,
            // legStrokeValue 100 gives a tap at x = 0.25 × width, and any other case at 0.75 ×
            // width.
            if (d != null && Math.max(d.legStrokeValue, d.offStrokeValue) >= 100) {
                tap(view.getWidth() * (d.legStrokeValue > 0 ? 0.25f : 0.75f), view.getHeight() * 0.6f);
            }
            // A pause that is not game over comes from a panel holding play; its contents are
            // noted and a centre tap carries on.
            if (view.getThread().currentState() == EngineState.ENGINE_PAUSED && !shown(R.id.gameOverPanel)) {
                int balls = GameActivity.gameEngine.getScoreState().getBallCount();
                if (shown(R.id.overInfoPanel) && !overPanels.contains(balls)) {
                    overPanels.add(balls);
                    // The bowler named on the panel must match the over tracker's current bowler.
                    assertEquals(GameActivity.gameEngine.getOverTracker().getCurrentBowler().name, text(R.id.textBowlerName));
                }
                if (shown(R.id.milestonePanel)) {
                    milestones.add(text(R.id.textMilestoneMessage));
                }
                tap(view.getWidth() / 2f, view.getHeight() / 2f);
            }
        }
        assertTrue(shown(R.id.gameOverPanel));
    }

    /** The game-over table: label to value. */
    Map<String, String> details() {
        // Keyed by label text, so a repeated label keeps only the last row's value.
        Map<String, String> rows = new HashMap<>();
        ViewGroup table = (ViewGroup) activity.findViewById(R.id.tableResults);
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            // In each row, child 1 holds the label and child 2 the value; child 0 is not read.
            rows.put(((TextView) row.getChildAt(1)).getText().toString(), ((TextView) row.getChildAt(2)).getText().toString());
        }
        return rows;
    }

    /** Checks the game-over figures against the deliveries stored; returns {runs, balls, distance}. */
    int[] checkDetailsAgainstStore() {
        Map<String, String> rows = details();
        DeliveryStore store = GameActivity.gameEngine.getDatabase();
        store.openDatabase();
        int runs = 0;
        // Parallel arrays: index i pairs a run value with the label of its table row.
        int[] runValues = {6, 4, 3, 2, 1, 0};
        int[] labels = {R.string.game_over_record_sixes, R.string.game_over_record_fours, R.string.game_over_record_threes,
                R.string.game_over_record_twos, R.string.game_over_record_ones, R.string.game_over_record_dots};
        for (int i = 0; i < runValues.length; i++) {
            long count = store.getCountForRuns(runValues[i]);
            // For example, 3 sixes and 2 fours add 3×6 + 2×4 = 26 to runs.
            runs += runValues[i] * count;
            assertEquals("" + count, rows.get(activity.getString(labels[i])));
        }
        int balls = (int) store.getCount(null, null);
        int distance = store.getTotalDistance();
        // A shown value such as "87m" becomes "87", so it can be compared with the stored distance
        // column.
        String longest = rows.get(activity.getString(R.string.game_over_record_longest)).replace("m", "");
        // No stored ball went further and at least one went exactly as far, so the shown longest
        // hit is the true maximum.
        assertEquals(0, store.getCount("distance >?", new String[]{longest}));
        assertTrue(store.getCount("distance =?", new String[]{longest}) > 0);
        store.closeDatabase();
        assertEquals("" + runs, text(R.id.textRunsGo));
        assertEquals("" + balls, rows.get(activity.getString(R.string.game_over_record_balls)));
        assertEquals(distance + "m", rows.get(activity.getString(R.string.game_over_record_distance_total)));
        // Integer division: for example, 1234 m over 30 balls shows "41m".
        assertEquals(distance / balls + "m", rows.get(activity.getString(R.string.game_over_record_distance_ave)));
        // The default is -1, so a missing preference cannot match a real run total.
        assertEquals(runs, PreferenceManager.getDefaultSharedPreferences(activity).getInt("runs_" + GenericFunctions.getGameModeName(), -1));
        return new int[]{runs, balls, distance};
    }

    Achievement achievement(String id) {
        AchievementDao dao = new AchievementDao(activity);
        dao.open();
        // Takes the first matching row; if none matches, get(0) throws.
        Achievement achievement = (Achievement) dao.getAchievements("achieve_play_services_id=?", new String[]{id}).get(0);
        dao.close();
        return achievement;
    }

    @Test
    public void fiveOverInningsFromMenu() throws Exception {
        MainmenuActivity menu = Robolectric.buildActivity(MainmenuActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Signed out, so achievements wait for the menu
        assertTrue(menu.findViewById(R.id.imageLogout).performClick());
        startFromMenu(menu, "SINGLE INNINGS", R.id.imageInnings, R.id.imageInningsGameFive);
        bat();
        int[] scored = checkDetailsAgainstStore();
        // Five overs of six balls give 30, with no wickets ending the innings early.
        assertEquals(30, scored[1]);
        assertEquals(0, GameActivity.gameEngine.countWickets());
        // A panel shows after each completed over except the last, which ends the game instead.
        assertEquals(List.of(6, 12, 18, 24), overPanels);
        // One milestone per 50 runs, so 120 runs should give 2 messages.
        assertEquals(scored[0] / 50, milestones.size());

        GameHistoryStore history = new GameHistoryStore(activity);
        history.openDatabase();
        // Only games flagged history_complete=1 are counted, and exactly this one is expected.
        assertEquals(List.of(scored[0]), history.getRunsSeries(0, "history_complete=?", new String[]{"1"}));
        assertEquals(List.of(GameStyle.GAME_SINGLE_INNINGS_5.ordinal()), history.getGameTypeSeries(0, null, null));
        assertEquals(30, history.getTotalBalls());
        assertEquals(scored[2], history.getTotalDistance());
        history.closeDatabase();

        Achievement distance = achievement(DISTANCE_1000);
        assertEquals(scored[2] >= 1000, distance.gained);
        // The achievement is gained locally but left unprocessed, because nothing is sent to Games
        // while signed out.
        assertFalse(distance.processed);
        assertTrue(Games.unlockedAchievements.isEmpty() && Games.submittedScores.isEmpty());

        // A tap on the game-over panel plays again
        tap(view.getWidth() / 2f, view.getHeight() - 2);
        // Playing again puts a new game surface in place of the old one and resets the ball count.
        assertNotSame(view, activity.findViewById(R.id.gameSurfaceCanvas));
        assertEquals(0, GameActivity.gameEngine.getScoreState().getBallCount());
    }

    @Test
    public void sixtySecondCountdownFromMenu() throws Exception {
        MainmenuActivity menu = Robolectric.buildActivity(MainmenuActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        startFromMenu(menu, "COUNTDOWN", R.id.imageCountdown, R.id.imageCountdown60);
        PlayerInnings innings = GameActivity.gameEngine.getScoreState();
        // 200 frames are 3200 ms of live time before the pause checks.
        for (int i = 0; i < 200; i++) {
            frame();
        }
        // The activity's pause holds the clock; on resume the paused panel waits for a tap
        game.pause();
        // The deadline is read while the activity is paused; stepping a frame must leave it
        // unchanged.
        long deadline = innings.getDeadline();
        frame();
        assertEquals(deadline, innings.getDeadline());
        game.resume();
        assertTrue(shown(R.id.pausedPanel));
        tap(view.getWidth() / 2f, view.getHeight() / 2f);
        // The pause control in the header
        tap(view.getWidth() / 2f, 2);
        assertTrue(shown(R.id.pausedPanel));
        assertEquals(EngineState.ENGINE_PAUSED, view.getThread().currentState());
        tap(view.getWidth() / 2f, view.getHeight() / 2f);
        // The screen's stop holds the engine as well
        GameScreenFragment screen = (GameScreenFragment) activity.getFragmentManager().findFragmentByTag(GameScreenFragment.getFragmentTag());
        screen.stopEngine();
        assertTrue(screen.isEnginePaused());
        screen.resumeEngine();

        bat();
        // The game ends once the clock reaches zero or below.
        assertTrue(innings.getDeadline() <= 0);
        // OverlayTime.tick counted every live frame down; a six added 3.5 s, a wicket took 5 s
        assertEquals(60999 - liveMillis + 3500 * innings.getHitCount(6) - 5000 * GameActivity.gameEngine.countWickets(),
                innings.getDeadline());
        int[] scored = checkDetailsAgainstStore();
        // For example, 3 sixes give (int)(3 × 3.5) = 10, shown as "10s".
        assertEquals((int) (innings.getHitCount(6) * 3.5f) + "s", details().get(activity.getString(R.string.game_over_record_added_time)));

        // Signed in from the menu: the Play games stand-in gets the unlocks and the longest hit
        assertEquals(scored[2] >= 1000, Games.unlockedAchievements.contains(DISTANCE_1000));
        for (String id : Games.unlockedAchievements) {
            // Every achievement sent to Games must be marked processed in the local store.
            assertTrue(achievement(id).processed);
        }
        int best = 0;
        // Submitted scores are strings of the form leaderboardId=value; only the longest-hit board
        // is read, and its highest value is kept.
        for (String score : Games.submittedScores) {
            if (score.startsWith(activity.getString(R.string.leaderboard_longest_hit) + "=")) {
                best = Math.max(best, Integer.parseInt(score.substring(score.indexOf('=') + 1)));
            }
        }
        // The submitted value divided by 100 (integer division) must give the innings' longest
        // hit; for example, 8750 matches 87.
        assertEquals(innings.getMaxDistance(), best / 100);

        // The engine's own loop runs while the surface exists and the activity is resumed
        view.surfaceCreated(view.getHolder());
        // Once surfaceCreated is called, the engine's thread is running; the pause, resume and
        // surface-destroyed steps below stop and restart it.
        assertTrue(view.getThread().isAlive());
        game.pause();
        assertFalse(view.getThread().isAlive());
        game.resume();
        assertTrue(view.getThread().isAlive());
        view.surfaceDestroyed(view.getHolder());
        assertFalse(view.getThread().isAlive());
    }
}
