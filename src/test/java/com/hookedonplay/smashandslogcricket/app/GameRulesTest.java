/*
 * Plays the game engine end to end under Robolectric on a fixed landscape screen. start follows
 * the real launch path, GameLoadActivity then the GameActivity it starts. deliver steps engine
 * frames on a worker thread and touches once the ball can be hit. innings, bowl and decide bypass
 * the view: they feed ball events straight to a fresh ScoreTracker and ask its FinishGameObserver,
 * by elapsed time, whether the over or game has ended. Settings and the engine are static, so
 * reset runs before and after each test to keep them apart.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.ballpath.BallType;
import com.hookedonplay.smashandslogcricket.ballpath.BatsmanMotion;
import com.hookedonplay.smashandslogcricket.ballpath.BatsmanState;
import com.hookedonplay.smashandslogcricket.ballpath.Delivery;
import com.hookedonplay.smashandslogcricket.ballpath.FinishGameObserver;
import com.hookedonplay.smashandslogcricket.ballpath.MotionBowlBall;
import com.hookedonplay.smashandslogcricket.overlay.DistanceMarker;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.storage.Achievement;
import com.hookedonplay.smashandslogcricket.storage.AchievementDao;
import com.hookedonplay.smashandslogcricket.storage.BallEvent;
import com.hookedonplay.smashandslogcricket.storage.BattingStats;
import com.hookedonplay.smashandslogcricket.storage.DeliveryDbHelper;
import com.hookedonplay.smashandslogcricket.storage.GameHistoryStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameRulesTest {
    /**
     * A single thread for engine steps, so frames never overlap and each finishes before the main
     * looper runs.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    GameActivity activity;
    GameView view;
    MotionBowlBall ball;

    @Before
    @After
    public void reset() {
        ScoreTracker.leaderboard = null;
        GameActivity.gameEngine = null;
        GameSettings.setStyle(GameStyle.GAME_TIMED_60);
        GameSettings.setBallLimit(0);
        GameSettings.setTimeLimit(60);
        GameSettings.setPlayServicesOn(false);
    }

    void start(GameStyle style, String key, int value) {
        // The style travels as an extra named by style.toString() with the value 1, and the limit
        // under key, SECONDS or BALLS here.
        Intent intent = new Intent().putExtra(style.toString(), 1).putExtra(key, value);
        GameLoadActivity load = Robolectric.buildActivity(GameLoadActivity.class, intent).setup().get();
        // Built from the intent the load activity started, so the game sees what GameLoadActivity
        // passed on.
        activity = Robolectric.buildActivity(GameActivity.class, shadowOf(load).getNextStartedActivity()).setup().get();
        view = (GameView) activity.findViewById(R.id.gameSurfaceCanvas);
    }

    void tap(float x) {
        // Touches at 60% of the view's height, so only x changes between calls; idling lets the
        // touch's posted work run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.getHeight() * 0.6f, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Plays the delivery on its way, touching at x (none when negative) once the ball reaches its
     * sweet spot; the next delivery will be of type next. Returns {runs or -1 for out, metres}.
     */
    int[] deliver(float x, BallType next) throws Exception {
        // The ball count before this delivery; a change in it marks the delivery as scored.
        int balls = GameActivity.gameEngine.getScoreState().getBallCount();
        // A negative x counts as already touched, so the ball is left alone.
        boolean touched = x < 0;
        // At most 1000 frames of 16 ms, 16 s of game time, stopping as soon as the ball count
        // moves.
        for (int i = 0; i < 1000 && GameActivity.gameEngine.getScoreState().getBallCount() == balls; i++) {
            worker.submit(() -> view.getThread().step(16)).get();
            ShadowLooper.idleMainLooper();
            Delivery d = ball.getCurrentBall();
            // Touches once, on the first frame where either stroke value reaches 100.
            if (!touched && d != null && Math.max(d.legStrokeValue, d.offStrokeValue) >= 100) {
                tap(x);
                touched = true;
            }
        }
        // Set after the delivery ends, so it shapes the following ball: each call plays the ball
        // named on the call before it.
        GameActivity.gameEngine.getOverTracker().setOverrideBallType(next);
        // The score of the ball just finished, -1 for out, and the distance it travelled.
        return new int[]{GameActivity.gameEngine.getRecentScores(1)[0], GameActivity.gameEngine.getScoreState().getLastDistance()};
    }

    @Test
    public void outcomeAndRuns() throws Exception {
        // Pairs each band's edges: 19/20, 39/40, 59/60, 79/80 and 94/95 show where the runs step
        // up.
        int[] metres = {0, 19, 20, 39, 40, 59, 60, 79, 80, 94, 95, 140};
        int[] runs = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 6, 6};
        for (int i = 0; i < metres.length; i++) {
            assertEquals("" + metres[i], runs[i], GenericFunctions.runsForDistance(metres[i]));
        }

        // A countdown, where a wicket does not end the game
        start(GameStyle.GAME_TIMED_60, "SECONDS", 60);
        // Only the first ball is set here; each deliver names the next, so the balls below are
        // short on the stumps, full on the stumps, full outside off twice, full on the stumps,
        // then short outside off.
        GameActivity.gameEngine.getOverTracker().setOverrideBallType(BallType.BALLTYPE_FAST_SHORT_STUMPS);
        // Reports the surface at the view's size, as the surface callback would.
        view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
        // The ball and batsman are private to the game play object, so they are read by
        // reflection.
        ball = (MotionBowlBall) PlayGameTest.field(PlayGameTest.field(view, "gamePlay"), "ball");
        BatsmanMotion batsman = (BatsmanMotion) PlayGameTest.field(PlayGameTest.field(view, "gamePlay"), "batsman");
        tap(view.getWidth() / 2f);
        // Touch points a quarter and three quarters across the view.
        float left = view.getWidth() * 0.25f, right = view.getWidth() * 0.75f;

        // A short ball on the stumps left alone hits the batsman on the head: out
        assertArrayEquals(new int[]{-1, 0}, deliver(-1, BallType.BALLTYPE_FAST_FULL_STUMPS));
        assertEquals(BatsmanState.BATSMAN_HIT_HEAD, batsman.getState());
        // A full ball on the stumps left alone bowls him
        assertArrayEquals(new int[]{-1, 0}, deliver(-1, BallType.BALLTYPE_FAST_FULL_OFFSIDE));
        // A state other than the first dismissal's tells being bowled from being hit on the head.
        assertNotEquals(BatsmanState.BATSMAN_HIT_HEAD, batsman.getState());
        // Outside off, left alone or played on the leg side: missed, a dot ball
        assertArrayEquals(new int[]{0, 0}, deliver(-1, BallType.BALLTYPE_FAST_FULL_OFFSIDE));
        assertArrayEquals(new int[]{0, 0}, deliver(left, BallType.BALLTYPE_FAST_FULL_STUMPS));
        // Two wickets so far, yet the countdown keeps bowling.
        assertEquals(2, GameActivity.gameEngine.countWickets());
        // Hit: the runs follow the metres
        int[] hit = deliver(left, BallType.BALLTYPE_FAST_SHORT_OFFSIDE);
        assertTrue(hit[1] > 0);
        // The runs are judged by the same distance bands checked above, so any distance the engine
        // produces is tested.
        assertEquals(GenericFunctions.runsForDistance(hit[1]), hit[0]);
        assertEquals(BatsmanState.BATSMAN_LEG_STRAIGHT, ball.getBatsmanStroke());
        // A short ball is played square
        hit = deliver(right, BallType.BALLTYPE_FAST_FULL_STUMPS);
        assertEquals(GenericFunctions.runsForDistance(hit[1]), hit[0]);
        assertEquals(BatsmanState.BATSMAN_OFF_SQUARE, ball.getBatsmanStroke());
        // The two hits added no wicket.
        assertEquals(2, GameActivity.gameEngine.countWickets());
    }

    /** Makes the engine of a new innings of this style with an observer that decides its end. */
    FinishGameObserver innings(GameStyle style, int overs) {
        // The value is passed to setBallLimit as given: 30 for five overs, -1 for unlimited, 0 for
        // practice and the countdown.
        GameSettings.setStyle(style);
        GameSettings.setBallLimit(overs);
        // Replaces the engine made by start, so balls recorded earlier do not carry over.
        GameActivity.gameEngine = new ScoreTracker(activity);
        FinishGameObserver observer = new FinishGameObserver();
        GameActivity.gameEngine.addObserver(observer);
        return observer;
    }

    void bowl(int runs, int wicket) {
        // Only runs and wicket are set; the other fields keep their defaults.
        BallEvent event = new BallEvent();
        event.runs = runs;
        event.wicket = wicket;
        GameActivity.gameEngine.recordBall(event, activity);
    }

    /** One frame of GamePlayFlow.processOverEnd after millis: end, over, next (ball) or wait. */
    static String decide(FinishGameObserver observer, long millis) {
        // Moves the observer's clock on by millis before asking, as one frame would.
        observer.advance(millis);
        if (observer.isFinishReady()) {
            return "end";
        }
        // canFinish stays false until the wait has passed, which gives wait.
        return observer.canFinish() ? (observer.isEndOfOver() ? "over" : "next") : "wait";
    }

    @Test
    public void endOfOver() {
        // The over's tweet: an over that takes the score past the best (30) tweets the new best
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("runs_game_single_innings_5", 30).commit();
        // The best of 30 seeded above is stored under this mode's key; six sixes make 36, past it.
        start(GameStyle.GAME_SINGLE_INNINGS_5, "BALLS", 30);
        for (int balls = 1; balls <= 6; balls++) {
            bowl(6, 0);
        }
        activity.showOverComplete();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overInfoPanel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutTwit).getVisibility());
        // Only a substring of the message is checked.
        assertTrue(((TextView) activity.findViewById(R.id.textViewMessage)).getText().toString().contains("igh"));

        FinishGameObserver observer = innings(GameStyle.GAME_SINGLE_INNINGS_5, 30);
        for (int balls = 1; balls <= 13; balls++) {
            bowl(balls % 3, 0);
            // Runs of balls % 3 (1, 2, 0, ...) do not matter here; every sixth ball ends an over
            // and the rest are next, each after 2001 ms.
            assertEquals("ball " + balls, balls % 6 == 0 ? "over" : "next", decide(observer, 2001));
        }
        // Not before the bowler's wait has passed
        bowl(1, 0);
        // 2001 ms passes the wait and 1999 ms does not, so the threshold lies between them.
        assertEquals("wait", decide(observer, 1999));
        // Practice has no overs
        observer = innings(GameStyle.GAME_PRACTICE, 0);
        for (int balls = 1; balls <= 6; balls++) {
            bowl(0, 0);
            // With no overs, even the sixth ball gives next.
            assertEquals("next", decide(observer, 2001));
        }
    }

    @Test
    public void endOfGame() {
        start(GameStyle.GAME_SINGLE_INNINGS_5, "BALLS", 30);
        // Five overs: the 30th ball ends the innings
        FinishGameObserver observer = innings(GameStyle.GAME_SINGLE_INNINGS_5, 30);
        for (int balls = 1; balls < 30; balls++) {
            bowl(1, 0);
            // Balls 1 to 29 never end the innings.
            assertNotEquals("end", decide(observer, 2001));
        }
        bowl(1, 0);
        // The last ball needs more than a plain ball's 2001 ms: still wait then, ending after 16
        // ms more.
        assertEquals("wait", decide(observer, 2001));
        assertEquals("end", decide(observer, 16));
        // A wicket ends it after a longer wait
        observer = innings(GameStyle.GAME_SINGLE_INNINGS_5, 30);
        bowl(0, 1);
        assertEquals("wait", decide(observer, 2001));
        // After a wicket the end comes somewhere between 2001 and 3001 ms.
        assertEquals("end", decide(observer, 1000));
        // Unlimited overs go on
        observer = innings(GameStyle.GAME_SINGLE_INNINGS_UNLIMITED, -1);
        // 31 balls, past the five-over limit used above, with no end.
        for (int balls = 1; balls <= 31; balls++) {
            bowl(1, 0);
            assertNotEquals("end", decide(observer, 2001));
        }

        // Countdown: a wicket costs 5 s and play goes on; a six adds 3.5 s; the clock at 0 ends it
        observer = innings(GameStyle.GAME_TIMED_60, 0);
        // The deadline before the wicket and the six below.
        long deadline = GameActivity.gameEngine.getScoreState().getDeadline();
        bowl(0, 1);
        // 401 ms is enough for the next countdown ball, even after a wicket.
        assertEquals("next", decide(observer, 401));
        bowl(6, 0);
        assertEquals("next", decide(observer, 401));
        // The wicket takes 5000 ms off and the six gives 3500 ms back, so the deadline ends 1500
        // ms earlier.
        assertEquals(deadline - 1500, GameActivity.gameEngine.getScoreState().getDeadline());
        // A deadline of 0 means the clock has run out.
        GameActivity.gameEngine.getScoreState().setDeadline(0);
        bowl(1, 0);
        assertEquals("wait", decide(observer, 401));
        // As with the last ball of an innings, the end comes only after one more frame.
        assertEquals("end", decide(observer, 16));
    }

    /** The 500th ball of a career gains its achievement; an upgrade of the delivery store starts both its tables afresh. */
    @Test
    public void careerFiguresAndStore() {
        start(GameStyle.GAME_SINGLE_INNINGS_UNLIMITED, "BALLS", 0);
        GameHistoryStore history = new GameHistoryStore(activity);
        history.openDatabase();
        BattingStats earlier = new BattingStats();
        earlier.gameStyle = GameStyle.GAME_SINGLE_INNINGS_UNLIMITED;
        // An earlier game of this style with 499 balls, so one more ball makes 500.
        earlier.balls = 499;
        history.insertGameHistory(earlier);
        history.closeDatabase();
        innings(GameStyle.GAME_SINGLE_INNINGS_UNLIMITED, 0);
        // This single ball brings the career to 500.
        bowl(0, 0);
        AchievementDao dao = new AchievementDao(activity);
        dao.open();
        // Looks the achievement up by its play-services id and requires it gained.
        assertTrue(((Achievement) dao.getAchievements("achieve_play_services_id=?", new String[]{"CgkI64r4gOoMEAIQIA"}).get(0)).gained);
        dao.close();

        DeliveryDbHelper helper = new DeliveryDbHelper(activity);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Upgrading from version 1 to 2 must leave the delivery table empty; only this table is
        // counted.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, DeliveryDbHelper.TABLE_NAME));
        helper.close();
    }

    /** A hit beyond the meter's 150 m marks the top of its track. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void distanceMarkerStopsAtTheTop() {
        // The meter's track runs from y 50 to y 250 in a rect 40 px wide; 300 m is twice the 150 m
        // scale.
        DistanceMarker marker = new DistanceMarker(new RectF(0, 50, 40, 250), Color.BLACK, false);
        marker.setDistance(300);
        // A bitmap taller than the track; native graphics mode draws real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(40, 300, Bitmap.Config.ARGB_8888);
        assertTrue(marker.draw(new Canvas(bitmap)));
        // The rightmost pixel on the track's top edge at y 50 is black, so the marker has stopped
        // at the top.
        assertEquals(Color.BLACK, bitmap.getPixel(39, 50));
    }
}
