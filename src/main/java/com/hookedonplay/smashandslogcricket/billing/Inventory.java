/*
 * Filled by BillingHelper's inventory query through the package-visible maps, then handed to the
 * listener; each sku keeps at most one purchase and one details entry, the last one added.
 */
package com.hookedonplay.smashandslogcricket.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases (signature checked) and product details, by sku. Null for an unknown sku.
 */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
