/*
 * Callback for a purchase flow, called once for each flow that launchPurchaseFlow does not reject
 * by throwing.
 */
package com.hookedonplay.smashandslogcricket.billing;

public interface OnPurchaseFinishedListener {
    /**
     * The purchase is null unless the result is a success.
     */
    void onPurchaseFinished(IabResult result, Purchase purchase);
}
