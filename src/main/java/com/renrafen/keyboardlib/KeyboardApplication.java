/*
 * Sets up process-wide services when the app starts: MultiDex in attachBaseContext, then in
 * onCreate a download-info provider, analytics, an ad SDK and crash reporting.
 * initDownloadAppManager also calls initStatistical, so analytics are set up before the ad SDK.
 * Each init helper reads mAppContext, so they must run after onCreate assigns it.
 */
package com.renrafen.keyboardlib;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.format.DateUtils;

import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.keyboardlib.util.FacebookAnalyticsUtils;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.gpmanager.IDownloadInfo;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.tencent.bugly.crashreport.CrashReport;

public class KeyboardApplication extends MultiDexApplication {

    private static final String PRODUCT_NAME = "keyboard_skin";
    private Context mAppContext;


    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;

        initDownloadAppManager();
        initAmberAdSdk();

        CrashReport.initCrashReport(mAppContext, "YOUR_BUGLY_APP_ID", false);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in
        // secondary dex files loadable before any init code uses them.
        MultiDex.install(this);
    }

    private void initAmberAdSdk() {
        // Passes the ids from string resources plus the install time recorded by AppUseInfo.
        AmberAdSdk.INSTANCE.initSDK(mAppContext, mAppContext.getString(R.string.amber_ad_app_id), mAppContext.getString(R.string.amber_ad_ga_track_id),
                mAppContext.getString(R.string.amber_ad_amazon_app_id), mAppContext.getString(R.string.amber_ad_amazon_pool_id),
                AppUseInfo.getInstance(mAppContext).getInstallTime(mAppContext), false);

    }

    private void initDownloadAppManager() {
        DownloadAppManager.getInstance().setDownloadInfo(new IDownloadInfo() {
            @Override
            public String getSource() {
                return PRODUCT_NAME;
            }

            @Override
            public String getMedium() {
                // A user counts as "new_user" only within 12 hours of install and before any open
                // is recorded. For example, installed 3 hours ago with open count 0 gives
                // "new_user". MainActivity.onCreate increments the open count, so the first
                // opening switches the result to "old_user".
                return ((System.currentTimeMillis() - AppUseInfo.getInstance(mAppContext).getInstallTime(mAppContext)) <= DateUtils.HOUR_IN_MILLIS * 12)
                        && (AppUseInfo.getInstance(mAppContext).getOpenCount(mAppContext) <= 0)
                        ? "new_user" : "old_user";
            }
        });

        initStatistical();
    }

    private void initStatistical() {
        UmengEvent umengEvent = UmengEvent.getInstance();
        umengEvent.init(mAppContext, mAppContext.getPackageName(), "YOUR_UMENG_APP_KEY");

        FirebaseEvent firebaseEvent = FirebaseEvent.getInstance(mAppContext);

        String referrer = Preference.getReferrer(mAppContext);
        boolean hasInstallMainApp = ToolUtils.checkAppInstalled(mAppContext, "appid");

        // The same referrer and install flag go into the Umeng base parameters and the Firebase
        // user properties before both are registered with StatisticalManager.
        umengEvent.addBaseMap("referrer", referrer);
        umengEvent.addBaseMap("mainAppInstalled", String.valueOf(hasInstallMainApp));

        firebaseEvent.updateUserProperty("referrer", referrer);
        firebaseEvent.updateUserProperty("mainAppInstalled", String.valueOf(hasInstallMainApp));

        StatisticalManager.getInstance().addEventAble(umengEvent);
        StatisticalManager.getInstance().addEventAble(firebaseEvent);

        FacebookAnalyticsUtils.setUserProperties(mAppContext);
    }


}
