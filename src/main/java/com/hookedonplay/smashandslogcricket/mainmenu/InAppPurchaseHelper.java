/*
 * Holds in-app billing state for five products: whether each is owned and its localized price. The
 * constructor assembles the public key, creates BillingHelper and starts setup. SetupListener then
 * queries the inventory, and InventoryListener fills the ownership flags and prices, refreshes the
 * menus and reports entitlements. The buy methods launch a purchase flow with a fixed payload, and
 * PurchaseListener sets the matching owned flag once the result passes isPurchaseValid. Owning the
 * game pack counts as owning every other product, so every buy guard and every unlock query also
 * checks it.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.billing.BillingHelper;
import com.hookedonplay.smashandslogcricket.billing.OnPurchaseFinishedListener;
import com.hookedonplay.smashandslogcricket.billing.OnQueryInventoryFinishedListener;
import com.hookedonplay.smashandslogcricket.billing.Purchase;

public class InAppPurchaseHelper {
    /**
     * Used as the context for billing and by the listeners to refresh the menus.
     */
    MainmenuActivity activity;
    BillingHelper billingHelper;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 104001;
    /**
     * Each product id is matched against inventory and purchase SKUs. Its boolean records
     * ownership, and its String holds the price, which is null until the inventory supplies
     * details.
     */
    static final String PRODUCT_BUNDLE = "game_pack_bundle";
    /**
     * When true, every buy method refuses to launch and every is...Unlocked query returns true.
     */
    boolean ownsGamePack = false;
    String gamePackPrice;
    static final String PRODUCT_10_OVERS_LIMIT = "innings_10_overs";
    boolean owns10Overs = false;
    String price10Overs;
    static final String PRODUCT_UNLIMITED_OVERS_COUNT = "innings_ulimited_overs";
    boolean ownsUnlimited = false;
    String priceUnlimited;
    static final String PRODUCT_COUNTDOWN_30 = "countdown_30_seconds";
    boolean owns30Sec = false;
    String price30Sec;
    static final String PRODUCT_COUNTDOWN_120 = "countdown_120_seconds";
    boolean owns120Sec = false;
    String price120Sec;

    /**
     * Created once and reused for every query and purchase, these listeners write their results
     * back into this helper's fields.
     */
    OnQueryInventoryFinishedListener inventoryListener = new InventoryListener(this);

    OnPurchaseFinishedListener purchaseListener = new PurchaseListener(this);

    /**
     * If building the key or the helper throws, billingHelper stays null and setup is skipped. The
     * listeners also return early whenever it is null, so all flags stay false.
     */
    public InAppPurchaseHelper(MainmenuActivity activity) {
        this.activity = activity;
        Log.v("InAppPurchaseHelper", "Constructing InAppPurchaseHelper");
        // The key is built from literal pieces, two pieces passed through decrypt and one reversed
        // fragment, joined in a fixed order.
        String base64EncodedPublicKey = null;
        try {
            // DO NOT REFORMAT THE FOLLOWING STATEMENT
            base64EncodedPublicKey = "MII"
                    + "BIjA"
                    + "NBgkq"
                    + "hkiG9"
                    + "w0BA"
                    + "QEF"
                    + "AAOC"
                    + "AQ8A"
                    + "MIIB"
                    + "CgKC"
                    + "AQEA"
                    + "sM"
                    + decrypt("DTO3V5/68i1ffYqf+02LmTrHoOcnUYMxSL1T6Ko5iUX5D2h/vH0AYrjqP2yuGQM6")
                    + "GK0OWwxZMBGxAp+Tug"
                    + "VmD9fZdJz2rsF8ziM6t3wH8/xVF0Rc7Xrq"
                    + "en2OLHKPImDetCrZV/n0irtT4D3k0"
                    + "8J8W4Deh9+Pnh67Inx2RAS1DOpVD29Z"
                    + "4WZi2otNiV1NM5VHESWO"
                    + "4+60Zx5Cs+"
                    + decrypt("w7YdO1OoYXbAaNnMiTa8ZydPedgP6YGQY830Xjv9/TVSg2CNcyzKfRU3rujGIvZ5k7sHRSunrVZfKQ5Q9QAnfA==")
                    + "HAD4Xob9mE/E9ac1wErG7cGmt/QFTEA5q9dLpluOGUfpv3XP"
                    + new StringBuilder("REGo").reverse().toString()
                    + "3SDDX9epcrop+DbFxZFYZLeS5s/jbvzTJhi3SyVVYWvjYcD+cJrQIDAQAB";
            // DO NOT REFORMAT THE ABOVE STATEMENT

            // Create the helper, passing it our context and the public key to verify signatures with
            billingHelper = new BillingHelper(this.activity, base64EncodedPublicKey);
        } catch (Exception e) {
            Log.e("InAppPurchaseHelper", "Unable to initilize in app purchases");
        }

        if (billingHelper != null) {
            // Debug logging off
            billingHelper.enableDebugLogging(false);

            // Start setup; the listener continues with the inventory query.
            Log.v("InAppPurchaseHelper", "Starting setup.");
            // Setup runs asynchronously, so the ownership flags stay false and the prices stay
            // null until the inventory callback arrives.
            billingHelper.startSetup(new SetupListener(this));
        }
    }

    private static String decrypt(String value) {
        return GenericFunctions.decrypt(value);
    }

    /**
     * Builds a six-character code: "L", then one character per product in the fixed order 10
     * overs, unlimited, 30 sec, 120 sec, game pack. Each position has a distinct character for
     * owned and for not owned. For example, owning only 10 overs and 30 sec gives "L" + "1" + "A"
     * + "3" + "B" + "C" = "L1A3BC". It runs after the inventory query and after each successful
     * purchase.
     */
    final void reportEntitlements() {
        String built = "L";
        built += owns10Overs ? "1" : "F";
        built += ownsUnlimited ? "8" : "A";
        built += owns30Sec ? "3" : "D";
        built += owns120Sec ? "2" : "B";
        built += ownsGamePack ? "9" : "C";
        GenericFunctions.setBuildDate(built);
    }

    /**
     * The imageBuy1 button's tag is expected to hold an Integer InAppItem ordinal that selects the
     * product. An ordinal matching none of the four does nothing. The bundle has its own button
     * id.
     */
    public void OnPurchase(View view) {
        if (view.getId() == R.id.imageBuy1) {
            // Get purchase identifier from tag
            Integer purchaseId = (Integer) view.getTag();
            if (purchaseId == InAppItem.INAPP_10_OVER_INNINGS.ordinal()) {
                buy10Overs();
            } else if (purchaseId == InAppItem.INAPP_UNLIMITED_OVER_INNINGS.ordinal()) {
                buyUnlimitedOvers();
            } else if (purchaseId == InAppItem.INAPP_30_SEC_COUNTDOWN.ordinal()) {
                buy30SecCountdown();
            } else if (purchaseId == InAppItem.INAPP_120_SEC_COUNTDOWN.ordinal()) {
                buy120SecCountdown();
            }
        } else if (view.getId() == R.id.imageBuyBundle) {
            Log.e("InAppPurchaseHelper", "Buy bundle button clicked");
            buyGamePack();
        }
    }

    /**
     * Nothing is launched if the pack is already owned. An IllegalStateException from
     * launchPurchaseFlow is logged and swallowed, so the click is simply dropped.
     */
    public void buyGamePack() {
        if (ownsGamePack) {
            Log.e("InAppPurchaseHelper", "Item is already purchased...aborting");
        } else {
            // Payload is checked again in isPurchaseValid()
            String payload = "9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsM";
            Log.v("InAppPurchaseHelper", "Launching purchase game bundle");
            try {
                billingHelper.launchPurchaseFlow(activity, PRODUCT_BUNDLE, RC_REQUEST,
                        purchaseListener, payload);
            } catch (IllegalStateException e) {
                Log.e("InAppPurchaseHelper", "Licence engine still in progress");
                e.printStackTrace();
            }
        }
    }

    // Pass on the activity result to the helper for handling
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whatever BillingHelper reports for this result.
        return billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    // A purchase counts only if it carries the payload sent with the purchase flow
    boolean isPurchaseValid(Purchase item) {
        // The comparison ignores case, and this literal must equal the payload every buy method
        // sends. Otherwise inventory and purchase results are treated as not owned.
        return item.getDeveloperPayload().equalsIgnoreCase("9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsM");
    }

    /**
     * Refused when either the bundle or this item is owned, because the bundle already unlocks it.
     * Otherwise it follows the same launch-and-catch pattern as buyGamePack.
     */
    public void buy10Overs() {
        if (ownsGamePack || owns10Overs) {
            Log.e("InAppPurchaseHelper", "Item is already purchased...aborting");
        } else {
            String payload = "9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsM";
            Log.v("InAppPurchaseHelper", "Launching purchase game bundle");
            try {
                billingHelper.launchPurchaseFlow(activity, PRODUCT_10_OVERS_LIMIT, RC_REQUEST,
                        purchaseListener, payload);
            } catch (IllegalStateException e) {
                Log.e("InAppPurchaseHelper", "Licence engine still in progress");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard and launch pattern as buy10Overs, for the unlimited-overs product.
     */
    public void buyUnlimitedOvers() {
        if (ownsGamePack || ownsUnlimited) {
            Log.e("InAppPurchaseHelper", "Item is already purchased...aborting");
        } else {
            String payload = "9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsM";
            Log.v("InAppPurchaseHelper", "Launching purchase game bundle");
            try {
                billingHelper.launchPurchaseFlow(activity, PRODUCT_UNLIMITED_OVERS_COUNT,
                        RC_REQUEST, purchaseListener, payload);
            } catch (IllegalStateException e) {
                Log.e("InAppPurchaseHelper", "Licence engine still in progress");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard and launch pattern, for the 30 second countdown.
     */
    public void buy30SecCountdown() {
        if (ownsGamePack || owns30Sec) {
            Log.e("InAppPurchaseHelper", "Item is already purchased...aborting");
        } else {
            String payload = "9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsM";
            Log.v("InAppPurchaseHelper", "Launching purchase buy 30");
            try {
                billingHelper.launchPurchaseFlow(activity, PRODUCT_COUNTDOWN_30, RC_REQUEST,
                        purchaseListener, payload);
            } catch (IllegalStateException e) {
                Log.e("InAppPurchaseHelper", "Licence engine still in progress");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard and launch pattern, for the 120 second countdown.
     */
    public void buy120SecCountdown() {
        if (ownsGamePack || owns120Sec) {
            Log.e("InAppPurchaseHelper", "Item is already purchased...aborting");
        } else {
            String payload = "9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsM";
            Log.v("InAppPurchaseHelper", "Launching purchase buy 120");
            try {
                billingHelper.launchPurchaseFlow(activity, PRODUCT_COUNTDOWN_120, RC_REQUEST,
                        purchaseListener, payload);
            } catch (IllegalStateException e) {
                Log.e("InAppPurchaseHelper", "Licence engine still in progress");
                e.printStackTrace();
            }
        }
    }

    /**
     * True if the single item or the bundle is owned; the same rule applies to the three queries
     * below.
     */
    public boolean isTenOversUnlocked() {
        return owns10Overs || ownsGamePack;
    }

    public boolean isUnlimitedUnlocked() {
        return ownsUnlimited || ownsGamePack;
    }

    public boolean is30SecUnlocked() {
        return owns30Sec || ownsGamePack;
    }

    public boolean is120SecUnlocked() {
        return owns120Sec || ownsGamePack;
    }

    /**
     * The price getters return null until the inventory query has supplied a price for that
     * product.
     */
    public String getPrice120Sec() {
        return price120Sec;
    }

    public String getPrice30Sec() {
        return price30Sec;
    }

    public String getPriceUnlimited() {
        return priceUnlimited;
    }

    public String getPrice10Overs() {
        return price10Overs;
    }

    public String getPriceGamePack() {
        return gamePackPrice;
    }
}
