/*
 * Implements every Flurry native ad callback by only logging its name through AmberAdLog, at
 * verbose level except onError, which logs at error level with the error type and code. Nothing
 * else happens in any callback, so subclasses override the ones they act on and call super to keep
 * the log line.
 */
package com.dorroto.sdk.amberadsdk.natived.flurry;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;

/**
 * Logs each of Flurry's native ad callbacks; subclasses add what the ad does with them.
 */
public class AmberFlurryAdListener implements FlurryAdNativeListener {

    /**
     * A message prefix, not a log tag: AmberAdLog already logs everything under its own fixed tag.
     */
    private static final String TAG = "Flurry listener: ";

    @Override
    public void onFetched(FlurryAdNative flurryAdNative) {
        AmberAdLog.v(TAG + "onFetched");
    }

    @Override
    public void onShowFullscreen(FlurryAdNative flurryAdNative) {
        AmberAdLog.v(TAG + "onShowFullscreen");
    }

    @Override
    public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
        AmberAdLog.v(TAG + "onCloseFullscreen");
    }

    @Override
    public void onAppExit(FlurryAdNative flurryAdNative) {
        AmberAdLog.v(TAG + "onAppExit");
    }

    @Override
    public void onClicked(FlurryAdNative flurryAdNative) {
        AmberAdLog.v(TAG + "onClicked");
    }

    @Override
    public void onImpressionLogged(FlurryAdNative flurryAdNative) {
        AmberAdLog.v(TAG + "onImpressionLogged");
    }

    @Override
    public void onExpanded(FlurryAdNative flurryAdNative) {
        AmberAdLog.v(TAG + "onExpanded");
    }

    @Override
    public void onCollapsed(FlurryAdNative flurryAdNative) {
        AmberAdLog.v(TAG + "onCollapsed");
    }

    @Override
    public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        // The error type and the numeric code go into the same line.
        AmberAdLog.e(TAG + "onError " + flurryAdErrorType + " code " + errorCode);
    }
}
