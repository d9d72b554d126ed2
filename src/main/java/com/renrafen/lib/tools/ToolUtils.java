/*
 * Static helpers: one checks whether a package is installed, one lets content draw behind a
 * transparent status bar, and one converts dp to pixels.
 */
package com.renrafen.lib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ToolUtils {

    public static boolean checkAppInstalled(Context context, String packageName) {
        // Empty or null names return false without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Lets the content draw under a transparent status bar.
     *
     * @param fitView a view that keeps clear of the status bar, or null
     */
    public static void setTransparentBar(Activity activity, View fitView) {
        Window window = activity.getWindow();
        // On API 21 and up the bar is colored transparent and the layout extends under it. On API
        // 19 and 20 only the translucent flag is set, and older versions leave the window
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (fitView != null) {
            fitView.setFitsSystemWindows(true);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds halves up: 3 dp at density 1.5 is 4.5, and plus 0.5
        // gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
