/*
 * Opens the testlog database at the given path, making its parent directories first and the table
 * on first open.
 */
package com.renrafen.lib.autotestlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The test log database at dbPath, with table testlog (eventName, eventValue, time).
 */
public class LogDbHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    public LogDbHelper(Context context, String dbPath) {
        super(context, dbPath, null, DB_VERSION);
        // SQLiteOpenHelper opens the file only at the first getReadableDatabase or
        // getWritableDatabase call, so the directories exist before that.
        File dir = new File(dbPath).getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS testlog ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, eventName TEXT, eventValue TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
