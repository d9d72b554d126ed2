/*
 * Checks that AdAmazonAnalyticsTools drops an event sent while initAdAnalytics has given empty app
 * and pool ids, leaving its manager unset and not started. Once the ids are supplied, it submits
 * the next event. waitForSubmit polls the MobileAnalytics log tag and returns the first message,
 * or null if none arrives.
 */
package com.dorroto.sdk.amberadsdk.analytics;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdAmazonAnalyticsToolsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eventsAreDroppedBeforeTheIdsAndSubmittedAfter() throws Exception {
        // Resets the static amazonAnalytics field so an instance from another test in the same JVM
        // does not carry over.
        ReflectionHelpers.setStaticField(AdAmazonAnalyticsTools.class, "amazonAnalytics", null);
        AdAnalyticsManager.initAdAnalytics("ga", "", "", 0L);
        AdAmazonAnalyticsTools tools = AdAmazonAnalyticsTools.getInstance();
        tools.sendEvent(app, "too_early", null);
        assertNull(ReflectionHelpers.getField(tools, "mMobileAnalyticsManager"));
        assertFalse((Boolean) ReflectionHelpers.getField(tools, "isStarted"));

        AdAnalyticsManager.initAdAnalytics("ga", "amazon_app", "pool", 0L);
        tools.sendEvent(app, "ad_show", Collections.singletonMap("placement", "p1"));
        assertEquals("submit amazon_app: ad_show {placement=p1}", waitForSubmit());
    }

    public static String waitForSubmit() throws InterruptedException {
        // 500 tries with a 10 ms sleep each allow about five seconds before it gives up with null.
        for (int i = 0; i < 500; i++) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobileAnalytics");
            if (!logs.isEmpty()) {
                return logs.get(0).msg;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
