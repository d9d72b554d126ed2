/*
 * Records analytics events into a local SQLite log, and optionally into a floating overlay, when a
 * per-package test switch is on. Each public entry point first reads the switches once from the
 * AmberAppInfo table through DatabaseUtils. If testing is enabled, it then sets up the database
 * and overlay once and passes the event to saveLogData. saveLogData turns the event into a
 * LogBean, shows it unless save-only is asked, and inserts a row into the testlog table. All state
 * is static and shared by every caller.
 */
package com.renrafen.lib.autotestlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renrafen.lib.autotestlib.db.DatabaseUtils;
import com.renrafen.lib.autotestlib.db.LogDbHelper;
import com.renrafen.lib.autotestlib.logfloat.FloatManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AutoTestManger {
    //是否已经初始化
    private static boolean haveInit = false;
    /**
     * Set after the first config read even when that read threw, so the config table is queried at
     * most once for the life of the class; later changes to the row are not seen.
     */
    private static boolean haveInitTestConfig = false;
    //是否开启测试
    public static boolean isOpenAutoTest = false;
    /**
     * Only getTestConfig ever sets this, and only to true; it gates both overlay creation and
     * overlay updates.
     */
    private static boolean isShowFloatView = false;
    public static String DBNAME;//数据库名

    public static LogDbHelper logDbHelper;//数据库SQLiteOpenHelper

    private static FloatManager floatManager;
    /**
     * A shared second-precision formatter in the default locale; its output is stored in both the
     * LogBean and the database row.
     */
    public final static SimpleDateFormat ymdhhmmss = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 测试java版本mannger
     *
     * @param context
     */
    public static void setAutoTestLog(Context context, String eventName,
                                      Map<String, String> eventValue) {
        // All four public methods repeat the same steps: load the config once, do nothing if
        // testing is off, otherwise set up lazily and save.
        if (!haveInitTestConfig) {
            getTestConfig(context);
            haveInitTestConfig = true;
        }

        if (isOpenAutoTest) {
            initAutoTest(context);
            saveLogData(context, eventName, eventValue, false);
        }

    }

    public static void setAutoTestLog(Context context, String eventName) {
        if (!haveInitTestConfig) {
            getTestConfig(context);
            haveInitTestConfig = true;
        }

        if (isOpenAutoTest) {
            initAutoTest(context);
            saveLogData(context, eventName, null, false);
        }
    }

    /**
     * 只保存数据和入库 不显示悬浮窗
     */
    public static void saveTestLogOnly(Context context, String eventName,
                                       Map<String, String> eventValue) {
        if (!haveInitTestConfig) {
            getTestConfig(context);
            haveInitTestConfig = true;
        }

        if (isOpenAutoTest) {
            initAutoTest(context);
            saveLogData(context, eventName, eventValue, true);
        }
    }

    public static void saveTestLogOnly(Context context, String eventName) {
        if (!haveInitTestConfig) {
            getTestConfig(context);
            haveInitTestConfig = true;
        }

        if (isOpenAutoTest) {
            initAutoTest(context);
            saveLogData(context, eventName, null, true);
        }
    }

    /**
     * 保存数据
     *
     * @param context
     * @param eventName
     * @param eventValue
     * @param saveOnly   只保存数据和入库 不显示悬浮窗
     */
    private static void saveLogData(Context context, String eventName,
                                    Map<String, String> eventValue, boolean saveOnly) {
        LogBean bean = new LogBean();
        bean.setEventName(eventName);

        //初始化时间
        String sdfTime = ymdhhmmss.format(new Date(System.currentTimeMillis()));

        //1、设置事件内容
        StringBuffer sBuffer = new StringBuffer();
        if (eventValue != null) {
            // Each entry appends key=value&time=T with no separator between entries, in the map's
            // iteration order; for example {a=1,b=2} gives a=1&time=Tb=2&time=T. A null map leaves
            // the value empty.
            for (String key : eventValue.keySet()) {
                sBuffer.append(key + "=" + eventValue.get(key) + "&time="
                        + sdfTime);
            }
        }
        bean.setEventValute(sBuffer.toString());

        //2、设置时间
        bean.setTime(sdfTime);

        //3、显示log
        if (!saveOnly && isShowFloatView) {
            if (floatManager == null) {
                floatManager = new FloatManager(context);
            }
            floatManager.createOrUpdateView(context, bean);
        }

        //4、存入数据库
        if (logDbHelper == null) {
            initDataBase(context);
        }
        // The database is opened and closed around each single insert. Appending "" turns a null
        // eventName into the text "null".
        SQLiteDatabase db = logDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("eventName", eventName + "");
        cv.put("eventValue", sBuffer.toString() + "");
        cv.put("time", sdfTime + "");
        db.insert("testlog", null, cv);
        db.close();
    }


    /**
     * 初始化数据库
     *
     * @param context
     */
    private static void initDataBase(Context context) {
        /** 初始化数据库 */
        if (TextUtils.isEmpty(DBNAME)) {
            // Defaults to databases/LogBean.db under the app's external files directory; a DBNAME
            // set earlier by a caller is kept.
            DBNAME = context.getExternalFilesDir("") + "/databases/LogBean.db";
        }
        logDbHelper = new LogDbHelper(context, DBNAME);
    }

    /**
     * 启动该模块的应用
     *
     * @param context
     */
    private static void initAutoTest(Context context) {
        // Runs once: the database helper is built first, and the overlay permission is requested
        // only if the float view was already enabled at that moment.
        if (!haveInit) {
            /** 初始化数据库和悬浮窗 */
            initDataBase(context);

            haveInit = true;
            if (isShowFloatView) {
                floatManager = new FloatManager(context);
                // Overlay permission is requested only when the app cannot currently draw over
                // other apps.
                if (!FloatManager.canDrawOverlayViews(context)) {
                    FloatManager.applyCommonPermission(context);
                }
            }
        }
    }

    /**
     * 获取测试配置文件
     *
     * @param context
     */
    private static void getTestConfig(Context context) {
        try {
            // A null database means no config, so both switches stay false.
            SQLiteDatabase db = DatabaseUtils.openDataBase();
            if (db != null) {
                String packageName = context.getPackageName();
                Cursor cursor = db.rawQuery(
                        "select * from AmberAppInfo where packageName=?",
                        new String[]{packageName});
                // Every row for this package is scanned, and a value of 1 in any row turns a
                // switch on; no row turns one back off.
                if (cursor.moveToFirst()) {
                    do {
                        int opentest = cursor.getInt(cursor
                                .getColumnIndex("opentest"));
                        int openfloatview = cursor.getInt(cursor
                                .getColumnIndex("openfloatview"));
                        if (opentest == 1) {
                            isOpenAutoTest = true;
                        }
                        if (openfloatview == 1) {
                            isShowFloatView = true;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
