/*
 * Polls tracked ad views every 100 ms on the main looper and records each impression once, after
 * the view has stayed at or above its minimum visible percentage for its minimum time. addView
 * starts the polling chain when the list goes from empty to one entry, and check() posts itself
 * again only while entries remain. The list is not synchronized, so addView belongs on the main
 * thread where check runs.
 */
package com.dorroto.sdk.amberadsdk.analytics.impression;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches ad views on the main thread and records an impression once a view has shown at least
 * its minimum percentage for its minimum time.
 */
public class AmberImpressionTracker {

    private static final long CHECK_INTERVAL_MILLIS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TrackedView> mTrackedViews = new ArrayList<>();
    private final Rect mVisibleRect = new Rect();
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    public AmberImpressionTracker(Context context) {
    }

    public void addView(View view, AmberImpressionInterface impression) {
        if (view == null || impression == null || impression.isImpressionRecorded()) {
            return;
        }
        mTrackedViews.add(new TrackedView(view, impression));
        // Only the first entry posts; with entries already present a chain is running, so this
        // keeps a single chain at a time.
        if (mTrackedViews.size() == 1) {
            mHandler.postDelayed(mCheck, CHECK_INTERVAL_MILLIS);
        }
    }

    private void check() {
        long now = SystemClock.uptimeMillis();
        Iterator<TrackedView> iterator = mTrackedViews.iterator();
        while (iterator.hasNext()) {
            TrackedView tracked = iterator.next();
            AmberImpressionInterface impression = tracked.impression;
            if (impression.isImpressionRecorded()) {
                iterator.remove();
            } else if (!isVisible(tracked.view, impression.getImpressionMinPercentageViewed())) {
                // Dropping below the threshold resets the timer, so the minimum time has to be met
                // in one unbroken stretch.
                tracked.visibleSince = 0;
            } else if (tracked.visibleSince == 0) {
                // The first visible poll only starts the timer; with a 1000 ms minimum the
                // impression is recorded at the first poll at least 1000 ms later, about ten polls
                // on.
                tracked.visibleSince = now;
            } else if (now - tracked.visibleSince >= impression.getImpressionMinTimeViewed()) {
                impression.recordImpression(tracked.view);
                impression.setImpressionRecorded();
                iterator.remove();
            }
        }
        if (!mTrackedViews.isEmpty()) {
            mHandler.postDelayed(mCheck, CHECK_INTERVAL_MILLIS);
        }
    }

    private boolean isVisible(View view, int minPercentageViewed) {
        if (!view.isShown() || view.getWindowToken() == null || !view.getGlobalVisibleRect(mVisibleRect)) {
            return false;
        }
        // Longs keep area times 100 from overflowing int: a 300x200 view with 300x100 showing
        // gives 3,000,000 >= 50 * 60,000, so a 50% minimum passes; a zero-size view never counts.
        long viewArea = (long) view.getWidth() * view.getHeight();
        long visibleArea = (long) mVisibleRect.width() * mVisibleRect.height();
        return viewArea > 0 && visibleArea * 100 >= minPercentageViewed * viewArea;
    }

    private static class TrackedView {
        final View view;
        final AmberImpressionInterface impression;
        long visibleSince;

        TrackedView(View view, AmberImpressionInterface impression) {
            this.view = view;
            this.impression = impression;
        }
    }
}
