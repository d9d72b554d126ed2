/*
 * Stand-in for the ad SDK's interstitial ad service, which is not rebuilt here (see README):
 * one requested interstitial. There is no ad inventory, so there is never an ad to show.
 */
package com.dorroto.sdk.amberadsdk.interstitial.base;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class AmberInterstitialAd {

    private final String mUnitId;

    public AmberInterstitialAd(String unitId) {
        mUnitId = unitId;
    }

    public void showAd() {
        AmberAdLog.w("interstitial " + mUnitId + ": no ad to show");
    }
}
