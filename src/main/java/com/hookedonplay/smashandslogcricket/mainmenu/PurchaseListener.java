/*
 * Completes a purchase flow. It ignores the result when there is no billing helper and records
 * failures through setBuildDate. It rejects purchases whose payload fails isPurchaseValid.
 * Otherwise it sets the owned flag that matches the SKU, then reports entitlements and refreshes
 * the menus.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.billing.IabResult;
import com.hookedonplay.smashandslogcricket.billing.OnPurchaseFinishedListener;
import com.hookedonplay.smashandslogcricket.billing.Purchase;

class PurchaseListener implements OnPurchaseFinishedListener {
    final InAppPurchaseHelper helper;

    PurchaseListener(InAppPurchaseHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d("InAppPurchaseHelper", "Purchase finished: " + result + ", purchase: " + purchase);

        // Quit if there is no billing helper.
        if (helper.billingHelper == null)
            return;

        if (result.isFailure()) {
            // A failure is recorded as "R." plus the response code; a response of 1, for example,
            // gives "R.1".
            GenericFunctions.setBuildDate("R." + result.getResponse());
            Log.e("InAppPurchaseHelper", "Error purchasing: " + result);
            return;
        }
        if (!helper.isPurchaseValid(purchase)) {
            // A payload mismatch is recorded with a fixed code and leaves every flag unchanged.
            GenericFunctions.setBuildDate("PF3667");
            Log.e("InAppPurchaseHelper", "Error purchasing. Authenticity verification failed.");
            return;
        }

        Log.d("InAppPurchaseHelper", "Purchase successful.");

        // A SKU matching none of the five sets no flag, but the code is still reported and the
        // menus still refresh.
        if (purchase.getSku().equals(InAppPurchaseHelper.PRODUCT_BUNDLE)) {
            helper.ownsGamePack = true;
        } else {
            if (purchase.getSku().equals(InAppPurchaseHelper.PRODUCT_10_OVERS_LIMIT)) {
                Log.v("InAppPurchaseHelper", "Purchase is 10 innings");
                helper.owns10Overs = true;
            } else {
                if (purchase.getSku().equals(InAppPurchaseHelper.PRODUCT_UNLIMITED_OVERS_COUNT)) {
                    Log.v("InAppPurchaseHelper", "Unlimited innings purchased.");
                    helper.ownsUnlimited = true;
                } else {
                    if (purchase.getSku().equals(InAppPurchaseHelper.PRODUCT_COUNTDOWN_30)) {
                        Log.v("InAppPurchaseHelper", "Purchase is 30 seconds.");
                        helper.owns30Sec = true;
                    } else {
                        if (purchase.getSku().equals(InAppPurchaseHelper.PRODUCT_COUNTDOWN_120)) {
                            Log.d("InAppPurchaseHelper", "120 seconds purchased.");
                            helper.owns120Sec = true;
                        }
                    }
                }
            }
        }
        helper.reportEntitlements();
        helper.activity.refreshMenus(true);
    }
}
