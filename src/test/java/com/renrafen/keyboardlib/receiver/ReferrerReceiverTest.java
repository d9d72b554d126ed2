package com.renrafen.keyboardlib.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.lib.statistical.StatisticalManager;

import com.renrafen.keyboardlib.StoreSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void playInstallReferrerIsStoredAndReported() {
        String referrer = "utm_source=fb&utm_medium=cpc<>campaign";
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(referrer, Preference.getReferrer(app));
        assertEquals("utm_source=fb-utm_medium=cpc", Preference.getFormattedReferrer(app));
        assertTrue(StoreSupport.logged("lib_statistical_tag", "Umeng=Name:referrer map:{"));
        StatisticalManager.getInstance().sendAllEvent(app, "after");
        assertTrue(StoreSupport.logged("lib_statistical_tag", "referrer=" + referrer));
    }

    @Test
    public void formattedReferrerFollowsItsRulesInOrder() {
        assertEquals("other2", Preference.getFormattedReferrer(app));
        String[][] cases = {
                {"utm_medium=organic<>x", "organic"},
                {"a&b&c<>d<>e", "a-b-c"},
                {"<>", "other1"},
                {"utm_source=fb", "other2"},
        };
        for (String[] c : cases) {
            Preference.setReferrer(app, c[0]);
            assertEquals(c[0], c[1], Preference.getFormattedReferrer(app));
        }
    }
}
