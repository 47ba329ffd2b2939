/*
 * Robolectric tests of the main menu's paid game modes, run on a landscape screen. With nothing
 * owned, or with owned purchases whose signature fails, each paid button opens the purchase
 * screen, both buys come back refused, and the lock art stays. The free modes start
 * GameLoadActivity with their settings in the intent extras. Every helper uses the activity field
 * that start() sets. Billing results are read through buildCode, the extra text that the full
 * version string carries beyond the short one.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.vending.billing.BillingService;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameLoadActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PaidModesTest {
    /**
     * Used only as the developerPayload of the fake owned purchases built in
     * ownedPurchaseWithBadSignatureStaysLocked.
     */
    static final String PAYLOAD = "9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsM";
    /**
     * Set by start(); click, art, assertLocked, buyRefused and game all read it, so start() must
     * run first.
     */
    MainmenuActivity activity;

    @Before
    @After
    public void reset() {
        BillingService.clearOwnedPurchases();
        GenericFunctions.setBuildDate("");
    }

    MainmenuActivity start() {
        activity = Robolectric.buildActivity(MainmenuActivity.class).setup().get();
        // Runs the work posted while the activity was being set up, before any assertion looks at
        // the views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    void click(int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // performClick returns true only when a click listener is attached, so a button left
        // without a handler fails here. The two seconds of looper time let delayed posts such as
        // fragment changes finish.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * The code is what the long version string has after the short one, trimmed. For example, if
     * the short string is "abc" and the long one is "abc XYZ", substring(3) gives " XYZ" and trim
     * gives "XYZ".
     */
    String buildCode() {
        return GenericFunctions.getVersionString(activity, true)
                .substring(GenericFunctions.getVersionString(activity, false).length()).trim();
    }

    int art(int id) {
        // Uses the Robolectric shadow to get the resource id the drawable was created from. The
        // view must be an ImageView, or the cast throws.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void assertLocked() {
        InAppPurchaseHelper billing = activity.getBilling();
        // Checks both the billing flags and the four lock drawables, so the unlock state and the
        // art must agree.
        assertFalse(billing.isTenOversUnlocked() || billing.isUnlimitedUnlocked()
                || billing.is30SecUnlocked() || billing.is120SecUnlocked());
        assertEquals(R.drawable.innings_game_ten_locked, art(R.id.imageInningsGameTen));
        assertEquals(R.drawable.innings_game_unlimited_locked, art(R.id.imageInningsUnlimited));
        assertEquals(R.drawable.countdown_30_seconds_locked, art(R.id.imageCountdown30));
        assertEquals(R.drawable.countdown_120_seconds_locked, art(R.id.imageCountdown120));
    }

    /** Taps a paid button: the purchase screen shows its item and the pack; both buys are refused. */
    void buyRefused(int button, InAppItem item) {
        click(button);
        Fragment inApp = activity.getFragmentManager().findFragmentByTag(MenuInAppFragment.getLogTag());
        assertFalse(inApp.isHidden());
        assertTrue(activity.getFragmentManager().findFragmentByTag(MenuBodyFragment.getLogTag()).isHidden());
        // The tags on the two buy images hold InAppItem ordinals: one for the item of the tapped
        // button and one for the game bundle.
        assertEquals(item.ordinal(), activity.findViewById(R.id.imageBuy1).getTag());
        assertEquals(InAppItem.INAPP_GAME_BUNDLE.ordinal(), activity.findViewById(R.id.imageBuyBundle).getTag());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageBuy1)).getDrawable());
        for (int buy : new int[]{R.id.imageBuy1, R.id.imageBuyBundle}) {
            // Written again before each buy, so both passes start from the same build date that
            // reset() leaves.
            GenericFunctions.setBuildDate("");
            click(buy);
            // A refused buy leaves "R." followed by BillingService.RESULT_ERROR as the code
            // suffix.
            assertEquals("R." + BillingService.RESULT_ERROR, buildCode());
        }
        // A refused buy must not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The home image on the purchase fragment hides the fragment again, and afterwards every
        // mode must still show as locked.
        assertTrue(inApp.getView().findViewById(R.id.imageHome).performClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(inApp.isHidden());
        assertLocked();
    }

    Bundle game(int button) {
        click(button);
        // getNextStartedActivity removes the intent it returns, so each call to game() sees only
        // the launch from its own click.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameLoadActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getExtras();
    }

    @Test
    public void paidButtonsShowPurchaseScreenAndStayLocked() {
        start();
        // A fresh start with nothing owned reports "LFADBC".
        assertEquals("LFADBC", buildCode());
        assertLocked();
        // The innings buttons live on a submenu, so it must be opened before they can be tapped.
        click(R.id.imageInnings);
        buyRefused(R.id.imageInningsGameTen, InAppItem.INAPP_10_OVER_INNINGS);
        buyRefused(R.id.imageInningsUnlimited, InAppItem.INAPP_UNLIMITED_OVER_INNINGS);
        Bundle five = game(R.id.imageInningsGameFive);
        assertEquals(1, five.getInt("GAME_SINGLE_INNINGS_5"));
        // Five overs of six balls each gives 30 balls.
        assertEquals(30, five.getInt("BALLS"));
        click(R.id.imageInningsBack);
        click(R.id.imageCountdown);
        buyRefused(R.id.imageCountdown30, InAppItem.INAPP_30_SEC_COUNTDOWN);
        buyRefused(R.id.imageCountdown120, InAppItem.INAPP_120_SEC_COUNTDOWN);
        Bundle sixty = game(R.id.imageCountdown60);
        assertEquals(1, sixty.getInt("GAME_TIMED_60"));
        // The 60-second countdown passes its length as SECONDS.
        assertEquals(60, sixty.getInt("SECONDS"));
        click(R.id.imageCountdownBack);
        assertEquals(1, game(R.id.imageChallenge).getInt("GAME_CHALLENGE"));
        assertEquals(1, game(R.id.imagePractice).getInt("GAME_PRACTICE"));
    }

    @Test
    public void ownedPurchaseWithBadSignatureStaysLocked() {
        for (String sku : new String[]{InAppPurchaseHelper.PRODUCT_10_OVERS_LIMIT, InAppPurchaseHelper.PRODUCT_BUNDLE}) {
            // Both the ten-over item and the bundle are added as owned, with a signature that does
            // not verify, so the menu must treat them as not owned.
            BillingService.addOwnedPurchase("{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + PAYLOAD + "\"}",
                    "c2lnbmF0dXJl");
        }
        start();
        assertLocked();
        assertEquals("LFADBC", buildCode());
        click(R.id.imageInnings);
        buyRefused(R.id.imageInningsGameTen, InAppItem.INAPP_10_OVER_INNINGS);
    }

    @Test
    public void lockArtAndButtonsFollowUnlockState() {
        start();
        InAppPurchaseHelper billing = activity.getBilling();
        // The ownership flags are set directly on the helper, and refreshMenus(false) redraws the
        // art from them.
        billing.owns10Overs = true;
        billing.owns120Sec = true;
        activity.refreshMenus(false);
        assertEquals(R.drawable.innings_game_ten_unlocked, art(R.id.imageInningsGameTen));
        assertEquals(R.drawable.innings_game_unlimited_locked, art(R.id.imageInningsUnlimited));
        assertEquals(R.drawable.countdown_30_seconds_locked, art(R.id.imageCountdown30));
        assertEquals(R.drawable.countdown_120_seconds_unlocked, art(R.id.imageCountdown120));
        click(R.id.imageInnings);
        // The unlocked ten-over game bowls 10 × 6 = 60 balls.
        assertEquals(60, game(R.id.imageInningsGameTen).getInt("BALLS"));
        // Owning the pack is enough to launch the unlimited game without refreshing the menus
        // first. Unlimited innings pass BALLS as -1.
        billing.ownsGamePack = true;
        assertEquals(-1, game(R.id.imageInningsUnlimited).getInt("BALLS"));
        billing.reportEntitlements();
        // After reportEntitlements the code changes from "LFADBC" to "L1AD29".
        assertEquals("L1AD29", buildCode());
    }
}
