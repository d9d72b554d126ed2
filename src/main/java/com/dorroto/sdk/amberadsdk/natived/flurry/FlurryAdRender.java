/*
 * Draws a loaded FlurryNativeAd into a layout inflated from the view binder and wires impression
 * tracking. createAdView inflates the layout, renderAdView binds Flurry assets into the views
 * found by AmberNativeViewHolder, and prepare registers the ad view with Flurry as its tracking
 * view, then attaches an AmberImpressionTracker whose callback reports impressions to adListener.
 * The binder and listener are fixed at construction and shared by every call.
 */
package com.dorroto.sdk.amberadsdk.natived.flurry;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;
import com.dorroto.sdk.amberadsdk.natived.base.AmberAdRender;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.flurry.android.ads.FlurryAdNative;

import java.util.List;

class FlurryAdRender implements AmberAdRender<FlurryNativeAd> {
    private AmberViewBinder viewBinder;
    private AmberNativeEventListener adListener;

    FlurryAdRender(@NonNull AmberViewBinder viewBinder, AmberNativeEventListener adListener) {
        this.viewBinder = viewBinder;
        this.adListener = adListener;
    }

    @Override
    @NonNull
    public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
        // Passing false keeps the inflated view detached, so the caller decides where to add it
        // while the parent still supplies layout params.
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public AmberNativeViewHolder renderAdView(@Nullable View view, @NonNull FlurryNativeAd nativeAd) {
        // The result is null when view is null; otherwise a holder is always returned, with no
        // assets loaded when the ad has no Flurry object.
        AmberNativeViewHolder amberNativeViewHolder = null;
        if (view != null) {
            amberNativeViewHolder = AmberNativeViewHolder.fromViewBinder(view, viewBinder);
            FlurryAdNative flurryAdNative = nativeAd.getNativeAd();
            if (flurryAdNative != null) {
                // Headline and summary are loaded only when the ad carries them.
                if (flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_HEADLINE) != null) {
                    flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_HEADLINE).loadAssetIntoView(amberNativeViewHolder.mTitleView);
                }
                if (flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_SUMMARY) != null) {
                    flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_SUMMARY).loadAssetIntoView(amberNativeViewHolder.mDescriptionView);
                }
                // Uses the ad's call-to-action only when the asset exists and its value is
                // non-empty; otherwise a holder that has a call-to-action view shows "LEARN MORE".
                if (flurryAdNative.getAsset(FlurryNativeAd.AD_CALL_TO_ACTION) != null
                        && !TextUtils.isEmpty(flurryAdNative.getAsset(FlurryNativeAd.AD_CALL_TO_ACTION).getValue())) {
                    flurryAdNative.getAsset(FlurryNativeAd.AD_CALL_TO_ACTION).loadAssetIntoView(amberNativeViewHolder.mCallToActionView);
                } else if (amberNativeViewHolder.mCallToActionView != null) {
                    amberNativeViewHolder.mCallToActionView.setText("LEARN MORE");
                }
                // The high-quality image wins; the plain image is used only when no high-quality
                // asset exists, and with neither the main image view is left untouched.
                if (flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_SEC_HQ_IMAGE) != null) {
                    flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_SEC_HQ_IMAGE).loadAssetIntoView(amberNativeViewHolder.mMainImageView);
                } else if (flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_SEC_IMAGE) != null) {
                    flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_SEC_IMAGE).loadAssetIntoView(amberNativeViewHolder.mMainImageView);
                }
                if (flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_ICON_LOGO) != null) {
                    flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_ICON_LOGO).loadAssetIntoView(amberNativeViewHolder.mIconImageView);
                }
                // The plain branding logo is tried first and the high-quality one as fallback.
                if (flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_AD_CHOICE) != null) {
                    flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_AD_CHOICE).loadAssetIntoView(amberNativeViewHolder.mAdChoicesImageView);
                } else if (flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_AD_HQ_CHOICE) != null) {
                    flurryAdNative.getAsset(FlurryNativeAd.AD_ASSET_AD_HQ_CHOICE).loadAssetIntoView(amberNativeViewHolder.mAdChoicesImageView);
                }
            }
        }
        return amberNativeViewHolder;
    }

    @Override
    public void prepare(@Nullable View adView, @NonNull FlurryNativeAd nativeAd) {
        if (adView != null) {
            // Requires the wrapped Flurry ad object, which FlurryNativeAd creates in its
            // constructor; the whole adView becomes the area Flurry tracks.
            nativeAd.getNativeAd().setTrackingView(adView);
            setRecordImpression(adView, nativeAd);
        }

    }

    @Override
    public void prepare(@Nullable View adView, @Nullable List<View> clickableViews, @NonNull FlurryNativeAd nativeAd) {
        if (adView != null) {
            nativeAd.getNativeAd().setTrackingView(adView);
            setRecordImpression(adView, nativeAd);
        }
    }

    @Override
    public void setRecordImpression(@NonNull View adView, @NonNull final FlurryNativeAd nativeAd) {
        // Each prepare call builds a fresh tracker for this view.
        AmberImpressionTracker impressionTracker = new AmberImpressionTracker(adView.getContext());
        // In this callback recordImpression does nothing and isImpressionRecorded always answers
        // false; setImpressionRecorded is the only place that forwards the impression to
        // adListener. FlurryNativeAd also forwards impressions when Flurry logs one.
        impressionTracker.addView(adView, new AmberImpressionInterface() {
            @Override
            public void recordImpression(View view) {

            }

            @Override
            public boolean isImpressionRecorded() {
                return false;
            }

            @Override
            public void setImpressionRecorded() {
                adListener.onNativeAdImpression(nativeAd);
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                // The view must be at least 50 percent visible for the tracker's threshold.
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                // Minimum viewing time the tracker checks, given as 1000.
                return 1000;
            }
        });
    }

}
