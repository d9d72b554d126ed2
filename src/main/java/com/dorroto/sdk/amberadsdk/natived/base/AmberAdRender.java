package com.dorroto.sdk.amberadsdk.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;

import java.util.List;

/**
 * Puts one network's native ad of type T into the app's ad layout.
 */
public interface AmberAdRender<T extends AmberNativeAd> {

    View createAdView(Context context, ViewGroup parent);

    /**
     * T ties each render to one network's ad class, so the compiler keeps another network's ad
     * from being passed to it.
     */
    AmberNativeViewHolder renderAdView(View view, T nativeAd);

    void prepare(View adView, T nativeAd);

    void prepare(View adView, List<View> clickableViews, T nativeAd);

    void setRecordImpression(View adView, T nativeAd);
}
