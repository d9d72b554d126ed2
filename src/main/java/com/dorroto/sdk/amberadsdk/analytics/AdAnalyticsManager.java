package com.dorroto.sdk.amberadsdk.analytics;

import android.support.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

/**
 * Ad数据统计平台初始化类
 * Google Analytics、Amazon AWS
 */
public class AdAnalyticsManager {
    //===========Google===============
    //tracker id
    static String googleAnalyticsTrackerId;

    //===========Amazon===============
    //App id
    static String amazonAppId;
    //PoolId
    static String amazonPoolId;

    // 应用首次打开的时间戳
    static long firstOpenTime;

    //===========================================================
    // Constructors
    //===========================================================
    private AdAnalyticsManager() {
        // Static holder only; values are read by the analytics classes in this package.
        super();
    }

    /**
     * 初始化传入的参数存储起来
     *
     * @param GAtrackerId    GA 的tracker id
     * @param amazonAppId    AWS 的app id
     * @param amazonPoolId   AWS 的pool id
     * @param firstOpenTime  应用首次打开的时间戳
     */
    public static void initAdAnalytics(@NonNull String GAtrackerId, @NonNull String amazonAppId, @NonNull String amazonPoolId, long firstOpenTime) {
        // Stores values only, and calling it again overwrites them. An analytics client already
        // created by AdAmazonAnalyticsTools keeps the ids it was built with.
        AmberAdLog.d("初始化统计平台");
        AdAnalyticsManager.googleAnalyticsTrackerId = GAtrackerId;
        AdAnalyticsManager.amazonAppId = amazonAppId;
        AdAnalyticsManager.amazonPoolId = amazonPoolId;
        AdAnalyticsManager.firstOpenTime = firstOpenTime;
    }
}
