/*
 * Robolectric tests of practice-mode rules, run on one GameActivity that start() launches before
 * each test. An intent asking for the practice style with play services on goes to
 * GameLoadActivity, and the intent that activity starts opens the game. The PracticeDetailsView
 * panel writes into the engine's BowlerManager: bowler type and speed, ball override, and the
 * speed, form and skill meters. The tests read the results back from the manager, from overlay
 * fields through reflection, and from the static lists on Games. The engine, the style, those
 * lists and the leaderboard are all static, so start() and reset() clear them around every test.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.games.Games;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameLoadActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GameStyle;
import com.hookedonplay.smashandslogcricket.ballpath.BallType;
import com.hookedonplay.smashandslogcricket.overlay.BowlerDetailsOverlay;
import com.hookedonplay.smashandslogcricket.overlay.OverlayTicker;
import com.hookedonplay.smashandslogcricket.scoring.BowlerManager;
import com.hookedonplay.smashandslogcricket.scoring.BowlerType;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.storage.BallEvent;
import com.hookedonplay.smashandslogcricket.storage.Bowler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PracticeRulesTest {
    GameActivity activity;
    PracticeDetailsView panel;
    BowlerManager bowlers;
    /**
     * Counts GAMEEVENT_BOWLER_UPDATED events; tests compare it before and after a selection.
     */
    int bowlerUpdates;

    @Before
    public void start() {
        // Cleared before launching, so that nothing left from another test counts here.
        Games.unlockedAchievements.clear();
        Games.submittedScores.clear();
        ScoreTracker.leaderboard = null;
        Intent intent = new Intent();
        // The style is passed as an extra keyed by the enum's toString, with the value 1.
        intent.putExtra(GameStyle.GAME_PRACTICE.toString(), 1);
        intent.putExtra("PLAY_SERVICES", true);
        GameLoadActivity load = Robolectric.buildActivity(GameLoadActivity.class, intent).setup().get();
        // GameActivity is built from the intent that GameLoadActivity started.
        activity = Robolectric.buildActivity(GameActivity.class, shadowOf(load).getNextStartedActivity()).setup().get();
        panel = (PracticeDetailsView) activity.findViewById(R.id.practiceBowlerType);
        bowlers = GameActivity.gameEngine.getOverTracker();
        GameActivity.gameEngine.addObserver((o, e) -> bowlerUpdates += e == GameEvent.GAMEEVENT_BOWLER_UPDATED ? 1 : 0);
    }

    @After
    public void reset() {
        Games.unlockedAchievements.clear();
        Games.submittedScores.clear();
        ScoreTracker.leaderboard = null;
        GameSettings.setStyle(GameStyle.GAME_TIMED_60);
        GameSettings.setPlayServicesOn(false);
        GameActivity.gameEngine = null;
    }

    static String text(Object overlay, String hotspot) throws Exception {
        // Two steps of reflection: the named hotspot field of the overlay, then that object's text
        // field. Both must be declared on their runtime classes.
        Field f = overlay.getClass().getDeclaredField(hotspot);
        f.setAccessible(true);
        Object spot = f.get(overlay);
        Field t = spot.getClass().getDeclaredField("text");
        t.setAccessible(true);
        return (String) t.get(spot);
    }

    void showPanel() {
        panel.setActivity(activity);
        // Idling after showing the panel lets the spinner setup it posts run before a test selects
        // anything.
        panel.setPanelVisible(true);
        ShadowLooper.idleMainLooper();
    }

    Spinner spinner(int id) {
        return (Spinner) activity.findViewById(id);
    }

    void select(int id, int position) {
        spinner(id).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** A bowler type sets its speed and lists its own six balls; a ball type sets the override. */
    @Test
    public void bowlerAndBallChoices() throws Exception {
        showPanel();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Each row holds the bowler type, its speed, the label at spinner position 1, and the ball
        // that position 6 selects. For example, medium gives speed 0.5, "Bowl Full offside" and
        // the medium short ball at the stumps.
        Object[][] cases = {{BowlerType.BOWLER_MEDIUM, 0.5f, "Bowl Full offside", BallType.BALLTYPE_MEDIUM_SHORT_STUMPS},
                {BowlerType.BOWLER_LEG_SPIN, 0.35f, "Bowl Length stumps", BallType.BALLTYPE_LEG_SPIN_FLIPPER_OFFSIDE},
                {BowlerType.BOWLER_FAST, 0.8f, "Bowl Full offside", BallType.BALLTYPE_FAST_SHORT_STUMPS},
                {BowlerType.BOWLER_OFF_SPIN, 0.35f, "Bowl Length stumps", BallType.BALLTYPE_OFF_SPIN_DOOSRA_OFFSIDE}};
        for (Object[] k : cases) {
            // The pending reset is cleared first, so the check below proves this selection set it.
            bowlers.setPendingReset(false);
            int updates = bowlerUpdates;
            select(R.id.spinnerBowlerType, ((BowlerType) k[0]).ordinal());
            assertEquals(k[0], bowlers.getCurrentBowler().type);
            assertEquals((float) k[1], bowlers.getCurrentBowler().speed, 1e-6);
            assertTrue(bowlers.isPendingReset());
            // 7 items: Random at position 0, then the bowler's six balls.
            assertEquals(7, spinner(R.id.spinnerBallType).getCount());
            assertEquals(activity.getString(R.string.bowl_ball_type_random), spinner(R.id.spinnerBallType).getItemAtPosition(0));
            assertEquals(k[2], spinner(R.id.spinnerBallType).getItemAtPosition(1));
            // Position 6 is the last of the six balls; it becomes the override, and chooseBallType
            // returns it.
            select(R.id.spinnerBallType, 6);
            assertEquals(k[3], bowlers.getOverrideBallType());
            assertEquals(k[3], bowlers.chooseBallType());
            assertTrue(bowlerUpdates > updates);
        }
        // shown again: the same bowler keeps a speed set since, and the chosen ball stays selected
        bowlers.getCurrentBowler().speed = 0.6f;
        showPanel();
        assertEquals(0.6f, bowlers.getCurrentBowler().speed, 1e-6);
        assertEquals(6, spinner(R.id.spinnerBallType).getSelectedItemPosition());
        assertEquals(BallType.BALLTYPE_OFF_SPIN_DOOSRA_OFFSIDE, bowlers.getOverrideBallType());
        select(R.id.spinnerBallType, 0);
        assertNull(bowlers.getOverrideBallType());
        panel.setPanelVisible(false);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // Outside practice, setPanelVisible(true) leaves the panel INVISIBLE.
        GameSettings.setStyle(GameStyle.GAME_SINGLE_INNINGS_5);
        panel.setPanelVisible(true);
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    /** Random draws only the bowler's own six types; an override replaces every draw. */
    @Test
    public void ballTypeDraws() {
        BowlerType[] types = {BowlerType.BOWLER_FAST, BowlerType.BOWLER_OFF_SPIN, BowlerType.BOWLER_LEG_SPIN};
        // Each entry is the first of a bowler's six BallType constants. The bowler's own set is
        // six consecutive ordinals starting there, so the enum must keep each bowler's balls next
        // to each other.
        BallType[] first = {BallType.BALLTYPE_FAST_FULL_OFFSIDE, BallType.BALLTYPE_OFF_SPIN_LENGTH_STUMPS, BallType.BALLTYPE_LEG_SPIN_LENGTH_STUMPS};
        for (int i = 0; i < types.length; i++) {
            bowlers.getCurrentBowler().type = types[i];
            Set<BallType> drawn = new HashSet<>();
            // The sets compare equal only if all six own types were drawn at least once in 300
            // tries and no other type appeared.
            for (int n = 0; n < 300; n++) drawn.add(bowlers.chooseBallType());
            Set<BallType> own = new HashSet<>();
            for (int n = 0; n < 6; n++) own.add(BallType.values()[first[i].ordinal() + n]);
            assertEquals(own, drawn);
        }
        bowlers.setOverrideBallType(BallType.BALLTYPE_FAST_SHORT_STUMPS);
        for (int n = 0; n < 20; n++) assertEquals(BallType.BALLTYPE_FAST_SHORT_STUMPS, bowlers.chooseBallType());
        // An override draw is also recorded as the last ball type.
        assertEquals(BallType.BALLTYPE_FAST_SHORT_STUMPS, bowlers.getLastBallType());
    }

    /** The meters write speed (clamped by bowler type, with a pending reset), form and skill. */
    @Test
    public void meters() {
        showPanel();
        select(R.id.spinnerBowlerType, BowlerType.BOWLER_OFF_SPIN.ordinal());
        // For each meter, the first value is expected for a touch at the top (y = 0) and the
        // second for a touch at the bottom. Off spin limits speed to 0.8 and 0.2; form and skill
        // run from 1 down to 0.
        float[][] expect = {{0.8f, 0.2f}, {1, 0}, {1, 0}};
        int[] ids = {R.id.speedMeter, R.id.formMeter, R.id.skillMeter};
        for (int i = 0; i < ids.length; i++) {
            BarMeterView meter = (BarMeterView) activity.findViewById(ids[i]);
            // The meter must be laid out with a non-zero height, both to make the bitmap and for
            // the touch at the bottom edge.
            assertTrue(meter.getHeight() > 0);
            meter.draw(new Canvas(Bitmap.createBitmap(meter.getWidth(), meter.getHeight(), Bitmap.Config.ARGB_8888)));
            for (int end = 0; end < 2; end++) {
                bowlers.setPendingReset(false);
                float y = end == 0 ? 0 : meter.getHeight();
                meter.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
                meter.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
                Bowler b = bowlers.getCurrentBowler();
                assertEquals(expect[i][end], i == 0 ? b.speed : i == 1 ? b.form : b.skill, 1e-6);
                // Only the speed meter sets the pending reset; form and skill leave it off.
                assertEquals(i == 0, bowlers.isPendingReset());
            }
        }
        select(R.id.spinnerBowlerType, BowlerType.BOWLER_FAST.ordinal());
        BarMeterView speed = (BarMeterView) activity.findViewById(R.id.speedMeter);
        speed.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, speed.getHeight(), 0));
        speed.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, speed.getHeight(), 0));
        // A touch at the bottom gives a fast bowler 0.5 instead of off spin's 0.2, so the limit
        // depends on the bowler type.
        assertEquals(0.5f, bowlers.getCurrentBowler().speed, 1e-6);
    }

    /** The overlay shows the bowler type and the chosen ball or Random; the ticker follows the check box. */
    @Test
    public void overlaysShowTheChoice() throws Exception {
        bowlers.getCurrentBowler().type = BowlerType.BOWLER_LEG_SPIN;
        bowlers.setOverrideBallType(BallType.BALLTYPE_LEG_SPIN_FLIPPER_STUMPS);
        // The overlay is built after the type and override are set, and its labels reflect them
        // straight away.
        BowlerDetailsOverlay details = new BowlerDetailsOverlay(activity, 1280, 720, 0, 0);
        assertEquals("Leg spin", text(details, "typeLabel"));
        assertEquals("Flipper stumps", text(details, "nameLabel"));
        bowlers.setOverrideBallType(null);
        // A GAMEEVENT_SIX leaves the label alone. Only GAMEEVENT_BOWLER_UPDATED refreshes it, and
        // with no override it then shows "Random".
        details.update(GameActivity.gameEngine, GameEvent.GAMEEVENT_SIX);
        assertEquals("Flipper stumps", text(details, "nameLabel"));
        details.update(GameActivity.gameEngine, GameEvent.GAMEEVENT_BOWLER_UPDATED);
        assertEquals("Random", text(details, "nameLabel"));

        bowlers.setOverrideBallType(BallType.BALLTYPE_LEG_SPIN_FLIPPER_STUMPS);
        // Draws one ball, so the last ball type the ticker shows is the flipper at the stumps.
        bowlers.chooseBallType();
        showPanel();
        // Unchecking the box stores false under showBallTypeKey, and the ticker then shows no ball
        // type.
        panel.findViewById(R.id.checkBoxShowBallType).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PracticeDetailsView.showBallTypeKey, true));
        OverlayTicker ticker = new OverlayTicker(activity, 1280, 720);
        ticker.refresh();
        assertEquals("", text(ticker, "messageText"));
        panel.findViewById(R.id.checkBoxShowBallType).performClick();
        ticker.refresh();
        // Checking it again brings back the type label followed by the ball label.
        assertEquals("Leg spin Flipper stumps", text(ticker, "messageText"));
    }

    /** Practice keeps the bowler's form and records no achievement or leaderboard score. */
    @Test
    public void practiceRecordsNoFormNoAchievementsNoScores() {
        // Pass 0 runs in practice. Pass 1 runs after switching to the unlimited innings style on
        // the same engine. Each pass records ten sixes of distance 130.
        for (int pass = 0; pass < 2; pass++) {
            bowlers.getCurrentBowler().form = 0.5f;
            for (int n = 0; n < 10; n++) {
                BallEvent six = new BallEvent();
                six.runs = 6;
                six.distance = 130;
                GameActivity.gameEngine.recordBall(six, activity);
            }
            ShadowLooper.idleMainLooper();
            boolean practice = pass == 0;
            // In practice the form stays at 0.5 and no score or achievement is sent. In the second
            // pass all three must change.
            assertEquals(practice, bowlers.getCurrentBowler().form == 0.5f);
            assertEquals(practice, Games.submittedScores.isEmpty());
            assertEquals(practice, Games.unlockedAchievements.isEmpty());
            // Switched at the end of pass 0, so that pass 1 plays as an ordinary innings.
            GameSettings.setStyle(GameStyle.GAME_SINGLE_INNINGS_UNLIMITED);
        }
    }
}
