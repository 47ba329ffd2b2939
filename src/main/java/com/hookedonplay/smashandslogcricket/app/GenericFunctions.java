/*
 * Static helpers with no instance state, shared by the game, menus and charts. The only stored
 * values are the display density and the build date, kept in static fields that refreshDisplay and
 * setBuildDate overwrite and that getDensity and getVersionString read back. Everything else
 * either computes from its arguments alone or wraps an Android service for one call. The pure
 * helpers are runs from a hit's distance, a point on a timed line, a scaled rectangle, array
 * joining and star artwork. The service wrappers cover vibration gated by the saved setting, view
 * animations, the package version and a mail intent.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.mainmenu.SettingsManager;
import com.hookedonplay.smashandslogcricket.mainmenu.Vibrate;

import java.util.Locale;
import java.util.Random;

/**
 * Static helpers shared by the game, menus and charts.
 */
public class GenericFunctions {
    // 1.0 until refreshDisplay reads the display metrics; static fields read it early.
    private static double density = 1.0;
    /**
     * Appended after the version name, with a space, when getVersionString is asked for the build;
     * only setBuildDate changes it.
     */
    private static String buildDate = "";

    /**
     * Copies the display's density scale into the shared static, for example 2.0 on a screen with
     * twice the baseline dpi; code that scales by getDensity before this runs gets 1.0.
     */
    public static void refreshDisplay(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static double getDensity() {
        return density;
    }

    /**
     * Reads the vibration setting afresh on every call through a new SettingsManager, so switching
     * it off takes effect on the next call; any value but VIBRATE_ON does nothing.
     */
    public static void vibrate(Context context, long milliseconds) {
        if (new SettingsManager(context).getVibrate() == Vibrate.VIBRATE_ON) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
        }
    }

    /**
     * Reports false both when the vibrator service is missing and when the hardware has none;
     * unlike vibrate it ignores the user's setting.
     */
    public static boolean hasVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }

    /**
     * Key part for per-mode records: one per game style, so each innings length and countdown
     * keeps its own bests.
     */
    public static String getGameModeName() {
        return GameSettings.getStyle().name().toLowerCase(Locale.US);
    }

    /**
     * Multiplies score by factor and weight, then truncates toward zero: score 7, factor 0.5,
     * weight 1.0 gives 3.5, returned as 3. A factor outside 0..1 throws, while weight is not
     * checked.
     */
    public static int computeOffset(int score, float factor, float weight) {
        if (factor < 0f || factor > 1f) {
            throw new IllegalArgumentException("Factor must be between 0 and 1: " + factor);
        }
        return (int) (score * factor * weight);
    }

    /**
     * Runs for a hit of the given distance in metres. The rope is at 95 m (the wagon wheel draws
     * fours at 95 m), so a hit that carries it is six.
     */
    public static int runsForDistance(int distance) {
        // Tested from the top down, so each band includes its lower bound: 94 m gives 4, 40 m
        // gives 2, and anything under 20 m, negatives included, gives 0.
        if (distance >= 95) return 6;
        if (distance >= 80) return 4;
        if (distance >= 60) return 3;
        if (distance >= 40) return 2;
        if (distance >= 20) return 1;
        return 0;
    }

    /**
     * The point at time now on the line from start (at startTime) to end (at endTime).
     */
    public static PointF interpolatePosition(PointF start, long startTime, PointF end, long endTime, long now) {
        if (startTime == endTime) {
            throw new IllegalArgumentException("Start and end times are equal");
        }
        // fraction is 0 at startTime and 1 at endTime and is not clamped: from (0,0) at 0 ms to
        // (100,50) at 200 ms, now 50 ms gives 0.25 and (25,12.5), while now 300 ms gives (150,75),
        // beyond end. The check above keeps the divisor from being zero.
        float fraction = (float) (now - startTime) / (float) (endTime - startTime);
        return new PointF(start.x + (end.x - start.x) * fraction, start.y + (end.y - start.y) * fraction);
    }

    /**
     * Plays the open or close animation on the view with the given id (or on the view itself).
     * Closing leaves the view GONE once the animation ends.
     */
    public static void animateView(final View view, Context context, int id, boolean show) {
        // findViewById also matches view itself, so the fallback applies only when nothing in the
        // tree has the id.
        View target = view.findViewById(id);
        if (target == null) {
            target = view;
        }
        // Showing changes no visibility here, so the view must already be visible for the appear
        // animation to be seen.
        Animation animation = AnimationUtils.loadAnimation(context, show ? R.anim.anim_home_appear : R.anim.anim_closewindow);
        if (!show) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                // Hides the outer view passed in, not the target the animation ran on, so closing
                // a child takes its whole parent away when it ends.
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        target.startAnimation(animation);
    }

    /**
     * Maps 0 to 3 stars to their drawables; any other count, negative or above 3, throws.
     */
    public static int getStarDrawable(int stars) {
        switch (stars) {
            case 0: return R.drawable.stars_0;
            case 1: return R.drawable.stars_1;
            case 2: return R.drawable.stars_2;
            case 3: return R.drawable.stars_3;
            default: throw new IllegalArgumentException("Invalid number of stars: " + stars);
        }
    }

    public static String[] concatArrays(String[] first, String[] second) {
        // A null first hands back second itself, not a copy, so writes to the result reach the
        // caller's array.
        if (first == null) {
            return second;
        }
        // The result holds first's items followed by second's: {a,b} and {c} give {a,b,c}.
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Sets out to the source's aspect, scaled to fit inside the container (or to cover it when
     * fill is set) and centred in it.
     */
    public static void fitRect(int width, int height, int sourceWidth, int sourceHeight, boolean fill, Rect out) {
        float scaleX = (float) width / sourceWidth;
        float scaleY = (float) height / sourceHeight;
        // Fit takes the smaller scale and fill the larger: a 400×400 source in an 800×400
        // container scales by 1 to fit, giving out (200,0,600,400), or by 2 to fill, giving
        // (0,-200,800,600) that spills above and below. Sizes are truncated to whole pixels before
        // centring.
        float scale = fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        int w = (int) (sourceWidth * scale);
        int h = (int) (sourceHeight * scale);
        out.set((width - w) / 2, (height - h) / 2, (width - w) / 2 + w, (height - h) / 2 + h);
    }

    public static void setBuildDate(String date) {
        buildDate = date;
    }

    public static String getVersionString(Context context, boolean withBuild) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged; the method still returns, with the build date
            // appended when asked.
            Log.e("GenericFunctions", "Unable to read the version name");
        }
        return withBuild ? version + " " + buildDate : version;
    }

    public static void sendFeedbackEmail(Activity activity) {
        // ACTION_SENDTO with a bare mailto: URI offers the mail apps only and names no recipient;
        // the subject is the app's label and its version without the build date.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                + " " + getVersionString(activity, false));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no mail app installed, the failure is only logged and the user sees nothing.
            Log.e("GenericFunctions", "No email application available");
        }
    }

    /**
     * A random roll that is true with the given chance. Nothing depends on it.
     */
    public static boolean isEnabled(Context context, double chance) {
        return new Random().nextDouble() < chance;
    }

    /**
     * Hands its argument back unchanged: nothing is encoded.
     */
    public static String decrypt(String value) {
        return value;
    }
}
