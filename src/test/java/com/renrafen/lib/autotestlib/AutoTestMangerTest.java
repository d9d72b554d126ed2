package com.renrafen.lib.autotestlib;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.renrafen.lib.autotestlib.db.DatabaseUtils;
import com.renrafen.lib.statistical.StatisticalManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoTestMangerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetOncePerProcessState() {
        for (String flag : new String[]{"haveInit", "haveInitTestConfig", "isOpenAutoTest", "isShowFloatView"}) {
            ReflectionHelpers.setStaticField(AutoTestManger.class, flag, false);
        }
        for (String field : new String[]{"DBNAME", "logDbHelper", "floatManager"}) {
            ReflectionHelpers.setStaticField(AutoTestManger.class, field, null);
        }
    }

    @Test
    public void configuredEventsAreStoredAndListedInTheFloatingWindow() {
        writeConfig(app.getPackageName(), 1, 1);
        ShadowSettings.setCanDrawOverlays(true);
        StatisticalManager.getInstance().sendAllEvent(app, "evt", Collections.singletonMap("k", "v"));

        List<String> rows = testLog();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("evt|k=v&time="));
        List<View> windows = windows();
        assertEquals(1, windows.size());
        ListView list = windows.get(0).findViewById(R.id.log_list);
        assertEquals(2, list.getAdapter().getCount());

        windows.get(0).findViewById(R.id.clear_log).performClick();
        assertEquals(0, list.getAdapter().getCount());
        windows.get(0).findViewById(R.id.close_log_btn).performClick();
        assertEquals(0, windows().size());
    }

    @Test
    public void missingOverlayPermissionIsAskedForAndSaveOnlyShowsNoWindow() {
        writeConfig(app.getPackageName(), 1, 1);
        ShadowSettings.setCanDrawOverlays(false);
        AutoTestManger.saveTestLogOnly(app, "quiet");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        AutoTestManger.saveTestLogOnly(app, "quiet", Collections.singletonMap("k", "v"));
        assertEquals(2, testLog().size());
        assertEquals(0, windows().size());
    }

    @Test
    public void nothingIsStoredWithoutAConfigRowThatOpensTheTest() {
        AutoTestManger.setAutoTestLog(app, "no_config");
        assertNull(AutoTestManger.logDbHelper);

        resetOncePerProcessState();
        writeConfig("other.package", 1, 1);
        AutoTestManger.setAutoTestLog(app, "other_package");
        resetOncePerProcessState();
        writeConfig(app.getPackageName(), 0, 1);
        AutoTestManger.setAutoTestLog(app, "closed");
        assertNull(AutoTestManger.logDbHelper);
    }

    private static void writeConfig(String packageName, int openTest, int openFloatView) {
        File file = new File(Environment.getExternalStorageDirectory(), DatabaseUtils.CONFIG_DB_PATH);
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE AmberAppInfo (packageName TEXT, opentest INTEGER, openfloatview INTEGER)");
        db.execSQL("INSERT INTO AmberAppInfo VALUES (?, ?, ?)", new Object[]{packageName, openTest, openFloatView});
        db.close();
    }

    private static List<String> testLog() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = AutoTestManger.logDbHelper.getReadableDatabase()
                .rawQuery("SELECT eventName, eventValue FROM testlog", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + "|" + cursor.getString(1));
        }
        cursor.close();
        return rows;
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }
}
