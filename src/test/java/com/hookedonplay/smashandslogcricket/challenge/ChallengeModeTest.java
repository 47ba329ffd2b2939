/*
 * Plays challenge mode from the main menu: a level grid lists challenges whose tiles show stars
 * taken from results stored in ChallengeDao. play() does not bat; it feeds BallEvents straight
 * into the engine's recordBall on a worker thread, then steps frames until the challenge-over
 * panel shows. The test checks star ratings, an achievement unlock, that five stored results open
 * level 2, and that a failed challenge offers a retry and keeps the earlier stored result. reset()
 * clears the static engine, challenge manager and game style before and after each test.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameLoadActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GameStyle;
import com.hookedonplay.smashandslogcricket.app.EngineFrames;
import com.hookedonplay.smashandslogcricket.app.GameView;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.mainmenu.MainmenuActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ChallengeModeTest {
    /**
     * Single worker thread; each recordBall is submitted and waited on, so balls are recorded in
     * order off the main thread.
     */
    ExecutorService worker = Executors.newSingleThreadExecutor();
    GameActivity activity;

    @Before
    @After
    public void reset() {
        GameActivity.gameEngine = null;
        GameActivity.challengeManager = null;
        GameSettings.setStyle(GameStyle.GAME_TIMED_60);
    }

    void frame(GameView view) throws Exception {
        EngineFrames.frame(view);
    }

    /**
     * Touches the target's centre in screen coordinates but dispatches to `on`, which then routes
     * the event; for example, a target at (100, 200) sized 80×40 gets a tap at (140, 220).
     */
    void tapCentre(View target, View on) {
        int[] loc = new int[2];
        target.getLocationOnScreen(loc);
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                loc[0] + target.getWidth() / 2f, loc[1] + target.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    ChallengeViewItem item(int id) {
        return (ChallengeViewItem) activity.findViewById(id);
    }

    String heading() {
        return ((TextView) activity.findViewById(R.id.textHeadingLevel)).getText().toString();
    }

    /** Taps a level tile of the grid. */
    void level(int level) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The grid position is level − 1, so level 1 is tile 0; no clicked view is passed.
        grid.performItemClick(null, level - 1, level - 1);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a challenge of the list, starts play and bats the given deliveries (runs, or -1 out). */
    GameView play(int itemId, int... balls) throws Exception {
        tapCentre(item(itemId), activity.getWindow().getDecorView());
        GameView view = (GameView) activity.findViewById(R.id.gameSurfaceCanvas);
        // A fixed 1280×720 surface; the tap at (640, 360) is its centre and starts play.
        view.surfaceChanged(view.getHolder(), 0, 1280, 720);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 640, 360, 0));
        for (int runs : balls) {
            BallEvent ball = new BallEvent();
            // A value of −1 becomes a wicket with 0 runs; otherwise the value is the runs.
            // distance is runs × 15, so a six travels 90.
            ball.runs = Math.max(runs, 0);
            ball.distance = runs * 15;
            ball.wicket = runs < 0 ? 1 : 0;
            worker.submit(() -> GameActivity.gameEngine.recordBall(ball, activity)).get();
        }
        View over = activity.findViewById(R.id.challengeOverPanel);
        // Up to 300 frames are allowed for the panel to show; the assertion below fails if it
        // never does.
        for (int i = 0; i < 300 && over.getVisibility() != View.VISIBLE; i++) {
            frame(view);
        }
        assertEquals(View.VISIBLE, over.getVisibility());
        // Every recorded event must count as one ball, wicket or not.
        assertEquals(balls.length, GameActivity.gameEngine.getScoreState().getBallCount());
        return view;
    }

    int stars(int itemId) {
        // The star image is identified by the resource id it was created from, which is compared
        // with getStarDrawable(n).
        return shadowOf(((ImageView) item(itemId).findViewById(R.id.imageStars)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void levelOneChallengeFromMenu() throws Exception {
        MainmenuActivity menu = Robolectric.buildActivity(MainmenuActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // four level-1 results stored earlier, one star each
        ChallengeDao dao = new ChallengeDao(menu);
        dao.open();
        // Results for challenges 2 to 5 of level 1, each with value 1/3.
        for (int id = 2; id <= 5; id++) dao.saveResult(id, 1, 1 / 3.0);
        dao.close();
        assertTrue(menu.findViewById(R.id.imageChallenge).performClick());
        GameLoadActivity load = Robolectric.buildActivity(GameLoadActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        activity = Robolectric.buildActivity(GameActivity.class, shadowOf(load).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("Level: BACKYARD", heading());
        assertEquals("Run Machine", item(R.id.challenge1).getChallenge().getName());
        // challenge1 has no stored result and shows 0 stars; challenge2 shows the 1 star of its
        // stored result.
        assertEquals(GenericFunctions.getStarDrawable(0), stars(R.id.challenge1));
        assertEquals(GenericFunctions.getStarDrawable(1), stars(R.id.challenge2));
        // With only four results, level 2 stays closed and the heading remains at level 1.
        level(2);
        assertEquals("Level: BACKYARD", heading());

        // four sixes in four balls: 24 runs of 20, three stars
        GameView view = play(R.id.challenge1, 6, 6, 6, 6);
        assertEquals("Run Machine", ((TextView) activity.findViewById(R.id.challengeOverPanel).findViewById(R.id.textName)).getText().toString());
        assertEquals("RUN MACHINE", ((TextView) activity.findViewById(R.id.textModeTitle)).getText().toString());
        tapCentre(activity.findViewById(R.id.textChallengeOverMenu), view);
        // Idles three seconds of main-looper time so delayed posts complete and the list shows
        // again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(3, item(R.id.challenge1).starCount);
        assertEquals(GenericFunctions.getStarDrawable(3), stars(R.id.challenge1));
        AchievementDao achievements = new AchievementDao(activity);
        achievements.open();
        // Completing the challenge must mark this achievement as gained in the local store.
        assertTrue(((Achievement) achievements.getAchievements("achieve_play_services_id=?", new String[]{"CgkI64r4gOoMEAIQPg"}).get(0)).gained);
        achievements.close();

        // five results: level 2 opens with its own challenges
        level(2);
        assertEquals("Level: BEACH", heading());
        assertEquals("Long Ball", item(R.id.challenge1).getChallenge().getName());
        assertEquals(2, item(R.id.challenge1).getChallenge().getLevel());

        // out first ball: the challenge fails and offers a retry of the same challenge
        level(1);
        view = play(R.id.challenge2, -1);
        // A touch near the bottom-left of the 1280×720 surface, where the failed challenge's retry
        // control sits, starts the same challenge again.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 700, 0));
        ShadowLooper.idleMainLooper();
        GameView retry = (GameView) activity.findViewById(R.id.gameSurfaceCanvas);
        assertNotSame(view, retry);
        assertEquals("Big Hitter", GameActivity.challengeManager.getChallenge().getName());
        assertEquals(0, GameActivity.gameEngine.getScoreState().getBallCount());
        dao = new ChallengeDao(activity);
        dao.open();
        // The failed attempt leaves challenge 2's stored level-1 result at 1/3.
        assertEquals(1 / 3.0, dao.getResult(2, 1), 1e-9);
        dao.close();
    }
}
