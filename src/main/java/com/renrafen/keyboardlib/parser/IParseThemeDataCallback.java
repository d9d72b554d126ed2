package com.renrafen.keyboardlib.parser;

import com.renrafen.keyboardlib.bean.ThemeStoreItem;

import java.util.List;

/**
 * JsonParser calls exactly one of these, on the caller's thread, before parseThemeData returns.
 */
public interface IParseThemeDataCallback {

    /**
     * @param themeDataList the page's themes, in order; the list may be changed by the callee
     */
    void onSuccess(List<ThemeStoreItem> themeDataList);

    /**
     * The reply could not be read.
     */
    void onError();
}
