package com.renrafen.lib.gpmanager;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadAppManagerTest {

    private static final String PKG = "com.renrafen.keyboard.skin.skull.background";

    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadAppManager manager = DownloadAppManager.getInstance();

    @Test
    public void downloadIntentIsTheMarketLinkWithTheReferrer() {
        Intent intent = manager.downloadAppIntent(app, "com.x", "more_theme", "organic");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("market://details?id=com.x&referrer=utm_source%3Dkeyboard_skin%26utm_campaign%3Dmore_theme"
                + "<>new_user<>organic<>" + PKG, intent.getDataString());

        manager.setDownloadInfo(new IDownloadInfo() {
            @Override
            public String getSource() {
                return null;
            }

            @Override
            public String getMedium() {
                return null;
            }
        });
        assertEquals("market://details?id=com.x&referrer=utm_source%3D%26utm_campaign%3D<><><>" + PKG,
                manager.downloadAppIntent(app, "com.x", null, null).getDataString());
    }

    @Test
    public void downloadFallsBackToTheWebPageThenToAToast() {
        shadowOf(app).checkActivities(true);
        manager.downloadApp(app, "com.x", "c", "t");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Error !", ShadowToast.getTextOfLatestToast());

        String web = "https://play.google.com/store/apps/details?id=com.x&referrer=utm_source%3Dkeyboard_skin"
                + "%26utm_campaign%3Dc<>new_user<>t<>" + PKG;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        manager.downloadApp(app, "com.x", "c", "t");
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
