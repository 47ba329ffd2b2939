// Stand-in for the Play billing service (in-app billing): supported, nothing owned, no prices, every purchase refused.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 6;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final List<String[]> ownedPurchases = new ArrayList<String[]>();

    public static int isBillingSupported() {
        return RESULT_OK;
    }

    /**
     * Owned purchases as {purchase data (JSON), signature}: none unless a test added one.
     */
    public static List<String[]> getPurchases() {
        return new ArrayList<String[]>(ownedPurchases);
    }

    /**
     * Product details (JSON with "productId" and "price"): none, so no prices.
     */
    public static List<String> getSkuDetails(List<String> skus) {
        return new ArrayList<String>();
    }

    /**
     * No payment can be made here, so every purchase is refused as unpaid.
     */
    public static Bundle getBuyIntent(String sku, String developerPayload) {
        Bundle response = new Bundle();
        response.putInt(RESPONSE_CODE, RESULT_ERROR);
        return response;
    }

    /**
     * Test hook: the service reports this purchase as owned from now on.
     */
    public static void addOwnedPurchase(String purchaseData, String signature) {
        ownedPurchases.add(new String[]{purchaseData, signature});
    }

    /**
     * Test hook: forgets the purchases added by addOwnedPurchase.
     */
    public static void clearOwnedPurchases() {
        ownedPurchases.clear();
    }
}
