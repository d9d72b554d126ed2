/*
 * Sends analytics events to Umeng's MobclickAgent through a single eagerly created instance. init
 * builds a normal-scenario configuration from the context, secret key and channel and starts the
 * agent with it. onSendEvent picks one of four onEvent calls depending on whether the value and
 * the parameter map are empty, and logs each event under the shared tag.
 */
package com.renrafen.lib.statistical.umeng;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.StatisticalManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Event of umeng.
 */
public class UmengEvent extends AbsEventAble {
    /**
     * Built when the class loads; the private constructor keeps this the only instance.
     */
    private static final UmengEvent mInstance = new UmengEvent();

    public static final UmengEvent getInstance() {
        return mInstance;
    }

    private UmengEvent() {
    }

    public void init(Context context, String channel, String secretKey) {
        // The configuration constructor takes the secret key before the channel, the reverse of
        // init's parameter order.
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context,
                secretKey, channel, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.startWithConfigure(config);
    }

    @Override
    public void onSendEvent(Context context, @NonNull String eventName, @Nullable String value, @Nullable Map<String, String> params) {
        if (!TextUtils.isEmpty(eventName)) {
            // A null value and a null value with an empty map both take the name-only call; a
            // non-empty map goes through the map overload.
            if (TextUtils.isEmpty(value)) {
                if (params == null || params.isEmpty()) {
                    MobclickAgent.onEvent(context, eventName);
                    Log.d(StatisticalManager.EVENT_LOG_TAG, "Umeng=Name:" + eventName);
                } else {
                    MobclickAgent.onEvent(context, eventName, params);
                    Log.d(StatisticalManager.EVENT_LOG_TAG, "Umeng=Name:" + eventName + " map:" + params.toString());
                }
            } else {
                if (params == null || params.isEmpty()) {
                    MobclickAgent.onEvent(context, eventName, value);
                    Log.d(StatisticalManager.EVENT_LOG_TAG, "Umeng=Name:" + eventName + " value:" + value);
                } else {
                    // The value is added to the caller's map under the event name, e.g. "share"
                    // with "wx" and {from=home} sends {from=home, share=wx}.
                    params.put(eventName, value);
                    MobclickAgent.onEvent(context, eventName, params);
                    Log.d(StatisticalManager.EVENT_LOG_TAG, "Umeng=Name:" + eventName + " map:" + params.toString());
                }
            }
        }
    }

}
