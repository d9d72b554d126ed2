/*
 * Exercises FlurryAdController under Robolectric through a recording listener that turns each
 * callback into a string in events and keeps requested ads in ads. The tests cover the order of id
 * checks on load, fetch errors reaching both the listener and the ad analytics log, rendering an
 * ad that has no headline, and an impression counted only after enough looper time. requestAd
 * performs one good load, so each test starts just after the request.
 */
package com.dorroto.sdk.amberadsdk.natived.flurry;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dorroto.sdk.amberadsdk.analytics.AdAmazonAnalyticsTools;
import com.dorroto.sdk.amberadsdk.analytics.AdAmazonAnalyticsToolsTest;
import com.dorroto.sdk.amberadsdk.natived.base.AmberController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.renrafen.keyboardlib.R;
import com.renrafen.keyboardlib.StoreSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlurryAdControllerTest {

    private static final AmberViewBinder BINDER = new AmberViewBinder(R.layout.rv_item_skin_store_header,
            R.id.tv_action, R.id.tv_download_main_app_desc, 0, R.id.iv_theme_img, 0, 0);

    /**
     * Records callbacks as strings in arrival order, so the tests can compare them with
     * events.toString().
     */
    private final List<String> events = new ArrayList<>();
    private final List<AmberNativeAd> ads = new ArrayList<>();
    private final AmberNativeEventListener listener = new AmberNativeEventListener() {
        @Override
        public void onNativeAdRequest(AmberNativeAd nativeAd) {
            events.add("request " + nativeAd.getPlacementId());
            ads.add(nativeAd);
        }

        @Override
        public void onNativeAdLoaded(AmberNativeAd nativeAd) {
            events.add("loaded");
        }

        @Override
        public void onNativeAdClick(AmberNativeAd nativeAd) {
            events.add("click");
        }

        @Override
        public void onNativeAdImpression(AmberNativeAd nativeAd) {
            events.add("impression");
        }

        @Override
        public void onNativeAdFailed(String msg) {
            events.add("failed " + msg);
        }
    };

    @Test
    public void loadStartsTheSessionThenFetchesOrFailsOnTheFirstMissingId() throws Exception {
        // An empty app id fails synchronously, so events.get(0) is read without waiting.
        load("", extras("unit", "place"));
        assertEquals("failed appId is null", events.get(0));

        // This failure is awaited, and afterwards the session is active, so the session starts
        // even when the ad unit id is missing.
        load("flurry_key", extras(null, "place"));
        waitForEvents(2);
        assertEquals("failed adUnitId is null", events.get(1));
        assertTrue(FlurryAgentWrapper.getInstance().isSessionActive());

        // A null placement id is reported after the ad unit id check and is read without waiting.
        load("flurry_key", extras("unit", null));
        assertEquals("failed placementId is null", events.get(2));

        // With all three ids present, the request callback fires with the placement id and the
        // platform name flurry_native.
        load("flurry_key", extras("unit", "place"));
        assertEquals("request place", events.get(3));
        assertEquals("flurry_native", ads.get(0).getPlatformName());
    }

    @Test
    public void fetchErrorsAreReportedToTheListenerAndToAdAnalytics() throws Exception {
        // Reset as in AdAmazonAnalyticsToolsTest, so no analytics instance from another test
        // carries over.
        ReflectionHelpers.setStaticField(AdAmazonAnalyticsTools.class, "amazonAnalytics", null);
        FlurryNativeAd ad = requestAd();
        FlurryAdNative flurryAd = ad.getNativeAd();
        FlurryAdNativeListener flurryListener = listenerOf(flurryAd);
        // Fires SDK callbacks by hand: a fetch error with code 3 becomes "failed flurry code3",
        // and a later click is still forwarded.
        flurryListener.onError(flurryAd, FlurryAdErrorType.FETCH, 3);
        flurryListener.onClicked(flurryAd);

        assertEquals("[failed flurry code3, click]", events.toString());
        String submitted = AdAmazonAnalyticsToolsTest.waitForSubmit();
        assertTrue(submitted, submitted.contains("ad_error {"));
        assertTrue(submitted, submitted.contains("error=flurry code3"));
        assertTrue(submitted, submitted.contains("platform=flurry_native"));
    }

    @Test
    public void aFetchedAdWithoutHeadlineOrSummaryIsLoadedAndRenders() throws Exception {
        FlurryNativeAd ad = requestAd();
        FlurryAdNative flurryAd = ad.getNativeAd();
        // Confirms the ad has no headline asset before the fetch, so the test covers the
        // missing-asset path.
        assertNull(flurryAd.getAsset(FlurryNativeAd.AD_ASSET_HEADLINE));
        listenerOf(flurryAd).onFetched(flurryAd);
        assertEquals("[loaded]", events.toString());
        View view = ad.createAdView(new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("INSTALL NOW", ad.renderAdView(view).mTitleView.getText().toString());
    }

    @Test
    public void preparedAdViewCountsAnImpressionAfterShowingHalfForASecond() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlurryNativeAd ad = requestAd();
        FrameLayout parent = new FrameLayout(activity);
        View shown = ad.createAdView(parent);
        // The second view is GONE, so only shown can count; prepare is called through both of its
        // overloads.
        View hidden = ad.createAdView(parent);
        hidden.setVisibility(View.GONE);
        parent.addView(shown);
        parent.addView(hidden);
        activity.setContentView(parent);
        ad.prepare(shown);
        ad.prepare(hidden, null);

        // After 900 ms of looper time nothing has counted. After two more seconds exactly one
        // impression has counted, though two views were prepared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[impression]", events.toString());
    }

    /**
     * Loads with valid ids, waits for the request callback, then clears events so callers see only
     * what follows; the ad is the first one recorded.
     */
    private FlurryNativeAd requestAd() throws Exception {
        load("flurry_key", extras("unit", "place"));
        waitForEvents(1);
        events.clear();
        return (FlurryNativeAd) ads.get(0);
    }

    private static FlurryAdNativeListener listenerOf(FlurryAdNative flurryAd) {
        // Calls the static method c with the ad through reflection and uses its result as the
        // listener to fire SDK callbacks on.
        return ReflectionHelpers.callStaticMethod(FlurryAdNative.class, "c", ClassParameter.from(FlurryAdNative.class, flurryAd));
    }

    private void load(String appId, Map<String, String> extras) {
        new FlurryAdController(1, RuntimeEnvironment.getApplication(), appId, BINDER, extras, listener).loadNativeAd();
    }

    private void waitForEvents(final int count) throws Exception {
        // idleUntil advances the main looper in 10 ms steps for about 10 s at most, so callbacks
        // posted there get to run.
        assertTrue(StoreSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() >= count;
            }
        }));
    }

    private static Map<String, String> extras(String adUnitId, String placementId) {
        Map<String, String> extras = new HashMap<>();
        extras.put(AmberController.KEY_AD_UNIT_ID, adUnitId);
        extras.put(AmberController.KEY_PLACEMENT_ID, placementId);
        return extras;
    }
}
