package com.dorroto.sdk.amberadsdk;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

/**
 * Entry point of the ad SDK: the app starts it once, from Application.onCreate.
 */
public enum AmberAdSdk {
    /**
     * A single-element enum gives one instance per process, created by the JVM without locking.
     */
    INSTANCE;

    private String mAppId;

    /**
     * Keeps the app id for the ad controllers and hands the analytics ids on to
     * {@link AdAnalyticsManager}.
     *
     * @param firstOpenTime when the app was first opened
     * @param isTestMode    kept for the callers' form; this SDK part serves no test ads
     */
    public void initSDK(Context context, String appId, String gaTrackId, String amazonAppId,
                        String amazonPoolId, long firstOpenTime, boolean isTestMode) {
        AmberAdLog.i("initSDK appId = " + appId);
        // getAppId() returns null until this runs. AmberController copies the value when it is
        // built, so a controller created earlier keeps null.
        mAppId = appId;
        AdAnalyticsManager.initAdAnalytics(gaTrackId, amazonAppId, amazonPoolId, firstOpenTime);
    }

    public String getAppId() {
        return mAppId;
    }
}
