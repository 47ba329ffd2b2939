/*
 * Reads the required productId and the price, which stays null when the JSON has none; sku stays
 * package-visible because BillingHelper uses it as the inventory's map key.
 */
package com.hookedonplay.smashandslogcricket.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them (JSON).
 */
public class SkuDetails {
    final String sku;
    private final String price;

    SkuDetails(String details) throws JSONException {
        JSONObject json = new JSONObject(details);
        sku = json.getString("productId");
        price = json.optString("price", null);
    }

    public String getPrice() {
        return price;
    }
}
