/*
 * Stand-in for Amazon Mobile Analytics, which no registry serves (see README): recorded events
 * queue until submitEvents hands them on, to the log here, and empties the queue.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {

    private static final String TAG = "MobileAnalytics";

    private final String mAppId;
    private final List<AnalyticsEvent> mQueue = new ArrayList<>();

    EventClient(String appId) {
        mAppId = appId;
    }

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        mQueue.add(event);
    }

    public synchronized void submitEvents() {
        for (AnalyticsEvent event : mQueue) {
            Log.i(TAG, "submit " + mAppId + ": " + event);
        }
        mQueue.clear();
    }
}
