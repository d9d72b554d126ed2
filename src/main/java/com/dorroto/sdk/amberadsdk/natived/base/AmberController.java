package com.dorroto.sdk.amberadsdk.natived.base;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.util.Map;

/**
 * Requests native ads from one ad network.
 */
public abstract class AmberController {

    /**
     * Keys of the extras map: the ad unit and the network's placement.
     */
    public static final String KEY_AD_UNIT_ID = "ad_unit_id";
    public static final String KEY_PLACEMENT_ID = "placement_id";

    protected int step;
    protected Context context;
    /**
     * The ad network's key for this app.
     */
    protected String appId;
    /**
     * The app id that {@link AmberAdSdk} was started with.
     */
    protected String amberAppId;
    protected String adUnitId;
    protected String placementId;
    protected AmberViewBinder viewBinder;
    protected AmberNativeEventListener mAdListenerAdapter;

    public AmberController(int step, Context context, String appId, AmberViewBinder viewBinder,
                           Map<String, String> extras, AmberNativeEventListener adListener) {
        this.step = step;
        this.context = context;
        this.appId = appId;
        // The id is read once, at construction. A controller built before AmberAdSdk.initSDK keeps
        // null even after the SDK starts.
        this.amberAppId = AmberAdSdk.INSTANCE.getAppId();
        this.viewBinder = viewBinder;
        // A null extras map is allowed; the ad unit and placement then stay null.
        if (extras != null) {
            this.adUnitId = extras.get(KEY_AD_UNIT_ID);
            this.placementId = extras.get(KEY_PLACEMENT_ID);
        }
        this.mAdListenerAdapter = adListener;
    }

    public abstract void loadNativeAd();
}
