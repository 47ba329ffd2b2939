/*
 * The second billing step after the constructor. On a successful setup it asks BillingHelper for
 * an asynchronous inventory that covers all five products and delivers the result to the helper's
 * InventoryListener. A failure only logs, so the flags stay false and the menus are never
 * refreshed by the inventory path.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.hookedonplay.smashandslogcricket.billing.IabResult;
import com.hookedonplay.smashandslogcricket.billing.OnSetupFinishedListener;

class SetupListener implements OnSetupFinishedListener {
    final InAppPurchaseHelper helper;

    SetupListener(InAppPurchaseHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        Log.v("InAppPurchaseHelper", "Setup finished.");

        if (!result.isSuccess()) {
            Log.e("InAppPurchaseHelper", "Problem setting up in-app billing: " + result);
            return;
        }

        // Quit if there is no billing helper.
        if (helper.billingHelper == null) {
            return;
        }

        // IAB is set up. Now get an inventory of what we own.
        Log.v("InAppPurchaseHelper", "Setup successful. Querying inventory.");
        // The list names every product whose price InventoryListener reads.
        List<String> additionalSkuList = new ArrayList<String>();
        additionalSkuList.add(InAppPurchaseHelper.PRODUCT_10_OVERS_LIMIT);
        additionalSkuList.add(InAppPurchaseHelper.PRODUCT_BUNDLE);
        additionalSkuList.add(InAppPurchaseHelper.PRODUCT_UNLIMITED_OVERS_COUNT);
        additionalSkuList.add(InAppPurchaseHelper.PRODUCT_COUNTDOWN_30);
        additionalSkuList.add(InAppPurchaseHelper.PRODUCT_COUNTDOWN_120);
        helper.billingHelper.queryInventoryAsync(true, additionalSkuList, helper.inventoryListener);
    }
}
