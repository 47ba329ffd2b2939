/*
 * Handles the asynchronous inventory result. For each of the five products in turn, it records
 * ownership into the helper, where a product counts as owned only if a purchase is present and it
 * passes isPurchaseValid, and it records the price. It then refreshes the menus and reports
 * entitlements. Each product sits in its own try block, so an exception on one leaves the others
 * unaffected. The early returns, for a missing billing helper or a failed query, skip the menu
 * refresh and the report as well.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.util.Log;

import com.hookedonplay.smashandslogcricket.billing.IabResult;
import com.hookedonplay.smashandslogcricket.billing.Inventory;
import com.hookedonplay.smashandslogcricket.billing.OnQueryInventoryFinishedListener;
import com.hookedonplay.smashandslogcricket.billing.Purchase;
import com.hookedonplay.smashandslogcricket.billing.SkuDetails;

class InventoryListener implements OnQueryInventoryFinishedListener {
    final InAppPurchaseHelper helper;

    InventoryListener(InAppPurchaseHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.v("InAppPurchaseHelper", "Query inventory finished.");

        // Quit if there is no billing helper.
        if (helper.billingHelper == null)
            return;

        // Is it a failure?
        if (result.isFailure()) {
            Log.e("InAppPurchaseHelper", "Failed to query inventory: " + result);
            return;
        }

        // The game pack is handled first, but its flag does not change how the other products are
        // read. Bundle precedence is applied later by the helper's queries.
        try {
            Purchase gamePackPurchase = inventory.getPurchase(InAppPurchaseHelper.PRODUCT_BUNDLE);
            // Ownership is overwritten from the inventory on every query. A purchase whose payload
            // does not match counts as not owned.
            helper.ownsGamePack = (gamePackPurchase != null && helper.isPurchaseValid(gamePackPurchase));
            SkuDetails details = inventory.getSkuDetails(InAppPurchaseHelper.PRODUCT_BUNDLE);
            // Leaves the previous price in place when details or a price are missing; on the first
            // query that price is null.
            if (details != null && details.getPrice() != null) {
                helper.gamePackPrice = details.getPrice();
            }
            // Logs "null" when no price has arrived yet.
            Log.i("InAppPurchaseHelper", "Price Game Pack: " + helper.gamePackPrice);
            Log.i("InAppPurchaseHelper",
                    "User has "
                            + (helper.ownsGamePack ? "purchased game pack"
                                    : "not purchased game pack"));
        } catch (Exception e) {
            Log.e("InAppPurchaseHelper", "Unable to process game bundle in app item details");
            e.printStackTrace();
        }

        // This block and the three after it repeat the same lookup, validation and price copy for
        // the other four products.
        try {
            Purchase innings10Overs = inventory
                    .getPurchase(InAppPurchaseHelper.PRODUCT_10_OVERS_LIMIT);
            // Same rule as the bundle: the product must be present and carry the expected payload
            // to count as owned.
            helper.owns10Overs = (innings10Overs != null && helper.isPurchaseValid(innings10Overs));
            SkuDetails details = inventory.getSkuDetails(InAppPurchaseHelper.PRODUCT_10_OVERS_LIMIT);
            if (details != null && details.getPrice() != null) {
                helper.price10Overs = details.getPrice();
            }
            Log.i("InAppPurchaseHelper", "Price 10 over Innings: " + helper.price10Overs);
            Log.i("InAppPurchaseHelper",
                    "User " + (helper.owns10Overs ? "HAS" : "DOES NOT HAVE")
                            + " 10 innings purchased");
        } catch (Exception e) {
            Log.e("InAppPurchaseHelper", "Unable to process 10 over in app item details");
            e.printStackTrace();
        }
        try {
            Purchase unlimitedOvers = inventory
                    .getPurchase(InAppPurchaseHelper.PRODUCT_UNLIMITED_OVERS_COUNT);
            // Same rule as the bundle: the product must be present and carry the expected payload
            // to count as owned.
            helper.ownsUnlimited = (unlimitedOvers != null && helper
                    .isPurchaseValid(unlimitedOvers));
            SkuDetails details = inventory
                    .getSkuDetails(InAppPurchaseHelper.PRODUCT_UNLIMITED_OVERS_COUNT);
            if (details != null && details.getPrice() != null) {
                helper.priceUnlimited = details.getPrice();
            }
            Log.i("InAppPurchaseHelper", "Price Unlimited Innings: " + helper.priceUnlimited);
            Log.i("InAppPurchaseHelper",
                    "User " + (helper.ownsUnlimited ? "HAS" : "DOES NOT HAVE")
                            + " unlimited innings purchased");
        } catch (Exception e) {
            Log.e("InAppPurchaseHelper", "Unable to process unlimited over in app item details");
            e.printStackTrace();
        }
        try {
            Purchase countdown30 = inventory.getPurchase(InAppPurchaseHelper.PRODUCT_COUNTDOWN_30);
            // Same rule as the bundle: the product must be present and carry the expected payload
            // to count as owned.
            helper.owns30Sec = (countdown30 != null && helper.isPurchaseValid(countdown30));
            SkuDetails details = inventory.getSkuDetails(InAppPurchaseHelper.PRODUCT_COUNTDOWN_30);
            if (details != null && details.getPrice() != null) {
                helper.price30Sec = details.getPrice();
            }
            Log.i("InAppPurchaseHelper", "Price 30 sec: " + helper.price30Sec);
            Log.i("InAppPurchaseHelper",
                    "User " + (helper.owns30Sec ? "HAS" : "DOES NOT HAVE")
                            + " 30 sec countdown purchased");
        } catch (Exception e) {
            Log.e("InAppPurchaseHelper", "Unable to process countdown 30 in app item details");
            e.printStackTrace();
        }
        try {
            Purchase countdown120 = inventory
                    .getPurchase(InAppPurchaseHelper.PRODUCT_COUNTDOWN_120);
            // Same rule as the bundle: the product must be present and carry the expected payload
            // to count as owned.
            helper.owns120Sec = (countdown120 != null && helper.isPurchaseValid(countdown120));
            SkuDetails details = inventory
                    .getSkuDetails(InAppPurchaseHelper.PRODUCT_COUNTDOWN_120);
            if (details != null && details.getPrice() != null) {
                helper.price120Sec = details.getPrice();
            }
            Log.i("InAppPurchaseHelper", "Price 120 seconds : " + helper.price120Sec);
            Log.i("InAppPurchaseHelper",
                    "User " + (helper.owns120Sec ? "HAS" : "DOES NOT HAVE")
                            + " 120 sec countdown purchased");
        } catch (Exception e) {
            Log.e("InAppPurchaseHelper", "Unable to process 120 countdown in app item details");
            e.printStackTrace();
        }

        Log.v("InAppPurchaseHelper", "Initial inventory query finished; enabling main UI.");

        // Passes false here, whereas PurchaseListener passes true after a new purchase. The flags
        // are already set when the menus refresh, and the code is reported afterwards.
        helper.activity.refreshMenus(false);
        helper.reportEntitlements();
    }
}
