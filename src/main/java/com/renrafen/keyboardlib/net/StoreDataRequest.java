/*
 * Builds and sends the GET request that fetches one page of keyboard store items. requestThemeData
 * passes the base URL, the query parameters and the caller's listener to HttpManager. getParams
 * adds the paging and image-size fields, then addUrlParams adds the app, locale, device and
 * install-time fields. Every device-derived text value goes through formatEmptyChar, which turns
 * spaces into underscores. The base URL is read from a system property once, when the class loads,
 * and the built-in address is used if the property is unset.
 */
package com.renrafen.keyboardlib.net;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.HttpManager;
import com.renrafen.lib.net.IHttpStrListener;
import com.renrafen.lib.net.params.HttpRequestParamsImpl;
import com.renrafen.lib.net.params.IHttpRequestParams;
import com.renrafen.lib.tools.AppUtil;

import java.util.Locale;

public class StoreDataRequest {

    // 获取key盘信息的接口; the system property keyboard.store.url points it at another store
    private static final String KEYBOARD_STORE_BASE_URL = System.getProperty("keyboard.store.url",
            "https://store.skins.example/get_plugins_v2.php");

    // 获取key盘信息的type
    private final static String GET_STORE_INFO_DATA_TYPE = "50";


    /**
     * start and num are sent unchanged as decimal text under the keys o and p.
     */
    private static IHttpRequestParams getParams(Context context, int start, int num) {

        IHttpRequestParams params = new HttpRequestParamsImpl();

        params.put("type", GET_STORE_INFO_DATA_TYPE);
        params.put("vcode", AppUtil.getVersionCode(context)); // 版本号
        params.put("o", String.valueOf(start));
        params.put("p", String.valueOf(num));
        // Image size class from the screen width, for example 3 on a screen 720 pixels wide.
        params.put("w", String.valueOf(getWidthTypeByDimen(context)));

        return addUrlParams(context, params);
    }

    /**
     * The query is rebuilt on each call, so locale, screen and device values are read fresh for
     * every request.
     */
    public static void requestThemeData(Context context, int start, int num, IHttpStrListener listener) {
        HttpManager.getInstance(context).get(context, KEYBOARD_STORE_BASE_URL,
                getParams(context, start, num), listener, 0);
    }

    private static IHttpRequestParams addUrlParams(Context context, IHttpRequestParams params) {

        params.put("spkg",       getFormattedPkgName(context)); //包名
        params.put("cc",         getFormattedCountry());  // 国家

        // 语言国家
        // Example: language "en" and country "US" give "en_US"; with no country set the result is
        // "en_".
        params.put("lang",       getFormattedLang() + "_" + getFormattedCountry());

        // These values are normalised for spaces, so a model reported as "ABC 12" is sent as
        // "ABC_12".
        params.put("uid",        getFormattedDeviceId(context)); // 用来做唯一标识
        params.put("sw",         getFormattedPhoneWidth(context)); // 手机屏幕宽度
        params.put("sh",         getFormattedPhoneHeight(context)); // 手机屏幕高度
        params.put("brand",      getFormattedBrand()); // 品牌
        params.put("model",      getFormattedModel()); // 机型
        params.put("os_ver",     getFormattedOSVersion()); // 系统版本号
        params.put("os_vcode",   getFormattedOSVersionCode()); // 系统版本号code

        // Added without formatEmptyChar, unlike the other device and app fields.
        params.put("ftime",      AppUseInfo.getInstance(context).getInstallTime(context));

        return params;
    }

    /**
     * 根据屏幕宽度，获取key盘商店所需要的图片尺寸类型
     * @param context
     * @return
     */
    private static int getWidthTypeByDimen(Context context) {
        // Uses the width in pixels as currently reported: 1080 or more gives 4, 720 to 1079 gives
        // 3 and anything narrower stays 1, so 800 gives 3; this method never returns 2.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int type = 1;

        if (metrics.widthPixels >= 1080) {// 1920 * 1080
            type = 4;
        } else if (metrics.widthPixels >= 720) {// 1280 * 720
            type = 3;
        }

        return type;
    }

    /**
     * 手机系统版本号,空格替换
     * @return
     */
    private static String getFormattedOSVersionCode() {
        // The SDK level has no spaces, so the formatting leaves the number unchanged.
        return formatEmptyChar(String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * 手机系统版本号
     * @return
     */
    private static String getFormattedOSVersion() {
        return formatEmptyChar(Build.VERSION.RELEASE);
    }

    /**
     * 手机机型
     * @return
     */
    private static String getFormattedModel() {
        return formatEmptyChar(Build.MODEL);
    }

    /**
     * 获取手机品牌
     * @return
     */
    private static String getFormattedBrand() {
        return formatEmptyChar(Build.BRAND);
    }

    /**
     * 手机屏幕高度
     * @param context
     * @return
     */
    private static String getFormattedPhoneHeight(Context context) {
        return formatEmptyChar(String.valueOf(AppUtil.getPhoneScreenHeight(context)));
    }

    /**
     * 获取手机屏幕宽度
     * @param context
     * @return
     */
    private static String getFormattedPhoneWidth(Context context) {
        return formatEmptyChar(String.valueOf(AppUtil.getPhoneScreenWidth(context)));
    }

    /**
     * 获取唯一的设备标识
     * @return
     */
    private static String getFormattedDeviceId(Context context) {
        return formatEmptyChar(DeviceId.getDeviceId(context));
    }

    /**
     * 获取本地语言
     * @return
     */
    private static String getFormattedLang() {
        return formatEmptyChar(Locale.getDefault().getLanguage());
    }

    /**
     * 获取本地国家码
     * @return
     */
    private static String getFormattedCountry() {
        return formatEmptyChar(Locale.getDefault().getCountry());
    }

    /**
     * 获取当前应用的包名
     * @return
     */
    private static String getFormattedPkgName(Context context) {
        return formatEmptyChar(context.getPackageName());
    }

    //  空格过滤，替换成下划线
    private static String formatEmptyChar(String str) {
        // Only plain spaces are replaced, so tabs and other whitespace pass through unchanged; a
        // null input throws NullPointerException.
        return str.replace(" ", "_");
    }
}
