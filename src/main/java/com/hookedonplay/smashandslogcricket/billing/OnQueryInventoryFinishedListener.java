/*
 * Callback that receives queryInventoryAsync's result with its inventory, which is partial when
 * parsing failed.
 */
package com.hookedonplay.smashandslogcricket.billing;

public interface OnQueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
