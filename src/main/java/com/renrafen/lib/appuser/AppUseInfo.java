package com.renrafen.lib.appuser;

import android.content.Context;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;

/**
 * How this app has been used: when it was first opened and how often it has been opened.
 */
public class AppUseInfo extends AbsConfigSharedPreference {

    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_OPEN_COUNT = "open_count";

    /**
     * The context from the first call builds the instance; contexts from later calls are only
     * passed to the accessors.
     */
    private static volatile AppUseInfo mInstance;

    public static AppUseInfo getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AppUseInfo.class) {
                if (mInstance == null) {
                    mInstance = new AppUseInfo(context);
                }
            }
        }
        return mInstance;
    }

    private AppUseInfo(Context context) {
        super(context);
    }

    @Override
    protected String getTabName(Context context) {
        // This names the preferences file. Changing it, or the keys, loses the stored time and
        // count.
        return "__lib_app_use_info";
    }

    @Override
    protected int getTabMode(Context context) {
        return Context.MODE_PRIVATE;
    }

    /**
     * The time of the first call is stored and returned from then on, so it marks the first open.
     */
    public synchronized long getInstallTime(Context context) {
        long installTime = getConfig(context, KEY_INSTALL_TIME, 0L);
        if (installTime == 0L) {
            installTime = System.currentTimeMillis();
            setConfig(context, KEY_INSTALL_TIME, installTime);
        }
        return installTime;
    }

    public int getOpenCount(Context context) {
        // This is 0 before addOpenCount is first called.
        return getConfig(context, KEY_OPEN_COUNT, 0);
    }

    /**
     * Synchronized so that concurrent increments in this process are not lost between the read and
     * the write.
     */
    public synchronized void addOpenCount(Context context) {
        setConfig(context, KEY_OPEN_COUNT, getOpenCount(context) + 1);
    }
}
