/*
 * Shows a skin store as a two-column grid of themes fetched page by page through StoreDataRequest.
 * A header offers to install or apply the keyboard app named by APP_ID, and a footer shows the
 * load state. onCreate builds the views, then starts the first page load and an interstitial ad
 * whose callbacks hide the loading cover. Scrolling to the footer loads further pages: the
 * requesting flag lets only one request run at a time, and mNoMoreSkin stops loading after an
 * empty page. onResume re-checks whether the main app is installed and rebinds the header button
 * to match.
 */
package com.renrafen.keyboardlib.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrafen.keyboardlib.R;
import com.renrafen.keyboardlib.adapter.SkinStoreRvAdapter;
import com.renrafen.keyboardlib.bean.ThemeStoreItem;
import com.renrafen.keyboardlib.net.StoreDataRequest;
import com.renrafen.keyboardlib.parser.IParseThemeDataCallback;
import com.renrafen.keyboardlib.parser.JsonParser;
import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.keyboardlib.util.BlurBitmapUtil;
import com.renrafen.keyboardlib.util.FacebookAnalyticsUtils;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.net.IHttpStrListener;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private Activity mContext;


    private static final String APP_ID = "com.melon.android.keyboard";
    private static final String DOWNLOAD_MAIN_APP_CAMPAIGN = "main_page";
    private static final String KEY_BOARD_MAIN_ACTIVITY_CLS = "com.melon.android.keyboard.ui.KeyboardMainActivity";
    private static final String THEME_ID = "theme_id";
    private static final String SHOW_KEYBOARD = "show_keyboard";

    /**
     * A full-screen cover shown at startup; only the ad callbacks below hide it, when an ad loads,
     * closes or fails.
     */
    private View mLoadingLayout;

    private final int RV_SPAN_COUNT = 2;
    private final int THEME_DATA_NUM_OF_ONE_PAGE = 20;

    private RecyclerView mRvStore;
    private SkinStoreRvAdapter mSkinStoreRvAdapter;
    private GridLayoutManager mRvGridLayoutManager;
    private ImageView mIvBlurBackground;
    private ImageView mIvThemeImg;
    private TextView mTvActionBtn;
    private TextView mTvDes;
    private TextView mTvLoadState;
    private ProgressBar mPbFooter;

    /**
     * Start index of the next page; it advances by the number of items requested, not by the
     * number kept after filtering.
     */
    private int mThemeDataStartIndex = 0;
    /**
     * Extra items added to the next request. checkInstalledApp sets it to the removed count modulo
     * the span count, so it is 0 or 1.
     */
    private int mLoadOnePageOffset = 0;

    private boolean mNoMoreSkin = false;
    /**
     * True while a page request is running; loadThemeData ignores calls while it is set, so scroll
     * events cannot start a second request.
     */
    private boolean requesting = false;
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initStatusBar();
        // initStatusBar runs before setContentView. initView must come before loadThemeData,
        // because rvFooterText writes to footer views that initStoreRv looks up.
        setContentView(R.layout.activity_main);
        initView();

        // Increments the stored open count, which the application's medium check reads to stop
        // labelling the user "new_user".
        addOpenCount();

        loadThemeData();

        loadFullScreenAd();
        event();
    }

    private void initView() {
        mLoadingLayout = findViewById(R.id.ll_open_loading_layout);
        initStoreRv();
        initBg();
    }

    private void loadFullScreenAd() {

        String unitId;
        // Referrers containing "organic" get their own placement id; any other referrer uses the
        // default open placement.
        if (Preference.getReferrer(mContext).contains("organic")) {
            unitId = getString(R.string.amber_ad_placement_id_open_organic);
        } else {
            unitId = getString(R.string.amber_ad_placement_id_open);
        }
        AmberInterstitialManager interstitialManager = new AmberInterstitialManager(mContext, getString(R.string.amber_ad_app_id),
                unitId, new AmberInterstitialAdListener() {
            @Override
            public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {

            }

            @Override
            public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                if (null != amberInterstitialAd) {
                    // Shows the ad at once and hides the cover 100 ms later, so the cover is still
                    // up while the ad appears.
                    amberInterstitialAd.showAd();
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            }

            @Override
            public void onAdClose(AmberInterstitialAd amberInterstitialAd) {
                mLoadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {

            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {

            }

            @Override
            public void onError(String s) {
                mLoadingLayout.setVisibility(View.GONE);
            }
        });
        interstitialManager.requestAd();
    }

    private void loadThemeData() {
        if (!requesting) {

            rvFooterText(getString(R.string.loading), true);
            requesting = true;
            // Worked example: the first call asks for start 0, count 20. If 3 returned themes are
            // already installed, 17 remain, the offset becomes 3 % 2 = 1, and the next call asks
            // for start 20, count 21.
            final int numOfOnePage = mLoadOnePageOffset + THEME_DATA_NUM_OF_ONE_PAGE;
            StoreDataRequest.requestThemeData(mContext, mThemeDataStartIndex, numOfOnePage, new IHttpStrListener() {
                @Override
                public void onSuccess(Context context, int requestType, int statusCode, String result) {
                    JsonParser.parseThemeData(result, new IParseThemeDataCallback() {
                        @Override
                        public void onSuccess(List<ThemeStoreItem> themeDataList) {
                            // An empty page marks the end, and the scroll listener then stops
                            // loading; the empty list is still added and the index still advances.
                            if (themeDataList.size() == 0) {
                                mNoMoreSkin = true;
                                rvFooterText(getString(R.string.no_more), false);
                            }
                            checkInstalledApp(themeDataList);
                            mSkinStoreRvAdapter.addDataList(themeDataList);
                            mThemeDataStartIndex = mThemeDataStartIndex + numOfOnePage;
                            requesting = false;
                        }

                        @Override
                        public void onError() {
                            rvFooterText(getString(R.string.load_failed), false);
                            requesting = false;
                        }

                    });
                }

                @Override
                public void onFail(Context context, int requestType, int statusCode, String result) {
                    // The failure text is posted to mHandler, which was created with the activity
                    // on the main thread, so the footer views are updated there.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rvFooterText(getString(R.string.load_failed), false);
                        }
                    });
                    requesting = false;
                }

                @Override
                public void onFinal(Context context, int requestType) {
                }
            });

        }
    }

    private void rvFooterText(String str, boolean isLoading) {
        mTvLoadState.setText(str);
        if (!isLoading) {
            mPbFooter.setVisibility(View.GONE);
        } else {
            mPbFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes themes whose package is already installed, in place, and counts them. i advances
     * only when nothing was removed, because a removal shifts the next item into position i.
     */
    private void checkInstalledApp(List<ThemeStoreItem> themeDataList) {
        int removedCount = 0;
        for (int i = 0; i < themeDataList.size(); ) {
            ThemeStoreItem themeStoreItem = themeDataList.get(i);
            if (ToolUtils.checkAppInstalled(mContext, themeStoreItem.realPkgName)) {
                themeDataList.remove(themeStoreItem);
                removedCount++;
            } else {
                i++;
            }
        }
        // With two columns an odd removal count gives 1, so the next page asks for one more item;
        // an even count gives 0.
        mLoadOnePageOffset = removedCount % RV_SPAN_COUNT;
    }

    private void addOpenCount() {
        AppUseInfo.getInstance(mContext).addOpenCount(mContext);
    }

    private boolean hasInstallMainApp = false;

    private void event() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Runs in onCreate, before the first onResume sets hasInstallMainApp, so it is checked here.
        hasInstallMainApp = ToolUtils.checkAppInstalled(mContext, APP_ID);
        params.put("show", hasInstallMainApp ? "apply" : "install");
        StatisticalManager.getInstance().sendAllEvent(mContext, "main_page_oncreate", params);
        FacebookAnalyticsUtils.onEvent(mContext, "main_page_oncreate");
    }


    private void initStatusBar() {
        ToolUtils.setTransparentBar(mContext, null);
    }

    private void initBg() {
        mIvBlurBackground = findViewById(R.id.blur_background);

        // Blurs only on SDK levels above JELLY_BEAN_MR1. Older devices, and a decode that returns
        // null, get the unblurred drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme_preview_img);
            if (bitmap != null) {
                mIvBlurBackground.setImageBitmap(BlurBitmapUtil.blurBitmap(mContext, bitmap, 25f));
            } else {
                mIvBlurBackground.setImageResource(R.drawable.theme_preview_img);
            }
        } else {
            mIvBlurBackground.setImageResource(R.drawable.theme_preview_img);
        }
    }

    private void initRvHeader() {
        // Reads views from the adapter's header, so it must run after initStoreRv creates
        // mSkinStoreRvAdapter.
        mIvThemeImg = mSkinStoreRvAdapter.headerView.findViewById(R.id.iv_theme_img);
        mTvActionBtn = mSkinStoreRvAdapter.headerView.findViewById(R.id.tv_action);
        mTvDes = mSkinStoreRvAdapter.headerView.findViewById(R.id.tv_download_main_app_desc);
        mIvThemeImg.setImageResource(R.drawable.theme_preview_img);
        setStepTextAnimation(mTvActionBtn);
    }

    private void initStoreRv() {
        mRvStore = findViewById(R.id.rv_store);
        mRvGridLayoutManager = new GridLayoutManager(mContext, RV_SPAN_COUNT);
        mRvStore.setLayoutManager(mRvGridLayoutManager);
        mSkinStoreRvAdapter = new SkinStoreRvAdapter(mContext);
        mRvGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer take the full row of two spans; every other position takes one
                // span.
                return (mSkinStoreRvAdapter.isHeader(position) || mSkinStoreRvAdapter.isFooter(position)) ? mRvGridLayoutManager.getSpanCount() : 1;
            }
        });
        mRvStore.setAdapter(mSkinStoreRvAdapter);
        mRvStore.addItemDecoration(mSkinStoreRvAdapter.getDecoration());
        mRvStore.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // onScrolled updates this while more pages may exist, and onScrollStateChanged reads
            // it when scrolling stops.
            int mLastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!mNoMoreSkin) {
                    // Loads the next page only when scrolling settles with the footer as the last
                    // completely visible item. loadThemeData still drops the call if a request is
                    // pending.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mSkinStoreRvAdapter.isFooter(mLastVisiblePosition)) {
                        loadThemeData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!mNoMoreSkin) {
                    mLastVisiblePosition = mRvGridLayoutManager.findLastCompletelyVisibleItemPosition();
                }
            }
        });

        initRvHeader();
        initRvFooter();
    }

    private void initRvFooter() {
        mTvLoadState = mSkinStoreRvAdapter.footerView.findViewById(R.id.tv_load_state);
        mPbFooter = mSkinStoreRvAdapter.footerView.findViewById(R.id.pb_footer);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so the header button switches from install to apply once the
        // main app is installed and the user comes back.
        hasInstallMainApp = ToolUtils.checkAppInstalled(mContext, APP_ID);
        checkActionBtnState();
        MobclickAgent.onResume(mContext);
    }

    private void checkActionBtnState() {
        if (hasInstallMainApp) {
            // When the main app is installed, the button shows the apply text upper-cased, hides
            // the description and launches the keyboard activity on click.
            mTvActionBtn.setText(mContext.getResources().getString(R.string.apply).toUpperCase());
            mTvDes.setVisibility(View.GONE);
            mTvActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startKeyboardActivity();
                    StatisticalManager.getInstance().sendAllEvent(mContext, "apply_click");
                    FacebookAnalyticsUtils.onEvent(mContext, "apply_click");
                }
            });
        } else {
            mTvActionBtn.setText(mContext.getResources().getString(R.string.install_now));
            mTvDes.setVisibility(View.VISIBLE);
            mTvActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String lastReferrerServer = Preference.getFormattedReferrer(mContext);
                    // When it is not installed, the click opens the download for APP_ID with the
                    // main_page campaign and the formatted referrer.
                    DownloadAppManager.getInstance().downloadApp(mContext, APP_ID, DOWNLOAD_MAIN_APP_CAMPAIGN, lastReferrerServer);
                    StatisticalManager.getInstance().sendAllEvent(mContext, "install_click");
                    FacebookAnalyticsUtils.onEvent(mContext, "install_click");
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    private void setStepTextAnimation(final View view) {
        // AnimationSet(true) makes both animations share one interpolator. The button fades from
        // 0.1 to full alpha over 800 ms while scaling up from zero about its centre over 300 ms.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        alphaAnimation.setDuration(800);
        scaleAnimation.setDuration(300);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        view.startAnimation(set);
    }

    private void startKeyboardActivity() {
        try {
            Intent intent = new Intent();
            // Targets an activity in package APP_ID by explicit component, passing this skin's
            // theme_id string resource and show_keyboard = true as extras.
            ComponentName comp = new ComponentName(APP_ID, KEY_BOARD_MAIN_ACTIVITY_CLS);
            intent.setComponent(comp);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(THEME_ID, getResources().getString(R.string.theme_id));
            intent.putExtra(SHOW_KEYBOARD, true);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing target activity is only logged.
            e.printStackTrace();
        }

        // finish runs whether or not the launch succeeded, so this screen closes after every apply
        // click.
        finish();
    }
}
