/*
 * End-to-end Robolectric test of practice mode. It goes from the menu's Practice button through
 * GameLoadActivity into GameActivity, then drives the GameView frame by frame with EngineFrames
 * and synthetic taps. An observer on the static engine appends the type of each bowled ball to
 * bowled, and bowl() collects every ticker text into ticker. From these the test checks that a
 * ball type picked in the practice panel is used for the next balls, that going back to random
 * gives several off-spin types, and that no over or game-over panel ever appears. reset() puts the
 * static style and engine back.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameLoadActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GameStyle;
import com.hookedonplay.smashandslogcricket.app.EngineFrames;
import com.hookedonplay.smashandslogcricket.app.GameView;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.ballpath.BallType;
import com.hookedonplay.smashandslogcricket.mainmenu.MainmenuActivity;
import com.hookedonplay.smashandslogcricket.scoring.BowlerType;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PracticeModeTest {
    GameActivity activity;
    GameView view;
    /**
     * Holds ball types in bowling order. Index 0 is the ball bowled before the panel is first
     * opened.
     */
    final List<BallType> bowled = new ArrayList<>();
    /**
     * Every distinct ticker text seen while bowling.
     */
    final Set<String> ticker = new HashSet<>();

    @After
    public void reset() {
        GameSettings.setStyle(GameStyle.GAME_TIMED_60);
        GameActivity.gameEngine = null;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the named field must be
        // declared there and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    void frame() throws Exception {
        EngineFrames.frame(view);
    }

    void tap(float x, float y) {
        // Sends only ACTION_DOWN, with no matching ACTION_UP, then idles so the UI work it posts
        // runs.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the bowler details overlay (below the ticker, at the left) and checks the panel shows. */
    void openPanel() {
        // Converts 80 by 92 density-independent units into pixels; at a density of 2 the tap lands
        // at (160, 184).
        float d = (float) GenericFunctions.getDensity();
        tap(80 * d, 92 * d);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.practiceBowlerType).getVisibility());
    }

    void closePanel() {
        // (1200, 700) is in the lower right of the 1280×720 surface, away from the panel, and the
        // tap closes the panel.
        tap(1200, 700);
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.practiceBowlerType).getVisibility());
    }

    void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** Plays until n more balls are bowled, batting now and then; an over or game-over panel fails. */
    void bowl(int n) throws Exception {
        // Follows overlays, then headerOverlay, then messageText through reflection; the text is
        // read again on every frame.
        Object tickerText = field(field(field(view, "overlays"), "headerOverlay"), "messageText");
        int target = bowled.size() + n;
        // The 4000-frame cap makes a stalled game fail at the assertEquals below instead of
        // looping forever.
        for (int i = 0; i < 4000 && bowled.size() < target; i++) {
            frame();
            // Taps to bat on frames 20, 60, 100 and so on, once every 40 frames.
            if (i % 40 == 20) tap(900, 400);
            assertNotEquals(View.VISIBLE, activity.findViewById(R.id.overInfoPanel).getVisibility());
            assertNotEquals(View.VISIBLE, activity.findViewById(R.id.gameOverPanel).getVisibility());
            ticker.add("" + field(tickerText, "text"));
        }
        assertEquals(target, bowled.size());
    }

    @Test
    public void practiceSetsBowlerAndBallAndNeverEnds() throws Exception {
        MainmenuActivity menu = Robolectric.buildActivity(MainmenuActivity.class).setup().get();
        menu.findViewById(R.id.imagePractice).performClick();
        Intent load = shadowOf(menu).getNextStartedActivity();
        Intent game = shadowOf(Robolectric.buildActivity(GameLoadActivity.class, load).setup().get()).getNextStartedActivity();
        activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        assertTrue(GameSettings.isPractice());
        view = (GameView) activity.findViewById(R.id.gameSurfaceCanvas);
        // Gives the view a 1280×720 size by hand; all tap coordinates in this test assume that
        // size.
        view.surfaceChanged(view.getHolder(), 0, 1280, 720);
        // the type of each ball as it is recorded
        GameActivity.gameEngine.addObserver((o, e) -> {
            // Any event other than these four is taken as the result of one ball, and records that
            // ball's type.
            if (e != GameEvent.GAMEEVENT_BOWLER_UPDATED && e != GameEvent.GAMEEVENT_RESET
                    && e != GameEvent.GAMEEVENT_WICKET && e != GameEvent.GAMEEVENT_MILESTONE)
                bowled.add(GameActivity.gameEngine.getOverTracker().getLastBallType());
        });
        // The first tap starts play.
        tap(640, 360);
        bowl(1);

        openPanel();
        select(R.id.spinnerBowlerType, BowlerType.BOWLER_OFF_SPIN.ordinal());
        assertEquals(BowlerType.BOWLER_OFF_SPIN, GameActivity.gameEngine.getOverTracker().getCurrentBowler().type);
        // Position 5 of the ball spinner selects the off-spin armball aimed at the stumps.
        select(R.id.spinnerBallType, 5);
        closePanel();
        bowl(3);
        // Balls 1 to 3 are the ones bowled after the override was set.
        for (int i = 1; i < 4; i++) assertEquals(BallType.BALLTYPE_OFF_SPIN_ARMBALL_STUMPS, bowled.get(i));
        assertTrue(ticker.toString(), ticker.contains("Off spin Armball stumps"));

        openPanel();
        select(R.id.spinnerBallType, 0);
        // Position 0 means random, and it clears the override.
        assertNull(GameActivity.gameEngine.getOverTracker().getOverrideBallType());
        closePanel();
        bowl(8);
        // Balls 4 to 11 are the eight random ones; they must include more than one type and all be
        // off spin.
        Set<BallType> random = new HashSet<>(bowled.subList(4, 12));
        assertTrue(random.size() > 1);
        for (BallType t : random) assertTrue(t.name(), t.name().startsWith("BALLTYPE_OFF_SPIN"));
        // 1 + 3 + 8 = 12 balls pass with no over panel, so practice never ends.
        assertEquals(12, GameActivity.gameEngine.getScoreState().getBallCount());
    }
}
