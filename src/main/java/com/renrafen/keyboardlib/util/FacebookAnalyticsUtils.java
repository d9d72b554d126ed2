/*
 * Sends events and user attributes to the Facebook AppEventsLogger. onEvent logs one named event
 * and mirrors its name to logcat. setUserProperties tags the user with the device id, an
 * installed-app flag and the stored referrer.
 */
package com.renrafen.keyboardlib.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.tools.ToolUtils;
import com.facebook.appevents.AppEventsLogger;

/**
 * 用于Facebook统计的工具文件
 */
public class FacebookAnalyticsUtils {
    /**
     * 统计事件
     *
     * @param context
     * @param event
     */
    public static void onEvent(Context context, String event) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(event);
        Log.d("FacebookAnalytics", event);
    }

    /**
     * 设置用户属性
     */
    public static void setUserProperties(Context context) {
        // Any exception while reading the device id, the package state or the referrer is printed
        // and swallowed, so the user properties are then not updated.
        try {
            AppEventsLogger.setUserID(DeviceId.getDeviceId(context));
            boolean hasInstallMainApp = ToolUtils.checkAppInstalled(context, "appid");
            Bundle bundle = new Bundle();
            bundle.putString("mainAppInstalled", String.valueOf(hasInstallMainApp));
            bundle.putString("referrer", Preference.getReferrer(context));
            AppEventsLogger.updateUserProperties(bundle, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
