/*
 * Handles the install-referrer broadcast: it saves the referrer text through Preference, attaches
 * it to the analytics services and then sends a referrer event. Intents with no action or with any
 * other action are ignored.
 */
package com.renrafen.keyboardlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.keyboardlib.util.FacebookAnalyticsUtils;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.umeng.UmengEvent;

public class ReferrerReceiver extends BroadcastReceiver {

    public static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;

        if (intent.getAction().equals(ACTION_INSTALL_REFERRER)) {
            // If the extra is missing this is null; putString with null removes the key, so
            // getReferrer falls back to its default.
            String referrer = intent.getStringExtra("referrer");

            // 保存Referrer
            Preference.setReferrer(context, referrer);

            // 统计Referrer
            UmengEvent.getInstance().addBaseMap("referrer", referrer);
            FirebaseEvent.getInstance(context).updateUserProperty("referrer", referrer);
            // Passes the application context rather than the receiver's context.
            FacebookAnalyticsUtils.setUserProperties(context.getApplicationContext());

            // Sent last, after the referrer is stored and set on each analytics service.
            StatisticalManager.getInstance().sendAllEvent(context, "referrer");
        }
    }
}
