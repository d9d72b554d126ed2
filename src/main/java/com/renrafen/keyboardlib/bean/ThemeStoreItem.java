package com.renrafen.keyboardlib.bean;

/**
 * One theme of the store: its package on Play and its preview image.
 */
public class ThemeStoreItem {

    /**
     * JsonParser requires this value: a theme without "pkg" fails the whole page.
     */
    public String realPkgName;
    /**
     * This is null when the store entry has no "preview".
     */
    public String previewImgUrl;
}
