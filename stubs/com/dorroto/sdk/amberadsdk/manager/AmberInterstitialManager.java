/*
 * Stand-in for the ad SDK's interstitial ad service, which is not rebuilt here (see README).
 * There is no ad inventory: requestAd answers onAdRequest, then onError.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class AmberInterstitialManager {

    private final String mUnitId;
    private final AmberInterstitialAdListener mListener;

    public AmberInterstitialManager(Context context, String appId, String unitId,
                                    AmberInterstitialAdListener listener) {
        mUnitId = unitId;
        mListener = listener;
    }

    public void requestAd() {
        AmberAdLog.i("interstitial request " + mUnitId);
        mListener.onAdRequest(new AmberInterstitialAd(mUnitId));
        mListener.onError("no ad inventory for " + mUnitId);
    }
}
