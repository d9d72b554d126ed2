/*
 * Wraps one Flurry native ad object as an AmberNativeAd. The constructor builds a renderer only
 * when a view binder is given and then calls initAd, which creates the Flurry ad for placementId
 * and attaches a listener; loadAd then starts the fetch. When Flurry reports a fetched ad, the
 * listener copies headline, summary, image, icon, branding logo and call-to-action values into the
 * base ad fields before notifying mAdListener; clicks, impressions and errors are forwarded too,
 * errors also to analyticsAdapter. View creation, rendering and prepare go through FlurryAdRender
 * and return null or do nothing when there is no renderer.
 */
package com.dorroto.sdk.amberadsdk.natived.flurry;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;

import java.util.List;

/**
 * flurry native ad.
 * @see #initAd()
 */

public class FlurryNativeAd extends AmberNativeAd {

    private static final String TAG = "Flurry\uff1a";

    /**
     * Asset names looked up on the Flurry ad both here and in FlurryAdRender, so a change here
     * affects the data fields and the rendered views alike.
     */
    static final String AD_ASSET_HEADLINE = "headline";
    static final String AD_ASSET_ICON_LOGO = "secThumbnailImage";
    static final String AD_ASSET_AD_HQ_CHOICE = "secHqBrandingLogo";
    static final String AD_ASSET_AD_CHOICE = "secBrandingLogo";
    static final String AD_ASSET_SUMMARY = "summary";
    static final String AD_ASSET_SEC_IMAGE = "secImage";
    static final String AD_ASSET_SEC_HQ_IMAGE = "secHqImage";
    static final String AD_CALL_TO_ACTION = "clickToCall";

    private FlurryAdNative flurryAdNative;
    private FlurryAdRender adRender;

    /**
     * initAd runs last in the constructor, so the Flurry ad and its listener exist before loadAd
     * or getNativeAd can be called.
     */
    FlurryNativeAd(int step,
                   @NonNull Context context, @NonNull String appID, @NonNull String adUnitID,
                   @NonNull String placementID, @Nullable AmberViewBinder viewBinder,
                   @NonNull AmberNativeEventListener adListenerAdapter) {
        super(step,context, appID, adUnitID, placementID, adListenerAdapter);
        if (null != viewBinder) {
            adRender = new FlurryAdRender(viewBinder, adListenerAdapter);
        }
        initAd();
    }

    @Override
    public void initAd() {
        AmberAdLog.v(TAG + "initAd");
        AmberAdLog.i(TAG + "placementId = " + placementId);
        // Each initAd call replaces the Flurry ad object and attaches a new listener to it.
        flurryAdNative = new FlurryAdNative(mContext, placementId);
        AmberFlurryAdListener advertListener = new AmberFlurryAdListener() {
            @Override
            public void onFetched(FlurryAdNative flurryAdNative) {
                AmberAdLog.v(TAG + "onAdLoaded");
                super.onFetched(flurryAdNative);
                // Headline and summary are copied only when the asset and its value are present.
                if (null != flurryAdNative.getAsset(AD_ASSET_HEADLINE)
                        && null != flurryAdNative.getAsset(AD_ASSET_HEADLINE).getValue()) {
                    setTitle(flurryAdNative.getAsset(AD_ASSET_HEADLINE).getValue());
                }
                if (null != flurryAdNative.getAsset(AD_ASSET_SUMMARY)
                        && null != flurryAdNative.getAsset(AD_ASSET_SUMMARY).getValue()) {
                    setDescription(flurryAdNative.getAsset(AD_ASSET_SUMMARY).getValue());
                }
                // Same preference as the renderer: the high-quality image first, the plain image
                // only when no high-quality asset exists.
                if (flurryAdNative.getAsset(AD_ASSET_SEC_HQ_IMAGE) != null) {
                    setMainImageUrl(flurryAdNative.getAsset(AD_ASSET_SEC_HQ_IMAGE).getValue());
                } else if (flurryAdNative.getAsset(AD_ASSET_SEC_IMAGE) != null) {
                    setMainImageUrl(flurryAdNative.getAsset(AD_ASSET_SEC_IMAGE).getValue());
                }
                if (flurryAdNative.getAsset(AD_ASSET_ICON_LOGO) != null) {
                    setIconImageUrl(flurryAdNative.getAsset
                            (AD_ASSET_ICON_LOGO).getValue());
                }
                // For the branding logo the plain asset is tried first and the high-quality one
                // only as fallback, the reverse of the main image order.
                if (flurryAdNative.getAsset(AD_ASSET_AD_CHOICE) != null) {
                    setAdChoiceUrl(flurryAdNative.getAsset
                            (AD_ASSET_AD_CHOICE).getValue());
                } else if (flurryAdNative.getAsset(AD_ASSET_AD_HQ_CHOICE) != null) {
                    setAdChoiceUrl(flurryAdNative.getAsset
                            (AD_ASSET_AD_HQ_CHOICE).getValue());
                }
                // The call-to-action is always set here; an absent asset or empty value gives
                // "LEARN MORE".
                if (flurryAdNative.getAsset(AD_CALL_TO_ACTION) != null
                        && !TextUtils.isEmpty(flurryAdNative.getAsset(AD_CALL_TO_ACTION).getValue())) {
                    setCallToAction(flurryAdNative.getAsset(AD_CALL_TO_ACTION).getValue());
                } else {
                    setCallToAction("LEARN MORE");
                }
                // Loaded is reported only after every field is set, so listeners read complete
                // data.
                mAdListener.onNativeAdLoaded(FlurryNativeAd.this);
            }

            @Override
            public void onClicked(FlurryAdNative flurryAdNative) {
                super.onClicked(flurryAdNative);
                mAdListener.onNativeAdClick(FlurryNativeAd.this);
            }

            @Override
            public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode) {
                super.onError(flurryAdNative, flurryAdErrorType, errorCode);
                // The reason has no separator, so error code 3 yields "flurry code3"; the same
                // text goes to analytics.
                mAdListener.onNativeAdFailed("flurry code" + errorCode);
                AmberAdLog.e("flurry request fail code " + errorCode);
                analyticsAdapter.sendAdError("flurry code" + errorCode);
            }

            @Override
            public void onImpressionLogged(FlurryAdNative flurryAdNative) {
                super.onImpressionLogged(flurryAdNative);
                mAdListener.onNativeAdImpression(FlurryNativeAd.this);
            }
        };
        flurryAdNative.setListener(advertListener);
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + "loadAd");
        if (flurryAdNative != null) {
            // onNativeAdRequest is sent right after fetchAd returns; the fetch result arrives
            // later through the listener set in initAd.
            flurryAdNative.fetchAd();
            mAdListener.onNativeAdRequest(this);
        } else {
            mAdListener.onNativeAdFailed("Failed to build nativeAd");
        }

    }
    @Override
    public View createAdView(@Nullable ViewGroup parent) {
        // Null when the ad was built without a view binder.
        return adRender != null ? adRender.createAdView(mContext, parent) : null;
    }

    @Override
    public AmberNativeViewHolder renderAdView(@Nullable View view) {
        return adRender != null ? adRender.renderAdView(view, this) : null;
    }

    @Override
    public void prepare(@Nullable View view) {
        if (adRender != null) {
            adRender.prepare(view, this);
        }
    }

    @Override
    public void prepare(@Nullable View view, @Nullable List<View> clickableViews) {
        if (adRender != null) {
            adRender.prepare(view, clickableViews, this);
        }
    }

    @Override
    public int getPlatform() {
        // Constant platform id and name that identify this ad source to the base SDK.
        return 50005;
    }

    @Override
    public String getPlatformName() {
        return "flurry_native";
    }

    /**
     * Gives FlurryAdRender the Flurry object it needs to load assets into views and to set the
     * tracking view.
     */
    public FlurryAdNative getNativeAd() {
        return flurryAdNative;
    }
}
