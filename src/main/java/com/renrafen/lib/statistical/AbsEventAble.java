/*
 * Base class for one analytics backend. It holds common key/value pairs that can be merged into
 * every event, plus a bit-flag type assigned by the manager. The sendEvent overloads copy the
 * common map under the object's lock, optionally merge call-specific values, and pass the result
 * to the subclass's onSendEvent. isNeedSend lets a dispatcher filter backends by a type mask.
 */
package com.renrafen.lib.statistical;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsEventAble {

    /**
     * A single bit assigned by StatisticalManager.addEventAble; it stays 0 until the backend is
     * registered.
     */
    private int mType;
    private Map<String, String> mMaps = new HashMap<>();

    /**
     * The writers lock on this object, matching the synchronized copies taken in sendEvent. A null
     * or empty map is ignored.
     */
    public synchronized final void addBaseMap(Map<String, String> maps) {
        if (maps != null && !maps.isEmpty()) {
            mMaps.putAll(maps);
        }
    }

    /**
     * An empty or null key is dropped; a null value is stored as given.
     */
    public synchronized final void addBaseMap(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mMaps.put(key, value);
        }
    }

    public synchronized final void deleteBaseMap(String key) {
        if (!TextUtils.isEmpty(key) && mMaps.containsKey(key)) {
            mMaps.remove(key);
        }
    }

    /**
     * Merges the base map by default.
     */
    public final void sendEvent(Context context, String eventName) {
        sendEvent(context, eventName, true);
    }

    /**
     * A copy of the base map, taken under the lock its writers hold, is passed, so the subclass
     * can modify it without touching mMaps. When isCombine is false, the map is null.
     */
    public final void sendEvent(Context context, String eventName, boolean isCombine) {
        Map<String, String> infos = null;
        if (isCombine) {
            synchronized (this) {
                infos = new HashMap<>(mMaps);
            }
        }
        onSendEvent(context, eventName, null, infos);
    }

    public final void sendEvent(Context context, String eventName, String value) {
        sendEvent(context, eventName, value, true);
    }

    public final void sendEvent(Context context, String eventName, String value, boolean isCombine) {
        Map<String, String> infos = null;
        if (isCombine) {
            synchronized (this) {
                infos = new HashMap<>(mMaps);
            }
        }
        onSendEvent(context, eventName, value, infos);
    }

    public final void sendEvent(Context context, String eventName, Map<String, String> values) {
        sendEvent(context, eventName, values, true);
    }

    /**
     * Unlike the other overloads, the map passed on is never null; with isCombine false it starts
     * empty. Call values override base entries with the same key, so base {a=1} plus {a=2,b=3}
     * sends {a=2,b=3}. The caller's map is only read.
     */
    public final void sendEvent(Context context, String eventName, Map<String, String> values, boolean isCombine) {
        Map<String, String> infos;
        if (isCombine) {
            synchronized (this) {
                infos = new HashMap<>(mMaps);
            }
        } else {
            infos = new HashMap<>();
        }
        if (values != null)
            infos.putAll(values);
        onSendEvent(context, eventName, null, infos);

    }
    private Map<String, String> mergeMap(Map<String, String> base, Map<String, String> params) {
        if (params != null) {
            if (base == null) {
                base = params;
            } else {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    final String key = entry.getKey();
                    final String value = entry.getValue();
                    base.put(key, value);
                }
            }
        }
        return base;
    }


    public abstract void onSendEvent(Context context,
                                     @NonNull String eventName,
                                     @Nullable String value,
                                     @Nullable Map<String, String> values);

    public final int getType() {
        return this.mType;
    }

    void setType(int type) {
        this.mType = type;
    }

    /**
     * True when every bit of this type is also set in the mask: type 4 passes with mask 6 (4&6=4)
     * and fails with mask 3 (4&3=0). A type of 0 matches any mask.
     */
    public final boolean isNeedSend(int types) {
        return getType() == (getType() & types);
    }
}
