/*
 * Callbacks along a native ad's life: request, load, click and impression pass the ad, failure
 * only a message.
 */
package com.dorroto.sdk.amberadsdk.natived.base;

public interface AmberNativeEventListener {

    void onNativeAdRequest(AmberNativeAd nativeAd);

    void onNativeAdLoaded(AmberNativeAd nativeAd);

    void onNativeAdClick(AmberNativeAd nativeAd);

    void onNativeAdImpression(AmberNativeAd nativeAd);

    void onNativeAdFailed(String msg);
}
