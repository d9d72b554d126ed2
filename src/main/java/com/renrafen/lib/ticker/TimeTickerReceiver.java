/*
 * Listens for the system minute tick and makes each tick drive TimeTickerManager.check.
 */
package com.renrafen.lib.ticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 定点触发器
 */
public class TimeTickerReceiver extends BroadcastReceiver{

    public static final String TAG = "TimeTickerReceiver";

    public TimeTickerReceiver(){
        super();
    }

    /**
     * Registers a new receiver for the TIME_TICK action on each call; TimeTickerManager calls it
     * once, from its constructor. Registration errors are swallowed, which leaves ticks off.
     */
    static synchronized void init(Context context){
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.TIME_TICK");
            TimeTickerReceiver broadcastReceiver = new TimeTickerReceiver();
            context.registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TimeTickerReceiver ", "onReceive");
        TimeTickerManager.getInstance(context).check();
    }
}
