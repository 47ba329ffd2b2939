/*
 * Robolectric tests of main-menu behaviour behind settings, sound, sign-in, achievements,
 * statistics and the About screen. Each test starts a new MainmenuActivity through start(), which
 * keeps the controller so a test can destroy the activity and start another one. Private objects,
 * such as the Play services helper and the sound pool, are reached through the reflection helper
 * field from MenuScreensTest. Stored rows are written straight through GameHistoryStore and
 * AchievementDao before the activity starts, so the activity reads them on creation.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameStyle;
import com.hookedonplay.smashandslogcricket.audio.SoundManager;
import com.hookedonplay.smashandslogcricket.scoring.AchievementEngine;
import com.hookedonplay.smashandslogcricket.storage.Achievement;
import com.hookedonplay.smashandslogcricket.storage.AchievementDao;
import com.hookedonplay.smashandslogcricket.storage.BattingStats;
import com.hookedonplay.smashandslogcricket.storage.GameHistoryStore;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.hookedonplay.smashandslogcricket.mainmenu.MenuScreensTest.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the menu screens rest on: settings, sound volume, sign-in failures, pending achievements, statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SettingsRulesTest {
    /**
     * Kept so the statistics test can pause, stop and destroy the first activity before starting a
     * second one.
     */
    ActivityController<MainmenuActivity> controller;
    MainmenuActivity activity;

    /**
     * Reuses the reset from MenuScreensTest, running it both before and after each test.
     */
    @Before
    @After
    public void reset() throws Exception {
        new MenuScreensTest().reset();
    }

    void start() {
        controller = Robolectric.buildActivity(MainmenuActivity.class).setup();
        activity = controller.get();
        // Two seconds of looper time let delayed work posted at startup run before the test acts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean signedIn() throws Exception {
        // Reads the activity's private playServices field and asks it whether a player is signed
        // in.
        return ((PlayServicesHelper) field(MainmenuActivity.class, activity, "playServices", null, false)).isSignedIn();
    }

    /**
     * Writes one history row of six balls with the given style, runs, distance and out flag. The
     * database is opened and closed on each call, so it is closed again by the time the activity
     * starts.
     */
    static void store(Context context, GameStyle style, int runs, int distance, boolean out) {
        BattingStats stats = new BattingStats();
        stats.gameStyle = style;
        stats.runs = runs;
        stats.balls = 6;
        stats.distance = distance;
        stats.out = out;
        GameHistoryStore store = new GameHistoryStore(context);
        store.openDatabase();
        store.insertGameHistory(stats);
        store.closeDatabase();
    }

    @Test
    public void withoutVibratorVibrationStaysNotAvailable() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator must report none before start() so the activity sees that when it is
        // created.
        shadowOf(vibrator).setHasVibrator(false);
        start();
        click(R.id.imageButtonSettings);
        assertEquals("Vibration not available", text(R.id.textOptionVibration));
        // Tapping the option when there is no vibrator does not cycle it. The label, the stored
        // setting and the vibrator all stay unchanged.
        click(R.id.imageOptionVibration);
        assertEquals("Vibration not available", text(R.id.textOptionVibration));
        assertEquals(Vibrate.VIBRATE_NOT_AVAILABLE, new SettingsManager(activity).getVibrate());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void soundVolumeFollowsTheSetting() throws Exception {
        start();
        SoundManager sound = activity.soundPlayer;
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) field(SoundManager.class, sound, "soundPool", null, false));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to 6 of its maximum. full is that fraction, the volume expected at
        // the first sound setting; for a maximum of 15 it would be 0.4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        float full = audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertTrue(full > 0);
        // At the first setting, sound 1 plays at full and sound 2, flagged true, plays at full/2.
        // After one cycleSound, the flagged sound 3 plays at full/4. After a second cycleSound,
        // sound 4 is not played at all.
        sound.playSound(1);
        sound.playSound(2, true);
        MainmenuActivity.settings.cycleSound();
        sound.playSound(3, true);
        MainmenuActivity.settings.cycleSound();
        sound.playSound(4);
        assertEquals(full, pool.getResourcePlaybacks(R.raw.sound_hit_1).get(0).leftVolume, 1e-6);
        assertEquals(full / 2, pool.getResourcePlaybacks(R.raw.sound_hit_2).get(0).leftVolume, 1e-6);
        assertEquals(full / 4, pool.getResourcePlaybacks(R.raw.sound_hit_3).get(0).rightVolume, 1e-6);
        assertFalse(pool.wasResourcePlayed(R.raw.sound_hit_4));
        // Ids 0 and 31 fall outside the range playSound accepts and must throw
        // IllegalArgumentException.
        for (int outside : new int[]{0, 31}) {
            try {
                sound.playSound(outside);
                fail("sound " + outside);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void failedConnectionPromptsOnceThenWaitsForTheUser() throws Exception {
        start();
        // Signs out first, so the failure below comes from a connection attempt made while signed
        // out.
        click(R.id.imageLogout);
        // The first failure shows the sign_in_other_error dialog, turns off
        // AUTOMATIC_LOGIN_PLAY_SERVICES and shows the login button.
        activity.onConnectionFailed(new com.google.android.gms.common.ConnectionResult());
        assertEquals(activity.getString(R.string.sign_in_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("AUTOMATIC_LOGIN_PLAY_SERVICES", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageLogin).getVisibility());
        ShadowAlertDialog.reset();
        // With automatic login now off, a second failure shows no dialog: the prompt comes once
        // and then waits for the user to sign in.
        activity.onConnectionFailed(new com.google.android.gms.common.ConnectionResult());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the sign-in screen's answer: cancelled does nothing, OK connects, another result tells of the error
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Request code 5001 is not treated as a sign-in result, so RESULT_OK there leaves the
        // player signed out. Only 9001 with RESULT_OK connects.
        activity.onActivityResult(5001, Activity.RESULT_OK, null);
        assertFalse(signedIn());
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        assertTrue(signedIn());
        // RESULT_FIRST_USER stands for any result other than cancel or OK, and it brings back the
        // error dialog.
        activity.onActivityResult(9001, Activity.RESULT_FIRST_USER, null);
        assertEquals(activity.getString(R.string.sign_in_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void pendingAchievementsGoFiveAtATimeAndOnlyWhenSignedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Built only for its side effect on the stored achievements. At least seven rows must
        // exist for the loop below to mark seven of them gained.
        new AchievementEngine(context);
        AchievementDao dao = new AchievementDao(context);
        dao.open();
        List<?> rows = dao.getAchievements(null, null);
        for (int i = 0; i < 7; i++) {
            Achievement row = (Achievement) rows.get(i);
            row.gained = true;
            dao.updateAchievement(row);
        }
        dao.close();
        start();
        // The start signs in and submits only five of the seven pending achievements.
        assertEquals(5, Games.unlockedAchievements.size());
        click(R.id.imageLogout);
        // While signed out, nothing is submitted, so the count stays at 5.
        activity.submitPendingAchievements();
        assertEquals(5, Games.unlockedAchievements.size());
        click(R.id.imageLogin);
        // Signing in again sends the remaining two: 5 + 2 = 7.
        assertEquals(7, Games.unlockedAchievements.size());
        dao.open();
        // No row is left both gained and unprocessed.
        assertEquals(0, dao.getAchievements("achieve_gained!=? AND achieve_processed=?", new String[]{"0", "0"}).size());
        dao.close();
    }

    @Test
    public void statisticsCountFinishedInningsOfTheFreeStylesAndChartTheLatestStyle() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) store(context, GameStyle.GAME_SINGLE_INNINGS_5, 10, 100, false);
        start();
        // Three not-out innings alone leave the statistics button gone.
        assertEquals(View.GONE, activity.findViewById(R.id.imageButtonStats).getVisibility());
        for (int i = 0; i < 3; i++) store(context, GameStyle.GAME_TIMED_60, 20, 4050, true);
        store(context, GameStyle.GAME_TIMED_30, 5, 100, true);
        store(context, GameStyle.GAME_CHALLENGE, 5, 100, true);
        // The activity is destroyed and a new one started, so the rows added since are read at
        // startup.
        controller.pause().stop().destroy();
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButtonStats).getVisibility());
        click(R.id.imageButtonStats);
        // Distance is 3×100 + 3×4050 + 100 + 100 = 12650, shown as 12km in whole thousands. Runs
        // are 3×10 + 3×20 + 5 + 5 = 100, so all eight rows count toward the totals.
        assertEquals("Distance hit: 12km", text(R.id.textTotalDistance));
        assertEquals("Runs: 100", text(R.id.textTotalRuns));
        com.androidplot.xy.XYPlot plot = (com.androidplot.xy.XYPlot) activity.findViewById(R.id.barChartHistory);
        // The chart title is the one for the 30-second style, the last row stored before the
        // challenge row, and the chart layout stays gone.
        assertEquals(activity.getString(R.string.fragment_stats_chart_30), plot.getTitleWidget().getText());
        assertEquals(View.GONE, activity.findViewById(R.id.viewChartLayout).getVisibility());
    }

    @Test
    public void aboutCreditsWrapAndTheBackdropKeepsItsSize() {
        start();
        click(R.id.imageButtonAbout);
        // The second child of the TextSwitcher is the credit view that is checked over time.
        TextView credit = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.textSwitcher)).getChildAt(1);
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals("Thanks for playing!\n", credit.getText().toString());
        // Six more seconds bring the credits round to their opening line, which shows they wrap.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("Cricket batting game\n", credit.getText().toString());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        click(R.id.imageButtonAbout);
        // Opening About a second time leaves the backdrop at a scale of 3.0, so the scale does not
        // build up across visits.
        assertEquals(3.0f, activity.findViewById(R.id.imageBack1).getScaleX(), 0f);
    }
}
