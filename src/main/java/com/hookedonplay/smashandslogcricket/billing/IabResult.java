/*
 * Immutable outcome passed to every billing listener. Success means exactly the service's OK code;
 * every other code counts as failure, including BillingHelper's negative ones such as
 * USER_CANCELLED. The message appears only in toString, for logs.
 */
package com.hookedonplay.smashandslogcricket.billing;

import com.android.vending.billing.BillingService;

/**
 * Outcome of a billing operation: the service's response code, or one of BillingHelper's own
 * negative codes.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == BillingService.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
