/*
 * Keeps the app's install referrer in a private SharedPreferences file and reduces the raw text to
 * a short label for download requests. setReferrer saves it with apply, getReferrer returns the
 * saved text or a fallback, and getFormattedReferrer classifies that text.
 */
package com.renrafen.keyboardlib.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    private static final String SP_NAME = "keyboard_skin";
    private static final String KEY_INSTALL_REFERRER = "install_referrer";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSP(context).edit();
    }

    /****************************************** INSTALL_REFERRER 安装渠道 *****************************************************/
    public static void setReferrer(Context context, String value) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value.
        getEditor(context).putString(KEY_INSTALL_REFERRER, value).apply();
    }

    public static String getReferrer(Context context) {
        // Until something is saved this fallback is returned; it contains neither "organic" nor
        // "<>", so its formatted form is "other2".
        return getSP(context).getString(KEY_INSTALL_REFERRER, "other0");
    }

    public static String getFormattedReferrer(Context context) {
        String referrer = getReferrer(context);

        // 对referrer进行格式化处理
        if (referrer.contains("organic")) {
            referrer = "organic";
        } else if (referrer.contains("<>")) {
            String[] params = referrer.split("<>");
            // Only text made entirely of "<>" pieces, such as "<>", splits into an empty array.
            if (params.length > 0) {
                // 取第一段, 并将"&"替换为"-"
                referrer = params[0].replace("&", "-");
            } else {
                // 分隔后没有内容
                referrer = "other1";
            }
        } else {
            // 无法识别的referrer格式
            referrer = "other2";
        }

        return referrer;
    }
}
