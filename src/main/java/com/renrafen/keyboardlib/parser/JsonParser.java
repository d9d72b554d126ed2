/*
 * Parses a store reply into ThemeStoreItems and calls back exactly once: onError on any JSON
 * error, otherwise onSuccess with the whole list, empty when the array is.
 */
package com.renrafen.keyboardlib.parser;

import com.renrafen.keyboardlib.bean.ThemeStoreItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the store's reply: {"themes":[{"pkg":"...","preview":"..."}, ...]}.
 */
public class JsonParser {

    public static void parseThemeData(String json, IParseThemeDataCallback callback) {
        List<ThemeStoreItem> themeDataList = new ArrayList<>();
        try {
            // Null becomes an empty string, which JSONObject rejects, so a null reply ends in
            // onError.
            JSONArray themes = new JSONObject(json == null ? "" : json).getJSONArray("themes");
            for (int i = 0; i < themes.length(); i++) {
                JSONObject theme = themes.getJSONObject(i);
                ThemeStoreItem item = new ThemeStoreItem();
                // pkg is required, so one theme without it fails the whole page; a missing preview
                // becomes null.
                item.realPkgName = theme.getString("pkg");
                item.previewImgUrl = theme.optString("preview", null);
                themeDataList.add(item);
            }
        } catch (JSONException e) {
            callback.onError();
            return;
        }
        callback.onSuccess(themeDataList);
    }
}
