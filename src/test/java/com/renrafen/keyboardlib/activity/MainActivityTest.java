/*
 * Drives MainActivity under Robolectric against a loopback store from StoreSupport. It covers
 * paged theme loading, leaving out installed themes, load failures, the open-ad placement chosen
 * by referrer, the header's install-then-apply action, and theme clicks. Each test launches
 * through the app's launcher intent, then polls: waitForPage(n) waits for more than n adapter
 * items, where n is the themes already shown plus two for the header and footer. waitForFooter
 * waits for a footer text. packages() reads the theme list itself.
 */
package com.renrafen.keyboardlib.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.keyboardlib.R;
import com.renrafen.keyboardlib.StoreSupport;
import com.renrafen.keyboardlib.adapter.SkinStoreRvAdapter;
import com.renrafen.keyboardlib.bean.ThemeStoreItem;
import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.lib.appuser.AppUseInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both market links end with this suffix after the campaign part.
     */
    private static final String REFERRER_TAIL = "<>com.renrafen.keyboard.skin.skull.background";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SkinStoreRvAdapter adapter;

    /**
     * Stops whatever server a test started, so the shared port is free for the next test.
     */
    @After
    public void tearDown() {
        StoreSupport.stop();
    }

    @Test
    public void storeScreenShowsThePagesOfTheStoreAndEndsWithNoMore() throws Exception {
        // The stub store yields 20 themes on the first page and 10 on the second, after which the
        // footer reports that no more remain.
        StoreSupport.serve(new File("stubs/store"));
        launch();
        waitForPage(2);

        assertEquals(View.GONE, activity.findViewById(R.id.ll_open_loading_layout).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.blur_background)).getDrawable());
        assertEquals("INSTALL NOW", text(adapter.headerView, R.id.tv_action));
        assertEquals(View.VISIBLE, adapter.headerView.findViewById(R.id.tv_download_main_app_desc).getVisibility());
        assertEquals("Loading…", text(adapter.footerView, R.id.tv_load_state));
        List<String> themes = packages();
        assertEquals(20, themes.size());
        assertEquals("com.renrafen.keyboard.skin.neon_skull", themes.get(0));
        assertEquals(1, AppUseInfo.getInstance(app).getOpenCount(app));
        assertTrue(StoreSupport.logged("lib_statistical_tag", "Umeng=Name:main_page_oncreate map:{show=install"));
        assertTrue(StoreSupport.logged("lib_statistical_tag", "Firebase=Name:main_page_oncreate"));
        assertTrue(StoreSupport.logged("FacebookAnalytics", "main_page_oncreate"));

        // Scrolling to the footer triggers the next page; waitForPage(22) waits for more than the
        // first 20 themes plus the header and footer.
        scrollToFooter();
        waitForPage(22);
        assertEquals("com.renrafen.keyboard.skin.sakura", packages().get(20));
        scrollToFooter();
        waitForFooter("No more themes");
        assertEquals(30, packages().size());
        assertEquals(View.GONE, adapter.footerView.findViewById(R.id.pb_footer).getVisibility());
    }

    @Test
    public void installedThemesAreLeftOutAndTheNextPageIsPaddedByTheirRemainder() throws Exception {
        // 45 themes, with theme1, theme4 and theme7 installed on the shadow package manager before
        // launch.
        StoreSupport.serve(StoreSupport.themes(45));
        for (int i : new int[]{1, 4, 7}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.test.theme" + i;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        launch();
        waitForPage(2);
        // The first page asked for 20 themes and shows 17 once the three installed ones are
        // removed.
        assertEquals(17, packages().size());
        assertFalse(packages().contains("com.test.theme4"));

        // 3 left out: the next page asks for 20 + 3 % 2 = 21 themes from offset 20.
        scrollToFooter();
        // Themes 20 to 40 arrive and none are installed, so 17 + 21 = 38 are shown, with theme20
        // at index 17 and theme40 at index 37.
        waitForPage(17 + 2);
        assertEquals(38, packages().size());
        assertEquals("com.test.theme20", packages().get(17));
        assertEquals("com.test.theme40", packages().get(37));

        // The start index moved by the 21 asked for: offset 41.
        scrollToFooter();
        // Only themes 41 to 44 remain of the 45, so the list grows by four to 42.
        waitForPage(38 + 2);
        assertEquals(42, packages().size());
        assertEquals("com.test.theme41", packages().get(38));
    }

    @Test
    public void failedRequestsAndUnreadableRepliesShowLoadFailed() throws Exception {
        // With no server the request fails at the connection, and the footer shows Load failed
        // with its progress bar hidden.
        StoreSupport.stop();
        launch();
        waitForFooter("Load failed");
        assertEquals(View.GONE, adapter.footerView.findViewById(R.id.pb_footer).getVisibility());

        // A 500 status fails even with a well-formed JSON body, and a 200 whose body is not JSON
        // fails too.
        StoreSupport.serveRaw(500, "{\"themes\":[]}");
        launch();
        waitForFooter("Load failed");

        StoreSupport.serveRaw(200, "<html>maintenance</html>");
        launch();
        waitForFooter("Load failed");
    }

    @Test
    public void openAdUsesTheOrganicPlacementForOrganicReferrers() throws Exception {
        StoreSupport.stop();
        launch();
        // With the default referrer, the plain open placement from its string resource is
        // requested.
        assertTrue(StoreSupport.logged("AmberAdSdk", "interstitial request " + app.getString(R.string.amber_ad_placement_id_open)));

        // An organic medium in the stored referrer switches to the organic placement, and the
        // loading layout is hidden afterwards even with no store running.
        Preference.setReferrer(app, "utm_source=google-play&utm_medium=organic");
        launch();
        assertTrue(StoreSupport.logged("AmberAdSdk", "interstitial request " + app.getString(R.string.amber_ad_placement_id_open_organic)));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_open_loading_layout).getVisibility());
    }

    @Test
    public void headerActionInstallsTheKeyboardAndAppliesOnceItIsInstalled() throws Exception {
        StoreSupport.stop();
        // This referrer reappears in the link with '&' replaced by '-', so
        // utm_source=fb&utm_medium=cpc becomes utm_source=fb-utm_medium=cpc, and the part from <>
        // on is dropped.
        Preference.setReferrer(app, "utm_source=fb&utm_medium=cpc<>x");
        launch();
        adapter.headerView.findViewById(R.id.tv_action).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        // The medium is old_user here because the launch counted an open.
        assertEquals("market://details?id=com.melon.android.keyboard&referrer=utm_source%3Dkeyboard_skin"
                + "%26utm_campaign%3Dmain_page<>old_user<>utm_source=fb-utm_medium=cpc" + REFERRER_TAIL, market.getDataString());
        assertTrue(StoreSupport.logged("lib_statistical_tag", "Umeng=Name:install_click"));

        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.melon.android.keyboard";
        shadowOf(app.getPackageManager()).installPackage(keyboard);
        // Pausing and resuming makes the screen recheck the keyboard package, turning the action
        // into APPLY and hiding the description.
        controller.pause().resume();
        assertEquals("APPLY", text(adapter.headerView, R.id.tv_action));
        assertEquals(View.GONE, adapter.headerView.findViewById(R.id.tv_download_main_app_desc).getVisibility());

        // Apply starts the keyboard's main activity with the theme id and a flag to show the
        // keyboard, then finishes the store screen.
        adapter.headerView.findViewById(R.id.tv_action).performClick();
        Intent apply = shadowOf(app).getNextStartedActivity();
        assertEquals("com.melon.android.keyboard.ui.KeyboardMainActivity", apply.getComponent().getClassName());
        assertEquals("skull_background", apply.getStringExtra("theme_id"));
        assertTrue(apply.getBooleanExtra("show_keyboard", false));
        assertTrue(StoreSupport.logged("lib_statistical_tag", "Umeng=Name:apply_click"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeClickOpensItsPlayPageAndCountsThePosition() throws Exception {
        StoreSupport.serve(new File("stubs/store"));
        launch();
        waitForPage(2);
        RecyclerView grid = activity.findViewById(R.id.rv_store);
        // Position 1 is the first theme because the header sits at 0, and the click logs that
        // position.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_action).performClick();

        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.renrafen.keyboard.skin.neon_skull&referrer=utm_source%3Dkeyboard_skin"
                + "%26utm_campaign%3Dmore_theme<>old_user<>other2" + REFERRER_TAIL, market.getDataString());
        assertTrue(StoreSupport.logged("lib_statistical_tag", "package=com.renrafen.keyboard.skin.neon_skull"));
        assertTrue(StoreSupport.logged("lib_statistical_tag", "position=1"));
    }

    private void launch() {
        // setup() takes the activity through create, start and resume before the test inspects it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        adapter = (SkinStoreRvAdapter) ((RecyclerView) activity.findViewById(R.id.rv_store)).getAdapter();
    }

    private void waitForPage(final int moreThan) throws Exception {
        assertTrue(StoreSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItemCount() > moreThan;
            }
        }));
    }

    private void waitForFooter(final String text) throws Exception {
        assertTrue(StoreSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(adapter.footerView, R.id.tv_load_state));
            }
        }));
    }

    private void scrollToFooter() throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.rv_store);
        // Smooth scrolling moves only while the looper runs, so the test waits until the grid is
        // idle; that wait's result is not asserted.
        grid.smoothScrollToPosition(adapter.getItemCount() - 1);
        StoreSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    private List<String> packages() {
        List<String> packages = new ArrayList<>();
        // Reads the adapter's private data list, which holds only themes and no header or footer.
        List<ThemeStoreItem> items = ReflectionHelpers.getField(adapter, "mDataList");
        for (ThemeStoreItem item : items) {
            packages.add(item.realPkgName);
        }
        return packages;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
