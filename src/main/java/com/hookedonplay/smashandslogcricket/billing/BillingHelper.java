/*
 * Wraps the billing service in steps that share this object's state. startSetup and
 * queryInventoryAsync post their work to a main-looper handler and report through the listener
 * they were given. Setup records whether billing is supported, and that flag gates
 * launchPurchaseFlow. A purchase is split in two: launchPurchaseFlow stores the request code and
 * listener and starts the buy activity, then the hosting activity must pass its onActivityResult
 * to handleActivityResult, which checks the signature, builds the Purchase and clears the stored
 * listener. Owned items from the inventory query pass the same signature check before they are
 * added.
 */
package com.hookedonplay.smashandslogcricket.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * In-app billing against the Play billing service: setup, inventory query and purchase flow.
 * A purchase counts only when its signature verifies against the public key given here.
 * Listeners are called on the main thread, after the call that started them has returned.
 */
public class BillingHelper {
    // Own response codes, next to the service's non-negative ones
    static final int BAD_RESPONSE = -1002;
    static final int VERIFICATION_FAILED = -1003;
    static final int USER_CANCELLED = -1005;

    private final String base64PublicKey;
    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread called
     * startSetup or the query.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging = false;
    /**
     * Set only inside startSetup's posted run; it stays false until that has run, and whenever the
     * service reports billing unsupported.
     */
    private boolean setupDone = false;
    private int purchaseRequestCode;
    /**
     * Non-null exactly while a purchase waits for its activity result: launchPurchaseFlow sets it
     * together with the request code, and handleActivityResult clears it.
     */
    private OnPurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                int response = BillingService.isBillingSupported();
                setupDone = (response == BillingService.RESULT_OK);
                listener.onSetupFinished(new IabResult(response, setupDone ? "Setup successful" : "Billing not supported"));
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final OnQueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result = new IabResult(BillingService.RESULT_OK, "Inventory refresh successful");
                try {
                    // Each owned entry pairs the purchase JSON at index 0 with its signature at
                    // index 1; purchases are keyed by sku, so a later entry for the same sku
                    // replaces an earlier one.
                    for (String[] owned : BillingService.getPurchases()) {
                        if (verifyPurchase(owned[0], owned[1])) {
                            Purchase purchase = new Purchase(owned[0]);
                            inventory.purchases.put(purchase.getSku(), purchase);
                        } else {
                            // A purchase that fails verification is dropped with a warning but
                            // does not fail the result; the listener still gets a success.
                            Log.w("BillingHelper", "Purchase signature verification failed, item not added");
                        }
                    }
                    if (querySkuDetails) {
                        // moreSkus is read only for details; owned purchases come from the service
                        // whether or not they are listed.
                        for (String details : BillingService.getSkuDetails(moreSkus)) {
                            SkuDetails skuDetails = new SkuDetails(details);
                            inventory.skuDetails.put(skuDetails.sku, skuDetails);
                        }
                    }
                } catch (JSONException e) {
                    // Parsing stops at the first bad entry, and the listener still gets the
                    // inventory, holding whatever was added before it, with this failure result.
                    result = new IabResult(BAD_RESPONSE, "Unable to parse the inventory");
                }
                if (debugLogging) {
                    Log.d("BillingHelper", "Inventory: " + inventory.purchases.keySet() + " " + inventory.skuDetails.keySet());
                }
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * Throws IllegalStateException until setup has finished, or while another purchase runs.
     * A purchase that the service refuses finishes at once with a failure result.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload) {
        // A stored listener means a flow still waits for its result, so a second purchase is
        // refused until handleActivityResult has run.
        if (!setupDone || purchaseListener != null) {
            throw new IllegalStateException("Billing is not ready for a purchase");
        }
        Bundle buy = BillingService.getBuyIntent(sku, payload);
        int response = buy.getInt(BillingService.RESPONSE_CODE);
        if (response != BillingService.RESULT_OK) {
            Log.e("BillingHelper", "Unable to buy " + sku + ", response " + response);
            listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        // Stored only once the buy intent is accepted, so a refused purchase leaves the helper
        // free for another attempt.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult((Intent) buy.getParcelable(BillingService.BUY_INTENT), requestCode);
    }

    /**
     * Finishes the purchase flow started with this request code; false for any other result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving when no purchase waits, is left to
        // the caller.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so the listener may start another purchase at once.
        purchaseListener = null;
        // Missing data outranks everything else: no data gives BAD_RESPONSE, and a non-OK activity
        // result gives USER_CANCELLED, as when the buyer backs out. Otherwise the service's own
        // code from the extras is used, or BAD_RESPONSE when it is absent.
        int response = (data == null) ? BAD_RESPONSE : (resultCode != Activity.RESULT_OK) ? USER_CANCELLED
                : data.getIntExtra(BillingService.RESPONSE_CODE, BAD_RESPONSE);
        Purchase purchase = null;
        if (response == BillingService.RESULT_OK) {
            String purchaseData = data.getStringExtra(BillingService.INAPP_PURCHASE_DATA);
            // Presumed failed until both the signature check and the JSON parse succeed, so an
            // unverified purchase ends as VERIFICATION_FAILED and a verified one with unreadable
            // data as BAD_RESPONSE.
            response = VERIFICATION_FAILED;
            try {
                if (verifyPurchase(purchaseData, data.getStringExtra(BillingService.INAPP_DATA_SIGNATURE))) {
                    purchase = new Purchase(purchaseData);
                    response = BillingService.RESULT_OK;
                }
            } catch (JSONException e) {
                response = BAD_RESPONSE;
            }
        }
        listener.onPurchaseFinished(new IabResult(response, (purchase != null) ? "Success" : "Purchase failed"), purchase);
        return true;
    }

    /**
     * The key is parsed here, so a bad key, like missing data or a bad signature, fails the check.
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        try {
            // The signature is RSA over the SHA-1 of the purchase data's UTF-8 bytes, checked
            // against the key decoded from base64 as an X.509 public key on every call.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("BillingHelper", "Signature check failed: " + e);
            return false;
        }
    }
}
