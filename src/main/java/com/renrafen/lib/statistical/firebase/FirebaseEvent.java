/*
 * Sends analytics events and user properties to Firebase Analytics through one lazily created
 * shared object. The constructor stores the FirebaseAnalytics handle in a static field, turns
 * collection on and sets the minimum session duration. onSendEvent folds the optional value into
 * the parameter map, converts the map to a Bundle with getEventBundle, logs the event to Firebase
 * and writes a debug line. Because the handle is static, any direct call to the public constructor
 * replaces the handle used by every instance.
 */
package com.renrafen.lib.statistical.firebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.StatisticalManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Event of firebase.
 */

public class FirebaseEvent extends AbsEventAble {
    /**
     * Shared by all instances and set only in the constructor, so it stays null until one
     * FirebaseEvent has been built.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    private static volatile FirebaseEvent mFirebaseEvent;

    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"})
    public static FirebaseEvent getInstance(Context context) {
        // Double-checked lazy init on a volatile field; only the first caller's context is used.
        if (mFirebaseEvent == null) {
            synchronized (FirebaseEvent.class) {
                if (mFirebaseEvent == null) {
                    mFirebaseEvent = new FirebaseEvent(context);
                }
            }
        }
        return mFirebaseEvent;
    }

    @SuppressLint("MissingPermission")
    public FirebaseEvent(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(100);
    }

    /**
     * Calls setUserProperty once per entry; a null map throws NullPointerException at entrySet(),
     * and the context argument is not read.
     */
    public void updateUserPropertys(Context context, Map<String, String> maps) {
        for (Map.Entry<String, String> paramsEntry :maps.entrySet()) {
            mFirebaseAnalytics.setUserProperty(paramsEntry.getKey(), paramsEntry.getValue());
        }
    }

    public void updateUserProperty(String userProperty, String propertyValue) {
        // Does nothing when no instance has set the static handle yet.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty(userProperty, propertyValue);
        }
    }

    @Override
    public void onSendEvent(Context context, @NonNull String eventName, @Nullable String value, @Nullable Map<String, String> params) {
        // A null or empty event name sends and logs nothing.
        if (!TextUtils.isEmpty(eventName)) {
            // Replaced with an empty map so the value below still has somewhere to go.
            if (params == null) {
                params = new HashMap<>();
            }
            // Stores the value under the event name in the caller's map, e.g. "share" with value
            // "wx" and {from=home} becomes {from=home, share=wx}.
            if (!TextUtils.isEmpty(value)) {
                params.put(eventName, value);
            }
            mFirebaseAnalytics.logEvent(eventName, getEventBundle(params));
            Log.d(StatisticalManager.EVENT_LOG_TAG, "Firebase=Name:" + eventName + " map:" + params.toString());
        }
    }

    @NonNull
    private Bundle getEventBundle(@NonNull Map<String, String> paramsMap) {
        Bundle bundle = new Bundle();
        // Each entry becomes one string parameter of the Bundle; an empty map gives an empty
        // Bundle.
        for (Map.Entry<String,String> paramsEntry :paramsMap.entrySet()) {
            bundle.putString(paramsEntry.getKey(),paramsEntry.getValue());
        }
        return bundle;
    }

}
