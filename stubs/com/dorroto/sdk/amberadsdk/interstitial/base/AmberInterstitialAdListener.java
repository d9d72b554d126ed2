/*
 * Stand-in for the ad SDK's interstitial ad service, which is not rebuilt here (see README):
 * the listener MainActivity implements.
 */
package com.dorroto.sdk.amberadsdk.interstitial.base;

public interface AmberInterstitialAdListener {

    void onAdRequest(AmberInterstitialAd interstitialAd);

    void onAdLoaded(AmberInterstitialAd interstitialAd);

    void onAdClose(AmberInterstitialAd interstitialAd);

    void onAdClicked(AmberInterstitialAd interstitialAd);

    void onLoggingImpression(AmberInterstitialAd interstitialAd);

    void onError(String msg);
}
