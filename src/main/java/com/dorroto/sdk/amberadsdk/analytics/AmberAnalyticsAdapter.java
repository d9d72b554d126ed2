/*
 * Builds an ad_error event for one native ad from its platform name, ad unit, placement and step
 * plus the error text, and sends it through the shared AdAmazonAnalyticsTools instance with the
 * stored context.
 */
package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Records one native ad's analytics events through {@link AdAmazonAnalyticsTools}.
 */
public class AmberAnalyticsAdapter {

    public static final String EVENT_AD_ERROR = "ad_error";

    private final Context mContext;
    private final AmberNativeAd mNativeAd;

    public AmberAnalyticsAdapter(Context context, AmberNativeAd nativeAd) {
        mContext = context;
        mNativeAd = nativeAd;
    }

    public void sendAdError(String error) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", mNativeAd.getPlatformName());
        params.put("ad_unit_id", mNativeAd.getAdUnitId());
        params.put("placement_id", mNativeAd.getPlacementId());
        // getAdStep returns what setAdStep stored, 0 until then, not the ad's step field.
        params.put("step", String.valueOf(mNativeAd.getAdStep()));
        params.put("error", error);
        AdAmazonAnalyticsTools.getInstance().sendEvent(mContext, EVENT_AD_ERROR, params);
    }
}
