package com.renrafen.lib.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base for a settings table kept in one SharedPreferences file; the subclass names the file and
 * its mode.
 */
public abstract class AbsConfigSharedPreference {

    public AbsConfigSharedPreference(Context context) {
    }

    /**
     * @return the SharedPreferences file name
     */
    protected abstract String getTabName(Context context);

    /**
     * @return the SharedPreferences mode, for example {@link Context#MODE_PRIVATE}
     */
    protected abstract int getTabMode(Context context);

    /**
     * Each call looks the file up again, so getTabName and getTabMode must give the same answer
     * every time. Otherwise values land in different files.
     */
    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(getTabName(context), getTabMode(context));
    }

    public long getConfig(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    /**
     * apply() writes to disk in the background, but a getConfig right after already sees the new
     * value.
     */
    public void setConfig(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Reading a key stored as a long with the int getter, or the other way round, throws
     * ClassCastException.
     */
    public int getConfig(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public void setConfig(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
