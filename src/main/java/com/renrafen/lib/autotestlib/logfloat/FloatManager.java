/*
 * Keeps every test-log event in one adapter and shows them in an overlay window.
 * createOrUpdateView always records the event, then builds and adds the window when none is
 * showing and overlay permission is held. The close button removes the window and clears
 * mFloatView, so a later event builds a new one over the same adapter with its earlier entries,
 * while the clear button empties the list. canDrawOverlayViews checks the permission Android M and
 * later require, and applyCommonPermission opens the screen that grants it.
 */
package com.renrafen.lib.autotestlib.logfloat;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrafen.lib.autotestlib.LogBean;
import com.renrafen.lib.autotestlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating window that lists the test-log events over every app.
 */
public class FloatManager {

    private final Context mAppContext;
    private final WindowManager mWindowManager;
    private final LogAdapter mAdapter;
    private View mFloatView;

    public FloatManager(Context context) {
        // The application context is kept, so the manager holds no activity.
        mAppContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
        mAdapter = new LogAdapter();
    }

    /**
     * Adds the event to the list, and the window to the screen if it is not there yet and the
     * overlay permission has been given.
     */
    public void createOrUpdateView(Context context, LogBean bean) {
        // Added before the window check, so events that arrive while the window is closed or not
        // yet allowed still show once it appears.
        mAdapter.add(bean);
        // The context argument serves only this permission check.
        if (mFloatView == null && canDrawOverlayViews(context)) {
            // Inflated with no parent; the window's parameters come from getLayoutParams when it
            // is added.
            mFloatView = LayoutInflater.from(mAppContext).inflate(R.layout.float_window, null);
            ((ListView) mFloatView.findViewById(R.id.log_list)).setAdapter(mAdapter);
            mFloatView.findViewById(R.id.clear_log).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.clear();
                }
            });
            mFloatView.findViewById(R.id.close_log_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWindowManager.removeView(mFloatView);
                    // Clearing the field lets the next event add a fresh window.
                    mFloatView = null;
                }
            });
            mWindowManager.addView(mFloatView, getLayoutParams());
        }
    }

    private WindowManager.LayoutParams getLayoutParams() {
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for an overlay over other apps;
        // older releases use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app beneath the window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    public static boolean canDrawOverlayViews(Context context) {
        // Before Android M the permission is granted at install, so there is nothing to check at
        // run time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen where the user allows this app to draw over other apps.
     */
    public static void applyCommonPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The package URI opens this app's own entry on the overlay settings screen.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is needed because the context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private class LogAdapter extends BaseAdapter {

        private final List<LogBean> mLogs = new ArrayList<>();

        void add(LogBean bean) {
            mLogs.add(bean);
            notifyDataSetChanged();
        }

        void clear() {
            mLogs.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mLogs.size();
        }

        @Override
        public LogBean getItem(int position) {
            return mLogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is handed in.
                convertView = LayoutInflater.from(mAppContext).inflate(R.layout.item_log_list, parent, false);
            }
            LogBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.event_name)).setText(bean.getTime() + "  " + bean.getEventName());
            ((TextView) convertView.findViewById(R.id.event_value)).setText(bean.getEventValute());
            return convertView;
        }
    }
}
