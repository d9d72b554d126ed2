/*
 * Checks what the app sets up at start, seen through the shared Robolectric application. This
 * covers the download link's referrer parameters, the statistics log lines with their user
 * properties, the ad SDK and ad analytics ids read from string resources, and a started Facebook
 * SDK. The second test shows the medium in the campaign part turning to old_user after an open, or
 * once the install is more than twelve hours old.
 */
package com.renrafen.keyboardlib;

import android.app.Application;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsManager;
import com.facebook.FacebookSdk;
import com.renrafen.keyboardlib.util.FacebookAnalyticsUtils;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.statistical.StatisticalManager;

import com.renrafen.keyboardlib.StoreSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartSetsUpDownloadsTrackersFacebookAndTheAdSdk() {
        String link = com.renrafen.lib.gpmanager.DownloadAppManager.getInstance()
                .downloadAppIntent(app, "p", "c", "t").getDataString();
        // The referrer is URL-encoded inside the data string, so '=' shows as %3D and '&' as %26;
        // a fresh install reads as new_user.
        assertTrue(link, link.contains("utm_source%3Dkeyboard_skin%26utm_campaign%3Dc<>new_user<>"));

        // One sendAllEvent call is expected to leave lines from two trackers in the log, with
        // referrer and mainAppInstalled among the properties.
        StatisticalManager.getInstance().sendAllEvent(app, "start_check");
        assertTrue(StoreSupport.logged("lib_statistical_tag", "Umeng=Name:start_check map:{"));
        assertTrue(StoreSupport.logged("lib_statistical_tag", "referrer=other0"));
        assertTrue(StoreSupport.logged("lib_statistical_tag", "mainAppInstalled=false"));
        assertTrue(StoreSupport.logged("lib_statistical_tag", "Firebase=Name:start_check"));

        assertEquals(app.getString(R.string.amber_ad_app_id), AmberAdSdk.INSTANCE.getAppId());
        assertEquals(app.getString(R.string.amber_ad_amazon_app_id),
                ReflectionHelpers.getStaticField(AdAnalyticsManager.class, "amazonAppId"));
        assertEquals(app.getString(R.string.amber_ad_amazon_pool_id),
                ReflectionHelpers.getStaticField(AdAnalyticsManager.class, "amazonPoolId"));
        // The ad analytics first-open time is the install time that AppUseInfo records.
        assertEquals(AppUseInfo.getInstance(app).getInstallTime(app),
                (long) ReflectionHelpers.getStaticField(AdAnalyticsManager.class, "firstOpenTime"));
    }

    @Test
    public void mediumIsNewUserOnlyBeforeTheFirstOpenAndWithinTwelveHours() {
        AppUseInfo info = AppUseInfo.getInstance(app);
        com.renrafen.lib.gpmanager.DownloadAppManager manager = com.renrafen.lib.gpmanager.DownloadAppManager.getInstance();
        // One recorded open is enough to turn the medium into old_user.
        info.addOpenCount(app);
        assertTrue(manager.downloadAppIntent(app, "p", "c", "t").getDataString().contains("<>old_user<>"));

        // With the count reset to 0, an install time 13 hours back, past the 12-hour window, still
        // gives old_user.
        info.setConfig(app, "open_count", 0);
        info.setConfig(app, "install_time", System.currentTimeMillis() - 13 * 3600 * 1000L);
        assertTrue(manager.downloadAppIntent(app, "p", "c", "t").getDataString().contains("<>old_user<>"));
    }

    @Test
    public void facebookUserPropertiesAndEventsGoThroughTheStartedSdk() {
        assertTrue(FacebookSdk.isInitialized());
        FacebookAnalyticsUtils.setUserProperties(app);
        FacebookAnalyticsUtils.onEvent(app, "fb_check");
        assertEquals("fb_check", ShadowLog.getLogsForTag("FacebookAnalytics").get(0).msg);
    }
}
