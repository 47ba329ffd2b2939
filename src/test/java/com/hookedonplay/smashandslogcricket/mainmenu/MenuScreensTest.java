/*
 * Tests the main menu screens: options and their persistence, the about screen, statistics after
 * three innings, Play Games sign-in, the rate prompt, and back navigation. Static state survives
 * between activities and tests, so reset runs both before and after each test. It clears the shown
 * screen, the rate library's singleton, the settings, the engine, game settings and the static
 * Games.unlockedAchievements list. The start and click helpers idle the looper for two seconds, so
 * animations and posted work finish before views are read. Innings are stored through a
 * GameActivity's own ScoreTracker calls, and the menu is then recreated, so it reads the stored
 * results as it would after a real game.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameLoadActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GameStyle;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.storage.Achievement;
import com.hookedonplay.smashandslogcricket.storage.AchievementDao;
import com.hookedonplay.smashandslogcricket.storage.BallEvent;
import com.hookedonplay.smashandslogcricket.ui.CustomBarChartView;
import com.hookedonplay.smashandslogcricket.ui.HistoryChartType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MenuScreensTest {
    ActivityController<MainmenuActivity> controller;
    MainmenuActivity activity;

    /**
     * Reads a declared field by reflection and writes value first when set is true. Pass a null
     * target for a static field.
     */
    static Object field(Class<?> owner, Object target, String name, Object value, boolean set) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        if (set) f.set(target, value);
        return f.get(target);
    }

    @Before
    @After
    public void reset() throws Exception {
        // The list of submitted achievements is static, and the logout test checks it by exact
        // contents.
        Games.unlockedAchievements.clear();
        // statics that outlive an activity: the screen shown, and the rate library's singleton (it holds the old application)
        field(MainmenuActivity.class, null, "currentScreen", null, true);
        field(hotchemi.android.rate.AppRate.class, null, "singleton", null, true);
        MainmenuActivity.settings = null;
        GameActivity.gameEngine = null;
        GameSettings.setStyle(GameStyle.GAME_TIMED_60);
        // A ball limit of 0 and 60 seconds match the timed-60 style restored on the line above.
        GameSettings.setBallLimit(0);
        GameSettings.setTimeLimit(60);
        GameSettings.setPlayServicesOn(false);
    }

    MainmenuActivity start() {
        controller = Robolectric.buildActivity(MainmenuActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean shown(String tag) {
        // A tag with no fragment added fails with an exception, not false.
        return !activity.getFragmentManager().findFragmentByTag(tag).isHidden();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    boolean signedIn() throws Exception {
        // playServices is private, so it is read by reflection on each call to see the current
        // sign-in state.
        return ((PlayServicesHelper) field(MainmenuActivity.class, activity, "playServices", null, false)).isSignedIn();
    }

    /** A 5-over game started from the menu, as the innings buttons start it. */
    GameActivity fiveOverGame() {
        // The loader starts GameActivity, so both are built in turn from the started intents, as
        // in a real launch.
        click(R.id.imageInnings);
        click(R.id.imageInningsGameFive);
        Intent load = shadowOf(activity).getNextStartedActivity();
        Activity loader = Robolectric.buildActivity(GameLoadActivity.class, load).setup().get();
        return Robolectric.buildActivity(GameActivity.class, shadowOf(loader).getNextStartedActivity()).setup().get();
    }

    /** One innings stored through the game's own calls: its balls, then the save at game over. */
    static void innings(GameActivity game, int... runs) {
        ScoreTracker tracker = new ScoreTracker(game);
        for (int r : runs) {
            BallEvent ball = new BallEvent();
            ball.runs = Math.max(r, 0);
            ball.wicket = r < 0 ? 1 : 0;
            // Each run counts 20 m and a wicket 0 m; these values feed the distance total on the
            // statistics screen.
            ball.distance = Math.max(r, 0) * 20;
            tracker.recordBall(ball, game);
        }
        // saveProgress is passed true when any ball took a wicket.
        tracker.saveProgress(tracker.countWickets() > 0);
    }

    @Test
    public void optionsCycleAndAreKept() throws Exception {
        // The vibrator must report hardware so the vibration option has an effect.
        shadowOf((Vibrator) RuntimeEnvironment.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(true);
        start();
        click(R.id.imageButtonSettings);
        assertTrue(shown(MenuOptionsFragment.getLogTag()));
        assertEquals("Sound on", text(R.id.textOptionSound));
        // The sound manager's private pool is read so the sample played as a preview can be
        // checked.
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) field(com.hookedonplay.smashandslogcricket.audio.SoundManager.class,
                activity.soundPlayer, "soundPool", null, false));
        // Sound moves from on to soft to off and back to on. Moving to soft plays the swing sample
        // as a preview; moving to off plays nothing.
        click(R.id.imageSound);
        assertEquals("Sound soft", text(R.id.textOptionSound));
        assertTrue(pool.wasResourcePlayed(R.raw.sound_hit_swing));
        pool.clearPlayed();
        click(R.id.imageSound);
        assertEquals("Sound off", text(R.id.textOptionSound));
        assertFalse(pool.wasResourcePlayed(R.raw.sound_hit_swing));
        click(R.id.imageOptionVibration);
        assertEquals("Vibration off", text(R.id.textOptionVibration));
        click(R.id.imageOptionScoreFormat);
        assertEquals("Score shown as runs/wickets", text(R.id.textOptionScoreFormat));
        // after a restart each is kept and shown
        controller.pause().stop().destroy();
        start();
        click(R.id.imageButtonSettings);
        assertEquals("Sound off", text(R.id.textOptionSound));
        assertEquals("Vibration off", text(R.id.textOptionVibration));
        assertEquals("Score shown as runs/wickets", text(R.id.textOptionScoreFormat));
        click(R.id.imageSound);
        assertEquals("Sound on", text(R.id.textOptionSound));
        click(R.id.imageOptionVibration);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals("Vibration on", text(R.id.textOptionVibration));
        // Turning vibration back on gives a 200 ms buzz.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void aboutShowsVersionCreditsAndEmail() {
        start();
        assertTrue(activity.findViewById(R.id.imageButtonAbout).performClick());
        // The letter animation starts on the click itself, before the looper runs.
        assertNotNull(activity.findViewById(R.id.letterY).getAnimation());
        ShadowLooper.idleMainLooper();
        assertTrue(shown(MenuAboutFragment.getFragmentTag()));
        assertEquals("Version 1.0", text(R.id.textVersion));
        // the credit goes to the switcher's next view (Robolectric's switcher shadow keeps its own index)
        ViewGroup credits = (ViewGroup) activity.findViewById(R.id.textSwitcher);
        // Child 1 is the switcher's next view, where each new credit is set.
        assertEquals("Cricket batting game\n", ((TextView) credits.getChildAt(1)).getText().toString());
        // After three seconds the next credit has replaced the first.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Tap to swing the bat\n", ((TextView) credits.getChildAt(1)).getText().toString());
        ViewGroup about = (ViewGroup) credits.getParent();
        // The last child of the about layout starts a mailto SENDTO intent.
        assertTrue(about.getChildAt(about.getChildCount() - 1).performClick());
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void statisticsButtonAfterThreeInningsShowsTotals() {
        start();
        GameActivity game = fiveOverGame();
        innings(game, 4, 6, 1, -1);
        innings(game, 6, 6, -1);
        controller.pause().stop().destroy();
        start();
        // Two stored innings leave the statistics button hidden; the third makes it visible.
        assertEquals(View.GONE, visibility(R.id.imageButtonStats));
        innings(game, 2, -1);
        controller.pause().stop().destroy();
        start();
        assertEquals(View.VISIBLE, visibility(R.id.imageButtonStats));
        click(R.id.imageButtonStats);
        assertTrue(shown(MenuStatsFragment.getFragmentTag()));
        // Runs are 11 + 12 + 2 = 25 over 4 + 3 + 2 = 9 balls, wicket balls included. There are
        // three sixes and one four, and 25 runs at 20 m each make 500 m.
        assertEquals("Runs: 25", text(R.id.textTotalRuns));
        assertEquals("Balls faced: 9", text(R.id.textTotalBalls));
        assertEquals("Sixes: 3", text(R.id.textTotalSixes));
        assertEquals("Fours: 1", text(R.id.textTotalFours));
        assertEquals("Distance hit: 500m", text(R.id.textTotalDistance));
        assertEquals(View.VISIBLE, visibility(R.id.viewStatsChart));
        // The history chart has one bar per stored innings, three here.
        assertEquals(3, ((com.androidplot.xy.XYPlot) activity.findViewById(R.id.barChartHistory)).getSeriesSet().iterator().next().size());
        // a chart whose first load has no type loads nothing
        assertEquals(0, new CustomBarChartView(activity, null).loadChart(activity, HistoryChartType.HISTORY_CHART_NONE));
    }

    @Test
    public void playGamesSignInBoardsAchievementsAndLogout() throws Exception {
        start();
        // The menu starts signed in, so the login image is hidden and the boards open directly.
        assertTrue(signedIn());
        assertEquals(View.INVISIBLE, visibility(R.id.imageLogin));
        click(R.id.imageButtonLeaderboards);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.imageButtonAchievements);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.imageLogout);
        assertFalse(signedIn());
        assertEquals(View.VISIBLE, visibility(R.id.imageLogin));
        assertEquals(View.INVISIBLE, visibility(R.id.imageLogout));
        // When signed out, the achievements button starts nothing and shows the login dialog
        // instead.
        click(R.id.imageButtonAchievements);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, visibility(R.id.layoutLoginDialog));
        // The first child of the dialog's inner layout signs in and closes the dialog.
        assertTrue(((ViewGroup) activity.findViewById(R.id.layoutLoginDialogInner)).getChildAt(0).performClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(signedIn());
        assertEquals(View.GONE, visibility(R.id.layoutLoginDialog));
        assertEquals(View.INVISIBLE, visibility(R.id.imageLogin));
        assertEquals(View.VISIBLE, visibility(R.id.imageLogout));
        // Stopping the menu signs out, and starting and resuming it signs back in.
        controller.pause().stop();
        assertFalse(signedIn());
        controller.start().resume();
        assertTrue(signedIn());
        // a game played signed out stores its achievement as gained; back in the menu it is submitted
        click(R.id.imageLogout);
        GameActivity game = fiveOverGame();
        controller.pause().stop();
        // While the menu is stopped and signed out, the unlock is stored as gained but not
        // submitted.
        game.unlockAchievement("CgkI64r4gOoMEAIQHw");
        assertTrue(Games.unlockedAchievements.isEmpty());
        controller.start().resume();
        // On resume the stored unlock is submitted once, and its row is marked processed.
        assertEquals(List.of("CgkI64r4gOoMEAIQHw"), Games.unlockedAchievements);
        AchievementDao dao = new AchievementDao(activity);
        dao.open();
        assertTrue(((Achievement) dao.getAchievements("achieve_play_services_id=?", new String[]{"CgkI64r4gOoMEAIQHw"}).get(0)).processed);
        dao.close();
    }

    @Test
    public void ratePromptOnFirstCreation() {
        Context app = RuntimeEnvironment.getApplication();
        // The rate library's preferences are seeded with an install 11 days old and 11 launches,
        // which this test expects to bring up the prompt at start.
        app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 11 * 24 * 3600 * 1000L)
                .putInt("android_rate_launch_times", 11).commit();
        start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The neutral button's value, logged under the MainmenuActivity tag, shows that the click
        // reached the menu's listener.
        assertTrue(ShadowLog.getLogsForTag("MainmenuActivity").stream().anyMatch(l -> l.msg.equals("" + AlertDialog.BUTTON_NEUTRAL)));
        ShadowAlertDialog.reset();
        // A recreated activity is not a first creation, so no new dialog appears.
        controller.recreate();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeBackAndSubMenus() {
        start();
        // the footer's opening spin has finished on every button, so each is drawn
        for (int id : new int[]{R.id.imageButtonAbout, R.id.imageButtonSettings, R.id.imageButtonLeaderboards, R.id.imageButtonAchievements}) {
            // Two idle seconds let each footer button's opening spin finish and clear its
            // animation.
            assertNull(activity.findViewById(id).getAnimation());
        }
        click(R.id.imageInnings);
        assertEquals(View.VISIBLE, visibility(R.id.layoutInningsLength));
        // Signed out, the leaderboards button shows the login dialog over the innings length
        // panel.
        click(R.id.imageLogout);
        click(R.id.imageButtonLeaderboards);
        assertEquals(View.VISIBLE, visibility(R.id.layoutLoginDialog));
        // The first back press closes only the login dialog; the second closes the innings length
        // panel and brings back the menu buttons.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, visibility(R.id.layoutLoginDialog));
        assertEquals(View.VISIBLE, visibility(R.id.layoutInningsLength));
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.layoutInningsLength));
        assertEquals(View.VISIBLE, visibility(R.id.layoutMenuButtons));
        click(R.id.imageCountdown);
        assertEquals(View.VISIBLE, visibility(R.id.layoutCountdownLength));
        click(R.id.imageCountdownBack);
        assertEquals(View.VISIBLE, visibility(R.id.layoutMenuButtons));
        click(R.id.imageButtonSettings);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shown(MenuBodyFragment.getLogTag()));
        assertFalse(shown(MenuOptionsFragment.getLogTag()));
        click(R.id.imageButtonAbout);
        Fragment about = activity.getFragmentManager().findFragmentByTag(MenuAboutFragment.getFragmentTag());
        // The about screen's home image returns to the menu body.
        assertTrue(about.getView().findViewById(R.id.imageHome).performClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shown(MenuBodyFragment.getLogTag()));
        activity.onBackPressed();
        // Back from the menu body finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
