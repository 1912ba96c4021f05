/*
 * Hosts a web-based arcade in a WebView with a banner ad frame, built from unit, app and device
 * ids passed as intent extras. onCreate validates those extras and wires a network-backed ad
 * pipeline into an ArcadePresenter. It also connects the page to the activity through a JavaScript
 * interface whose events hide the ad, reload the arcade and the ad, or close the screen. The
 * presenter drives the screen back through the ArcadeContract.View methods: loading a URL, showing
 * or removing a banner, showing or cancelling the exit toast, and finishing. An ad is requested on
 * every resume and removed on every pause.
 */
package com.zenvitec.buzzscreen.sdk.arcade.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zenvitec.core.util.StringUtils;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.arcade.data.model.ArcadeConfig;
import com.zenvitec.buzzscreen.sdk.arcade.model.ArcadeAdManager;
import com.zenvitec.buzzscreen.sdk.arcade.model.ArcadeAdPriorityPolicy;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ArcadeContract;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ArcadePresenter;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ArcadeWebViewClient;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ItemPresenter;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ItemPresenterFactory;
import com.zenvitec.buzzscreen.sdk.arcade.ui.item.BannerAdView;
import com.zenvitec.buzzscreen.sdk.arcade.utils.LocaleUtil;
import com.zenvitec.buzzscreen.sdk.feed.data.AdsV3RetrofitDataSource;
import com.zenvitec.buzzscreen.sdk.feed.data.CampaignRepositoryImpl;
import com.zenvitec.buzzscreen.sdk.feed.data.ParamsInjectorFactory;
import com.zenvitec.buzzscreen.sdk.feed.domain.RequestCampaignsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.RetrofitFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

public class ArcadeActivity extends AppCompatActivity
        implements ArcadeContract.View {
    /**
     * These are the keys read by readArcadeConfig; the device id is read as an int, not a string.
     */
    public static final String EXTRA_UNIT_ID = "EXTRA_UNIT_ID";
    public static final String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static final String EXTRA_DEVICE_ID = "EXTRA_DEVICE_ID";

    private static final String TAG = "ArcadeActivity";

    private ArcadeContract.Presenter presenter;
    private WebView webView;
    private FrameLayout bannerAdFrame;

    private Toast exitToast;
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arcade);

        ArcadeConfig config = readArcadeConfig();
        // Invalid or missing extras end the activity before any view or presenter is set up.
        if (config != null) {
            initViews();
            setUpArcade(config);

            // The handler must exist before loadArcade, because showArcade posts through it.
            handler = new Handler(getMainLooper());
            presenter.loadArcade();
        } else {
            finish();
        }
    }

    private void initViews() {
        webView = findViewById(R.id.wvArcade);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode fits the page width to the screen. DOM storage and
        // JavaScript are turned on for the page, and a fixed text zoom of 100 keeps system font
        // scaling from resizing it.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);

        bannerAdFrame = findViewById(R.id.bannerAdFrame);
        // One toast instance is kept, so cancelToast can dismiss the same toast that showToast
        // displayed.
        exitToast = Toast.makeText(this, R.string.bs_arcade_try_exit, Toast.LENGTH_SHORT);
    }

    /**
     * Builds the ad chain from the network up. A Retrofit client and params builder feed the data
     * source, and the repository pulls through it into a priority queue. The use case and ad
     * manager sit on top for the presenter. The data source and the repository share one cached
     * thread pool, and the repository gets its own main-looper handler.
     */
    private boolean setUpArcade(ArcadeConfig config) {
        Handler handler = new Handler(getMainLooper());
        ExecutorService executorService = Executors.newCachedThreadPool();
        PreferenceStore preferenceStore = BuzzScreen.getInstance().getPreferenceStore();
        CampaignHttpClient httpClient = RetrofitFactory.createWithLogging().create(CampaignHttpClient.class);
        ParamsInjector paramsInjector = ParamsInjectorFactory.createForArcade(getApplicationContext(),
                preferenceStore, config.getUnitId());
        ParamsBuilder paramsBuilder = new ParamsBuilder(paramsInjector);
        AdsV3RetrofitDataSource adsRetrofitDataSource = new AdsV3RetrofitDataSource(httpClient, executorService,
                                                                                    preferenceStore, paramsBuilder);
        // 10 is only the initial capacity; ArcadeAdPriorityPolicy decides which queued ad comes
        // out first.
        PriorityBlockingQueue adQueue =
                new PriorityBlockingQueue<>(10, new ArcadeAdPriorityPolicy());
        CampaignRepositoryImpl arcadeCampaignRepository =
                new CampaignRepositoryImpl(getApplicationContext(),
                                           executorService,
                                           adsRetrofitDataSource, null, adQueue, handler);

        RequestCampaignsUseCase requestCampaignsUseCase = new RequestCampaignsUseCase(arcadeCampaignRepository);
        ArcadeAdManager adManager = new ArcadeAdManager(requestCampaignsUseCase);

        presenter = new ArcadePresenter(this, adManager, config);

        ArcadeWebViewClient webViewClient = new ArcadeWebViewClient(config,
                                                                    new ArcadeWebViewClient.WebViewEventListener() {
                                                                        @Override
                                                                        public void onStartGame() {
                                                                            // Starting a game removes the banner.
                                                                            hideAd();

                                                                        }

                                                                        @Override
                                                                        public void onOutGame() {
                                                                            // Leaving a game reloads the arcade page and
                                                                            // requests a fresh ad.
                                                                            presenter.loadArcade();
                                                                            presenter.loadAd();
                                                                        }

                                                                        @Override
                                                                        public void onClose() {
                                                                            if (!isFinishing()) {
                                                                                finish();
                                                                            }
                                                                        }
                                                                    });
        webView.setWebViewClient(webViewClient);
        // The page's script reaches this same client object under the name BuzzArcadeInterface,
        // which is how the events above are raised.
        webView.addJavascriptInterface(webViewClient, "BuzzArcadeInterface");

        return true;
    }

    private ArcadeConfig readArcadeConfig() {
        Bundle bundle = getIntent().getExtras();

        ArcadeConfig config = null;
        if (bundle != null) {
            String unitId = bundle.getString(EXTRA_UNIT_ID);
            String appId = bundle.getString(EXTRA_APP_ID);
            // getInt returns 0 when the extra is missing, and the check below rejects 0.
            int deviceId = bundle.getInt(EXTRA_DEVICE_ID);
            String language = LocaleUtil.getLanguage();

            // All four values must be present; the language comes from the device locale, not from
            // the intent.
            if (!StringUtils.isEmpty(unitId)
                && !StringUtils.isEmpty(appId)
                && deviceId != 0
                && !StringUtils.isEmpty(language)) {
                config = new ArcadeConfig(unitId, appId, deviceId, language);
            }
        }

        return config;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ad is requested each time the screen returns to the foreground.
        presenter.loadAd();
    }

    @Override
    protected void onPause() {
        // Removing the banner on pause means onResume starts from an empty frame.
        hideAd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // When the WebView has page history, back reloads the arcade start page instead of
        // stepping back one page. Only when there is no history is the press handed to the
        // presenter.
        if (webView.canGoBack()) {
            presenter.loadArcade();
        } else {
            presenter.notifyBackPress();
        }
    }

    @Override
    public void showArcade(final String url) {
        // Posting to the main looper lets the presenter call this from any thread, since a WebView
        // must be used on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void showAd(Campaign campaign) {
        ItemPresenter itemPresenter = ItemPresenterFactory.getPresenter(campaign);
        // The wrapper is made once and before setPresenter registers the view, which needs it.
        ViewGroup viewGroup = campaign.getCreative().getWrapperView();
        BannerAdView view = new BannerAdView(this);
        // setPresenter must come before updateUi, which reads the asset from the presenter. The
        // view is attached only afterwards, so an impression cannot fire with no presenter.
        view.setPresenter(itemPresenter);
        view.updateUi();
        // With a wrapper, the banner is nested inside it and the wrapper goes into the frame;
        // otherwise the banner goes into the frame directly.
        if (viewGroup != null) {
            viewGroup.addView(view);
            bannerAdFrame.addView(viewGroup);
        } else {
            bannerAdFrame.addView(view);
        }
        bannerAdFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAd() {
        // Dropping the views also drops the banner; the next showAd builds a new one.
        bannerAdFrame.removeAllViews();
        bannerAdFrame.setVisibility(View.GONE);
    }

    @Override
    public void showToast() {
        exitToast.show();
    }

    @Override
    public void cancelToast() {
        exitToast.cancel();
    }

    @Override
    public void finishView() {
        // Skips finish when the activity is already finishing, as onClose does too.
        if (!isFinishing()) {
            finish();
        }
    }
}
