/*
 * Records ad analytics events in Amazon Mobile Analytics through one shared instance. The first
 * sendEvent call that finds the app and pool ids set in AdAnalyticsManager creates the
 * MobileAnalyticsManager; before that, events are dropped. Each event carries its map entries as
 * attributes. The first recorded event starts a Timer that submits queued events at once and then
 * every 70 seconds, under the same lock used for recording.
 */
package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdAmazonAnalyticsTools {

    /**
     * Volatile so that the unlocked null test in getInstance sees a fully built instance.
     */
    private static volatile AdAmazonAnalyticsTools amazonAnalytics = null;
    /**
     * Held around recordEvent and submitEvents, so the timer thread and sendEvent callers never
     * use the event client at the same time.
     */
    private final Object AWS_ADD_UP_LOCK = new Object();
    private final Object START_SEND = new Object();

    // 提交事件的间隔时间
    private static final Long EVENT_INTERVAL = 70000L;
    /**
     * Instance of MobileAnalyticsManager class that is used to create various
     * clients and perform other operations.
     */
    private MobileAnalyticsManager mMobileAnalyticsManager;

    private boolean isStarted = false;

    private Timer mTimer = new Timer();

    private TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {
            // Before sendEvent creates the manager, each tick does nothing. The catch keeps an
            // exception from ending the Timer thread and with it all later submits.
            if (null != mMobileAnalyticsManager) {
                try {
                    synchronized (AWS_ADD_UP_LOCK) {
                        mMobileAnalyticsManager.getEventClient().submitEvents();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static AdAmazonAnalyticsTools getInstance() {
        if (null == amazonAnalytics) {
            synchronized (AdAmazonAnalyticsTools.class) {
                if (null == amazonAnalytics) {
                    amazonAnalytics = new AdAmazonAnalyticsTools();
                }
            }
        }
        return amazonAnalytics;
    }

    private AdAmazonAnalyticsTools() {

    }

    public void sendEvent(Context context, @NonNull String eventName, @Nullable Map<String, String> params) {
        // If either id is empty or creation throws, the event is dropped and the next call tries
        // again.
        if (null == mMobileAnalyticsManager) {
            if (!TextUtils.isEmpty(AdAnalyticsManager.amazonAppId) && !TextUtils.isEmpty(AdAnalyticsManager.amazonPoolId)) {
                try {
                    mMobileAnalyticsManager = MobileAnalyticsManager.getOrCreateInstance(context,
                            AdAnalyticsManager.amazonAppId,
                            AdAnalyticsManager.amazonPoolId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                return;
            }
        }

        // An empty name records nothing and does not start the timer.
        if (!TextUtils.isEmpty(eventName)) {
            AnalyticsEvent analyticsEvent = mMobileAnalyticsManager.getEventClient().createEvent(eventName);

            if (null != params) {
                for (Map.Entry<String, String> paramsEntry : params.entrySet()) {
                    analyticsEvent.addAttribute(paramsEntry.getKey(), paramsEntry.getValue());
                }
            }

            try {
                synchronized (AWS_ADD_UP_LOCK) {
                    mMobileAnalyticsManager.getEventClient().recordEvent(analyticsEvent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isStarted) {
                synchronized (START_SEND) {
                    // Rechecked under START_SEND so that only one caller schedules the task, since
                    // a TimerTask accepts only one schedule call.
                    if (!isStarted) {
                        try {
                            mTimer.schedule(mTimerTask, 0, EVENT_INTERVAL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    isStarted = true;
                }
            }
        }
    }
}
