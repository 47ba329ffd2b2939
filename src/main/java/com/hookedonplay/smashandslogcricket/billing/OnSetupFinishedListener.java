/*
 * Callback from startSetup; only a success result lets purchases be launched afterwards.
 */
package com.hookedonplay.smashandslogcricket.billing;

public interface OnSetupFinishedListener {
    void onSetupFinished(IabResult result);
}
