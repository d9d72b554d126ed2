/*
 * Loads a Flurry native ad by first making sure a Flurry session is running, then checking the ad
 * unit and placement ids and handing the request to a new FlurryNativeAd that performs the fetch.
 * A session is started through FlurryAgentWrapper only when none is active and no listener has
 * been created yet, and its onSessionStarted callback runs the same fetch path. Each failed check
 * is reported through mAdListenerAdapter.onNativeAdFailed with a short reason and logged as a
 * warning.
 */
package com.dorroto.sdk.amberadsdk.natived.flurry;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.natived.base.AmberController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.flurry.android.FlurryAgentListener;

import java.util.Map;

/**
 * Implement flurry AdController
 *
 * @see #loadNativeAd()
 */

public class FlurryAdController extends AmberController {

    /**
     * Created by the first load that has to start a session; once set, later loads go straight to
     * fetching without waiting for the session callback.
     */
    private FlurryAgentListener mFlurryAgentListener;

    public FlurryAdController(@NonNull int step,
                              @NonNull Context context, @NonNull String appId,
                              @NonNull AmberViewBinder viewBinder,
                              @NonNull Map<String, String> extras,
                              @NonNull AmberNativeEventListener adListener) {
        super(step, context, appId, viewBinder, extras, adListener);
    }

    @Override
    public void loadNativeAd() {
        if (!TextUtils.isEmpty(appId)) {
            if (FlurryAgentWrapper.getInstance().isSessionActive() || mFlurryAgentListener != null) {
                fetchFlurryAd();
            } else {
                mFlurryAgentListener = new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        fetchFlurryAd();
                    }
                };
                // The fetch is deferred until Flurry calls onSessionStarted on this listener.
                FlurryAgentWrapper.getInstance().startSession(context, appId, mFlurryAgentListener);
            }

        } else {
            AmberAdLog.w("flurry native appId is null");
            mAdListenerAdapter.onNativeAdFailed("appId is null");
        }
    }

    /**
     * Needs both adUnitId and placementId to be non-empty, and returns after the first missing
     * one, so a single call reports one failure at most.
     */
    private void fetchFlurryAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            AmberAdLog.w("flurry adUnitId is null");
            mAdListenerAdapter.onNativeAdFailed("adUnitId is null");
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.w("flurry native placementId is null");
            mAdListenerAdapter.onNativeAdFailed("placementId is null");
            return;
        }

        // A new FlurryNativeAd is built for each fetch; its constructor already attaches the
        // Flurry listener, so loadAd can be called right after.
        FlurryNativeAd flurryNativeAd = new FlurryNativeAd(step,context, amberAppId, adUnitId, placementId, viewBinder, mAdListenerAdapter);
        flurryNativeAd.setAdStep(step);
        flurryNativeAd.loadAd();
    }
}
