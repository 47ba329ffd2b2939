/*
 * Parses the purchase JSON once, at construction, and keeps only the product id and the developer
 * payload. A missing productId throws JSONException, which the billing code turns into
 * BAD_RESPONSE. A missing payload falls back to optString's default instead. The constructor is
 * package-private, so only the billing code builds purchases.
 */
package com.hookedonplay.smashandslogcricket.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON data and the signature over it.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        sku = json.getString("productId");
        developerPayload = json.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
