package com.renrafen.lib.autotestlib.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

/**
 * The test tool's config database, which the tool places on external storage: table AmberAppInfo
 * with columns packageName, opentest and openfloatview.
 */
public class DatabaseUtils {

    public static final String CONFIG_DB_PATH = "autotestlib/config.db";

    /**
     * @return the config database opened read-only, or null when it is not there
     */
    public static SQLiteDatabase openDataBase() {
        // The path is relative to the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), CONFIG_DB_PATH);
        // Checking first returns null instead of letting a read-only open of a missing file throw.
        if (!file.isFile()) {
            return null;
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }
}
