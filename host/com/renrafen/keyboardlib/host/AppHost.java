/*
 * Starts the app in its host, Robolectric (see README): the theme store stand-in on loopback, the
 * application, then the launcher activity as Android starts it. It waits for the first store
 * page, prints what the screen shows and writes a screenshot.
 *
 * mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.renrafen.keyboardlib.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrafen.keyboardlib.R;
import com.renrafen.keyboardlib.adapter.SkinStoreRvAdapter;
import com.renrafen.keyboardlib.bean.ThemeStoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import example.skins.store.StoreServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        StoreServer store = new StoreServer(new File("stubs/store"), 0);
        store.start();
        // Set before launch() so the store's address is in place when the app starts.
        System.setProperty("keyboard.store.url", store.getPageUrl());
        try {
            Activity activity = launch();
            SkinStoreRvAdapter adapter = (SkinStoreRvAdapter) ((RecyclerView) activity.findViewById(R.id.rv_store)).getAdapter();
            TextView loadState = adapter.footerView.findViewById(R.id.tv_load_state);
            String loading = activity.getString(R.string.loading);
            // Polls in 20 ms steps while the adapter still has 2 items and the footer still shows
            // the loading text; after 500 rounds, about 10 s plus overruns, it stops waiting and
            // prints whatever state was reached.
            for (int i = 0; i < 500 && adapter.getItemCount() == 2 && loading.contentEquals(loadState.getText()); i++) {
                idle(20);
            }
            // 3 s more of idling gives the image loader's threads time to deliver the previews.
            idle(3000);
            print(activity, adapter);
            File png = new File("target/screenshot.png").getAbsoluteFile();
            screenshot(activity, png);
            System.out.println("screenshot: " + png);
        } finally {
            store.stop();
        }
    }

    /**
     * Finds the activity through the package's launch intent, the way Android's launcher does; the
     * manifest must declare one, or the intent is null and the next lines throw
     * NullPointerException. setup() then runs create, start, post-create and resume and makes it
     * visible.
     */
    private static Activity launch() throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs the main looper, its clock going on with real time, while the store's and the image
     * loader's threads answer.
     */
    private static void idle(long millis) throws InterruptedException {
        // The body runs at least once, so idle(0) still advances 10 ms; each round moves the
        // looper clock 10 ms and sleeps 10 ms of real time, so idle(3000) is about 300 rounds.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void print(Activity activity, SkinStoreRvAdapter adapter) {
        View cover = activity.findViewById(R.id.ll_open_loading_layout);
        View description = adapter.headerView.findViewById(R.id.tv_download_main_app_desc);
        // mDataList is private, so it is read by reflection; renaming that field fails here at run
        // time rather than at compile time.
        List<ThemeStoreItem> themes = ReflectionHelpers.getField(adapter, "mDataList");
        System.out.println("loading cover visible: " + (cover.getVisibility() == View.VISIBLE));
        System.out.println("header button: " + ((TextView) adapter.headerView.findViewById(R.id.tv_action)).getText());
        System.out.println("description visible: " + (description.getVisibility() == View.VISIBLE));
        System.out.println("themes in the grid: " + themes.size());
        for (ThemeStoreItem theme : themes) {
            System.out.println("  " + theme.realPkgName);
        }
        System.out.println("footer: " + ((TextView) adapter.footerView.findViewById(R.id.tv_load_state)).getText());
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup() having laid the
        // window out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the image loader's cross-fades; the second shows them done.
        decor.draw(new Canvas(bitmap));
        idle(500);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
