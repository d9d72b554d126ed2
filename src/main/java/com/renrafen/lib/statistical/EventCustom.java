package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;

/**
 * An event that sends itself: {@link StatisticalManager#sendEventCustom} calls onSendEvent once
 * for each registered backend whose type is in {@link #getTypes()}.
 */
public interface EventCustom {

    /**
     * @return the mask of backend types to send to, for example {@link StatisticalManager#EVENT_ALL}
     */
    int getTypes();

    /**
     * Called once for each matching backend, so one send may call it several times.
     */
    void onSendEvent(Context context, AbsEventAble eventAble, Bundle arg);
}
