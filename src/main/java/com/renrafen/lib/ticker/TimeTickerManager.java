/*
 * Runs registered periodic jobs on the system minute tick, keeping each job's last run time in
 * shared preferences so intervals survive restarts. Creating the singleton registers
 * TimeTickerReceiver, whose onReceive calls check. check runs each registered runnable whose
 * needPerform is true, and records the run time only when onPerform returns true. Adjustable
 * runnables are instead posted to their context's main looper after a random delay of up to 49
 * seconds. SaveTime stores per-service run times in its own table, and isNewDay uses the manager's
 * table for once-per-day checks.
 */
package com.renrafen.lib.ticker;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 定点执行类
 */
public class TimeTickerManager extends AbsConfigSharedPreference {

    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long THREE_HOUR = ONE_HOUR * 3;
    public static final long SIX_HOUR = ONE_HOUR * 6;
    public static final long TWELVE_HOUR = ONE_HOUR * 12;
    public static final long TWENTY_FOUR_HOUR = ONE_HOUR * 24;
    public static final long ONE_DAY = TWENTY_FOUR_HOUR;
    public static final long FIVE_MINUTE = ONE_MINUTE * 5;
    public static final long TEN_MINUTE = ONE_MINUTE * 10;
    public static final long ONE_WEEK = ONE_DAY * 7;
    /**
     * A month is counted as 30 days, so ONE_YEAR is 360 days, or 31,104,000,000 ms, not a calendar
     * year.
     */
    public static final long ONE_MONTH = ONE_DAY * 30;
    public static final long ONE_YEAR = ONE_MONTH * 12;

    /**
     * Prefix of the isNewDay keys; the caller's key is appended so each key keeps its own
     * end-of-day mark.
     */
    private static final String TODAY_MAX_TIME_MILLS = "today_max_time_mills";


    private List<ITimeTickerRunnable> mRunnables = new ArrayList<ITimeTickerRunnable>();
    private SaveTime mSaveTime;
    private static volatile TimeTickerManager mInstance;

    /**
     * Only the context passed on the first call builds the instance and registers the tick
     * receiver; contexts passed later are ignored.
     */
    public static final TimeTickerManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (TimeTickerManager.class) {
                if (mInstance == null) {
                    mInstance = new TimeTickerManager(context);
                }
            }
        }

        return mInstance;
    }

    private TimeTickerManager(Context context) {
        super(context);
        mSaveTime = new SaveTime(context);

        TimeTickerReceiver.init(context);
    }


    private void updateServiceUpdateTime(Context context, String className, long time) {
        mSaveTime.updateServiceUpdateTime(context, className, time);
    }

    /**
     * 注册定点执行
     *
     * @param runnable 包括了间隔多少执行一次
     */
    public synchronized void registerTimeTicker(Context context, @Nullable ITimeTickerRunnable runnable) {
        // A runnable already present, judged by equals, is not added twice. Its last run time is
        // restored from SaveTime under its service name. When nothing is stored or the name is
        // empty this is 0, which makes a fresh runnable due at the first tick.
        if (runnable != null && !mRunnables.contains(runnable)) {
            runnable.updatePerformed(mSaveTime.getServiceUpdateTime(context, runnable.getServiceName()));
            mRunnables.add(runnable);
        }
    }

    /**
     * 解除定点执行
     *
     * @param runnable service
     */
    public synchronized void unRegisterTimeTicker(Context context, @Nullable ITimeTickerRunnable runnable) {
        if (runnable != null && mRunnables.contains(runnable)) {
            mRunnables.remove(runnable);
            // For TimeTickerRunnable this clears the context, so check skips it from then on,
            // including a delayed run that was already posted.
            runnable.onDestory();
        }
    }

    /**
     * 检查
     */
    synchronized void check() {
        Log.d("TIME_TICKER", "time:" + System.currentTimeMillis());
        for (ITimeTickerRunnable runnable : mRunnables) {
            // Adjustable runnables are handed to a main-looper Handler instead of running here,
            // and the loop moves on. Their destroyed and due checks happen only when the posted
            // task runs.
            if (runnable.isAdjust()) {
                final ITimeTickerRunnable cache = runnable;
                Random random = new Random(System.nanoTime());
                // The delay is in whole seconds from 0 to 49. For example, nextInt() giving 123
                // yields 123 % 50 = 23, so the delay is 23000 ms.
                long nextTime = Math.abs(random.nextInt()) % 50 * ONE_SECOND;
                Handler handler = new Handler(runnable.getContext().getMainLooper());

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!cache.isDestory()) {
                            if (cache.needPerform() == false) {
                                return;
                            }
                            // Only a true result updates the stored run time, so a false result
                            // leaves the runnable due again at the next tick.
                            if (cache.onPerform(cache.getContext())) {
                                cache.updatePerformed(System.currentTimeMillis());
                            }
                        }
                    }
                }, nextTime);
                continue;
            }

            if (runnable.isDestory()) {
                continue;
            }

            if (runnable.needPerform() == false) {
                continue;
            }

            if (runnable.onPerform(runnable.getContext())) {
                runnable.updatePerformed(System.currentTimeMillis());
            }
        }
    }


    /**
     * Keeps each service's last run time in the "__toollib_ticker_updatetime" table, keyed by
     * service name, so runnables that share a name share one stored time.
     */
    class SaveTime extends AbsConfigSharedPreference {

        public SaveTime(Context context) {
            super(context);
        }

        @Override
        protected String getTabName(Context context) {
            return "__toollib_ticker_updatetime";
        }

        @Override
        protected int getTabMode(Context context) {
            return Context.MODE_PRIVATE;
        }

        public long getServiceUpdateTime(Context context, String className) {
            // An empty name is never stored and always reads as 0.
            return TextUtils.isEmpty(className) ? 0 : getConfig(context, className, 0L);
        }

        public void updateServiceUpdateTime(Context context, String className, long time) {
            if (!TextUtils.isEmpty(className)) {
                setConfig(context, className, time);
            }
        }
    }

    @Override
    protected String getTabName(Context context) {
        return "__lib_tool_time";
    }

    @Override
    protected int getTabMode(Context context) {
        return Context.MODE_PRIVATE;
    }

    /**
     * Returns true on the first call for a key after its stored mark has passed, then stores
     * 23:59:59 of today as the new mark. For example, with 0 stored, a call at 10:00 returns true,
     * one at 15:00 returns false, and one at 08:00 the next day returns true. getInstance must
     * have run first, since this reads mInstance.
     */
    public static boolean isNewDay(Context context, String key){
        long cacheTime = mInstance.getConfig(context, TODAY_MAX_TIME_MILLS+key, 0L);
        long currTime = System.currentTimeMillis();

        boolean result = false;
        if (currTime > cacheTime) {
            result = true;
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            cal.set(year, month, day, 23, 59, 59);

            long time = cal.getTimeInMillis();
            mInstance.setConfig(context, TODAY_MAX_TIME_MILLS+key, time);
        }
        return result;
    }


    /**
     * 固定间隔时间触发器
     */
    public static abstract class TimeTickerRunnable implements ITimeTickerRunnable {
        private Context mContext;
        private long mIntervalMillis;
        private long mUpdateTime;
        private String mServiceName;
        private boolean mCanAdjust;


        /**
         * mUpdateTime stays 0 until updatePerformed gives it a value, which registerTimeTicker
         * does on register.
         */
        public TimeTickerRunnable(Context context, @Nullable String serviceName, boolean canAdjust, long intervalMillis) {
            this.mContext = context;
            this.mIntervalMillis = intervalMillis;
            this.mServiceName = serviceName;
            this.mCanAdjust = canAdjust;
        }

        public void updateIntervalMillis(long intervalMillis) {
            this.mIntervalMillis = intervalMillis;
        }

        public long getIntervalMillis() {
            return this.mIntervalMillis;
        }

        public String getServiceName() {
            return mServiceName;
        }

        @Override
        public boolean needPerform() {
            // Due once the interval minus two seconds has passed since the last run. For example,
            // a 60000 ms interval last run at T is due from T+58000, so a minute tick that arrives
            // slightly early still counts.
            return System.currentTimeMillis() - mUpdateTime >= mIntervalMillis - 2 * ONE_SECOND && !isDestory();
        }

        @Override
        public boolean onPerform(Context context) {
            // 默认不执行
            return false;
        }

        @Override
        public void updatePerformed(long time) {
            // The in-memory and persisted times are both the time argument, so a runnable
            // registered with its stored run time is due when its interval since then has passed.
            this.mUpdateTime = time;
            TimeTickerManager.getInstance(getContext()).updateServiceUpdateTime(getContext(), getServiceName(), time);
        }

        @Override
        public boolean isAdjust() {
            return mCanAdjust;
        }

        @Override
        public void onDestory() {
            this.mContext = null;
        }

        public boolean isDestory() {
            return mContext == null;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

    }


    /**
     * 定点刷新数据，避免一个点上太多资源影响
     */
    public static abstract class HashTimeTickerRunnable extends TimeTickerRunnable {

        /**
         * @param context
         * @param serviceName service时间名称
         * @param intervalMillis 默认多久执行一次 (单位是毫秒)
         */
        public HashTimeTickerRunnable(Context context, @Nullable String serviceName, long intervalMillis) {
            super(context, serviceName, true, intervalMillis);
        }

        private HashTimeTickerRunnable(Context context, @Nullable String serviceName, boolean canAdjust, long intervalMillis) {
            super(context, serviceName, true, intervalMillis);
        }

    }

    /**
     * 都在在这个时间内执行一次的触发器
     */
    public static abstract class BetweenTimeTickerRunnable extends TimeTickerRunnable {

        private long startTime;
        private long endTime;

        /**
         *
         * @param context
         * @param serviceName service时间名称
         * @param canAdjust
         * @param startTime 开始的时间
         * @param endTime 结束的时间
         * @param intervalMillis //间隔时间 单位毫秒
         */
        public BetweenTimeTickerRunnable(Context context, @Nullable String serviceName, boolean canAdjust, long startTime, long endTime, long intervalMillis) {
            super(context, serviceName, true, intervalMillis);
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public boolean needPerform() {
            long nowTime = System.currentTimeMillis();
            // Outside the startTime..endTime window, inclusive at both ends, it is never due;
            // inside it the TimeTickerRunnable interval rule applies.
            if (nowTime >= startTime && nowTime <= endTime) {
                return super.needPerform();
            } else {
                return false;
            }
        }
    }

    /**
     * The contract that check relies on. needPerform decides whether to run, and onPerform runs
     * and returns whether to record the run. isAdjust picks the delayed path, and isDestory with
     * onDestory mark the runnable as dead.
     */
    public interface ITimeTickerRunnable {

        public Context getContext();

        /**
         * 获取service名
         */
        public String getServiceName();

        /**
         * 是否需要执行command
         */
        public boolean needPerform();

        /**
         * 执行命令
         *
         * @param context
         * @return true 时更新执行时间
         */
        public boolean onPerform(Context context);

        public void updatePerformed(long time);

        // 是否需要随机去执行，避免在一个点上导致流量太集中
        public boolean isAdjust();

        public boolean isDestory();

        public void onDestory();

    }
}
