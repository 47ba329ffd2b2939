/*
 * Smoke checks under Robolectric. The first resolves the package's launcher intent and requires it
 * to name MainmenuActivity. It then starts that activity with the same intent and, after the main
 * looper has run its pending work, requires the header, the footer and four game-mode images to be
 * on screen. The second inflates every layout in R.layout by reflection against the menu activity,
 * collecting each failure so that one run reports them all.
 */
package com.hookedonplay.smashandslogcricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hookedonplay.smashandslogcricket.mainmenu.MainmenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsMainMenu() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match; a package with no launcher entry fails here with an
        // index error before the assertion.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(MainmenuActivity.class.getName(), launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(MainmenuActivity.class, main).setup().get();
        // Delivers messages posted during setup before any visibility is checked.
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.fragmentHeader, R.id.fragmentFooter, R.id.imageCountdown, R.id.imageInnings,
                R.id.imageChallenge, R.id.imagePractice}) {
            View view = activity.findViewById(id);
            // isShown also needs every ancestor visible; the resource entry name labels the view
            // that failed.
            assertTrue(activity.getResources().getResourceEntryName(id), view.isShown());
        }
    }

    @Test
    public void layoutsInflate() throws Exception {
        Activity activity = Robolectric.buildActivity(MainmenuActivity.class).setup().get();
        StringBuilder failed = new StringBuilder();
        for (Field f : R.layout.class.getFields()) {
            // The menu's fragments and the game's surface inflate only in their own hosts (the job tests open them).
            if (f.getName().equals("activity_menu") || f.getName().equals("fragment_game")) continue;
            try {
                // A throwaway parent supplies layout params, while attachToRoot false leaves the
                // inflated view unattached.
                LayoutInflater.from(activity).inflate(f.getInt(null), new FrameLayout(activity), false);
            } catch (Throwable t) {
                failed.append(f.getName()).append(": ").append(t).append('\n');
            }
        }
        // Comparing against the collected text makes a failure's message list every broken layout
        // at once.
        assertEquals("", failed.toString());
    }
}
