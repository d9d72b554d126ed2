/*
 * Fans one analytics event out to every registered backend whose type bit is in the requested
 * mask. Backends are kept in a concurrent map keyed by simple class name, and each new class gets
 * the next power-of-two type when it registers. Each delivery to a backend is also recorded
 * through AutoTestManger, so the test log gets one entry per matching backend. The sendAllEvent
 * variants pass EVENT_ALL.
 */
package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renrafen.lib.autotestlib.AutoTestManger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticalManager {
    /**
     * Has bits 0 to 30 set, so it matches every type from 1 up to 2^30.
     */
    public static final int EVENT_ALL = Integer.MAX_VALUE;

    public static final String EVENT_LOG_TAG = "lib_statistical_tag";

    private static volatile StatisticalManager mInstance;

    private Map<String, AbsEventAble> mEvents;
    /**
     * The next bit to hand out; it is doubled after each use.
     */
    private int mNextType = 0b1;


    /**
     * 获取对象的方法
     *
     * @return {@link StatisticalManager}
     */
    public static StatisticalManager getInstance() {
        if (mInstance == null) {
            synchronized (StatisticalManager.class) {
                if (mInstance == null) {
                    mInstance = new StatisticalManager();
                }
            }
        }
        return mInstance;
    }

    private StatisticalManager() {
        mEvents = new ConcurrentHashMap<>();
    }

    /************************************************************
     * 投递事件不带参数
     ***********************************************************/

    public void sendAllEvent(Context context, String eventName) {
        sendEvent(context, EVENT_ALL, eventName);
    }

    /**
     * A null or empty event name is ignored. types is a bit mask checked against each backend's
     * own type.
     */
    public void sendEvent(Context context, int types, String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            // The map is concurrent, so a backend registered while an event is sent does not break
            // the iteration.
            for (Map.Entry<String, AbsEventAble> item : mEvents.entrySet()) {
                AbsEventAble event = item.getValue();
                if (event != null) {
                    if (event.isNeedSend(types)) {
                        event.sendEvent(context, eventName);
                        // Logged once per matching backend, so with two matching backends the test
                        // log gets two rows.
                        AutoTestManger.setAutoTestLog(context, eventName);

                    }
                }
            }
        }
    }


    /************************************************************
     * 投递事件带一个参数
     ***********************************************************/

    public void sendAllEvent(Context context, String eventName, String value) {
        sendEvent(context, EVENT_ALL, eventName, value);
    }

    public void sendEvent(Context context, int types, String eventName, String value) {
        if (!TextUtils.isEmpty(eventName)) {
            for (Map.Entry<String, AbsEventAble> item : mEvents.entrySet()) {
                AbsEventAble event = item.getValue();
                if (event != null) {
                    if (event.isNeedSend(types)) {
                        event.sendEvent(context, eventName, value);
                        // The test log stores the value appended to the name; for example, name
                        // open with value 1 becomes "open value:1".
                        AutoTestManger.setAutoTestLog(context, eventName + " value:"+value);
                    }
                }
            }
        }
    }


    /************************************************************
     * 投递事件带不确定参数
     ***********************************************************/

    public void sendAllEvent(Context context, String eventName, Map<String, String> values) {
        sendEvent(context, EVENT_ALL, eventName, values);
    }

    public void sendEvent(Context context, int types, String eventName, Map<String, String> values) {
        if (!TextUtils.isEmpty(eventName)) {
            for (Map.Entry<String, AbsEventAble> item : mEvents.entrySet()) {
                AbsEventAble event = item.getValue();
                if (event != null) {
                    if (event.isNeedSend(types)) {
                        event.sendEvent(context, eventName, values);
                        // AbsEventAble only reads the caller's map while merging it into a new
                        // one, so the test log gets the same entries the caller passed.
                        AutoTestManger.setAutoTestLog(context, eventName,values);
                    }
                }
            }
        }
    }

    /**
     * The custom object decides how to send for each matching backend. A null arg is logged as
     * "null".
     */
    public void sendEventCustom(Context context, @NonNull EventCustom custom, Bundle arg) {
        if (custom != null) {
            for (Map.Entry<String, AbsEventAble> item : mEvents.entrySet()) {
                AbsEventAble event = item.getValue();
                if (event != null) {
                    // The custom object's own mask takes the place of a types argument.
                    if (event.isNeedSend(custom.getTypes())) {
                        custom.onSendEvent(context, event, arg);
                        AutoTestManger.setAutoTestLog(context, "EventCustom:"+arg);
                    }
                }
            }
        }
    }

    /**
     * Re-registering a class keeps the type of the instance it replaces, so its bit stays stable,
     * while a new class takes the next bit. For example, after A gets 1 and B gets 2, a new A
     * instance gets 1 and the next bit stays 4. Returns false only for null.
     */
    public synchronized boolean addEventAble(AbsEventAble eventAble) {
        boolean isAdd = false;
        if (eventAble != null) {
            isAdd = true;
            if (mEvents.containsKey(eventAble.getClass().getSimpleName())) {
                AbsEventAble oldEvent = mEvents.get(eventAble.getClass().getSimpleName());
                if (oldEvent != null) {
                    eventAble.setType(oldEvent.getType());
                } else {
                    eventAble.setType(getNextType());
                }
                mEvents.put(eventAble.getClass().getSimpleName(), eventAble);
            } else {
                eventAble.setType(getNextType());
                mEvents.put(eventAble.getClass().getSimpleName(), eventAble);
            }
        }
        return isAdd;
    }

    /**
     * Looks up by simple class name, the key addEventAble stores under.
     */
    private synchronized boolean removeEventable(Context context, AbsEventAble eventable) {
        boolean isRemove = false;
        if (eventable != null) {
            if (mEvents.containsKey(eventable.getClass().getSimpleName())) {
                mEvents.remove(eventable.getClass().getSimpleName());
                isRemove = true;
            }
        }

        return isRemove;
    }

    /**
     * Called only while addEventAble holds the lock, so two registrations never get the same bit.
     */
    private final int getNextType() {
        int nextType = mNextType;
        // The sequence runs 1, 2, 4, … up to 2^30; the next value is Integer.MIN_VALUE, which
        // EVENT_ALL does not include, and every later value is 0, which matches any mask.
        mNextType <<= 0b1;
        return nextType;
    }

}
