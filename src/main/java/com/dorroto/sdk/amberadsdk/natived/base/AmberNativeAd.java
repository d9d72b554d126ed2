/*
 * Base of one network's native ad: the constructor keeps the request's step, context, ids and
 * listener and creates the ad's analytics adapter, subclasses supply init, load, view creation,
 * rendering, preparation and the platform, and the setters hold the assets copied from the
 * network's ad. adStep is kept apart from step: getAdStep returns only what setAdStep stored, 0
 * until then, and that is the step error events report.
 */
package com.dorroto.sdk.amberadsdk.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.analytics.AmberAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;

import java.util.List;

/**
 * One native ad of one network: its request, the copied assets and its view.
 */
public abstract class AmberNativeAd {

    protected int step;
    protected Context mContext;
    protected String appId;
    protected String adUnitId;
    protected String placementId;
    protected AmberNativeEventListener mAdListener;
    protected AmberAnalyticsAdapter analyticsAdapter;

    private int adStep;
    private String title;
    private String description;
    private String mainImageUrl;
    private String iconImageUrl;
    private String adChoiceUrl;
    private String callToAction;

    public AmberNativeAd(int step, Context context, String appId, String adUnitId, String placementId,
                         AmberNativeEventListener adListener) {
        this.step = step;
        this.mContext = context;
        this.appId = appId;
        this.adUnitId = adUnitId;
        this.placementId = placementId;
        this.mAdListener = adListener;
        // The adapter receives this before any subclass constructor has run; it reads the ad's
        // getters only inside sendAdError, not here.
        this.analyticsAdapter = new AmberAnalyticsAdapter(context, this);
    }

    public abstract void initAd();

    public abstract void loadAd();

    public abstract View createAdView(ViewGroup parent);

    public abstract AmberNativeViewHolder renderAdView(View view);

    public abstract void prepare(View view);

    public abstract void prepare(View view, List<View> clickableViews);

    public abstract int getPlatform();

    /**
     * Its result fills the platform value of ad_error events, separate from the numeric
     * getPlatform.
     */
    public abstract String getPlatformName();

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdStep() {
        return adStep;
    }

    public void setAdStep(int adStep) {
        this.adStep = adStep;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setAdChoiceUrl(String adChoiceUrl) {
        this.adChoiceUrl = adChoiceUrl;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }
}
