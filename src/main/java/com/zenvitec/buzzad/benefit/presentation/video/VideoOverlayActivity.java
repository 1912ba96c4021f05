/*
 * Plays one video ad full-screen, in one of three layouts chosen by OverlayDisplayType, for an ad
 * whose VideoStatus is looked up by an id in the launching intent. onCreate reads the intent
 * extras, connects a DirectVideoAdPresenter to a VideoAdView built on a VideoAdViewWrapper, asks
 * for autoplay at full volume, and then builds the layout. In the landing-page layout the video
 * sits above a WebView. The fullscreen button and the back key switch between that portrait split
 * and a landscape, video-only mode, based on the requested orientation. Lifecycle callbacks pass
 * resume and pause on to the presenter and the web view.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.MetaData;

/**
 * Shows a video ad in its own activity, optionally above its landing page.
 */
public class VideoOverlayActivity extends AppCompatActivity implements LifecycleOwner {
    private final static String TAG = VideoOverlayActivity.class.getName();

    public static final String KEY_AD_META_DATA = "KEY_AD_META_DATA";
    public static final String KEY_VIDEO_AD = "KEY_VIDEO_AD";
    /**
     * Carries the int under which VideoStatus.Builder.build registered the status in
     * VideoStatusManager, which is the status's hashCode.
     */
    public static final String KEY_VIDEO_STATUS_ID = "KEY_VIDEO_STATUS_ID";
    public static final String KEY_LANDING_URL = "KEY_LANDING_URL";
    public static final String KEY_DISPLAY_TYPE = "KEY_DISPLAY_TYPE";

    private VideoAdContract.Presenter presenter;
    private VideoAdView videoAdView;
    private VideoAdViewWrapper adViewWrapper;
    private String landingUrl;
    /**
     * Created only for PORTRAIT_WITH_LANDINGPAGE and set to null in onDestroy, so other code
     * either checks for null or runs only in that display type.
     */
    WebView webView;
    private OverlayDisplayType displayType;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate and setContentView,
        // because requestWindowFeature throws once content has been set. The lock-screen flags let
        // the ad show over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sticky immersive mode exists from API 19 on. Older devices only hide the navigation bar,
        // which comes back on the first touch.
        int uiOptions = Build.VERSION.SDK_INT >= 19
                ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        super.onCreate(savedInstanceState);

        landingUrl = getIntent().getStringExtra(KEY_LANDING_URL);
        displayType = (OverlayDisplayType) getIntent().getSerializableExtra(KEY_DISPLAY_TYPE);

        // A missing extra reads as 0. The manager holds statuses only weakly, so the status may
        // already have been collected. In that case the activity finishes before the presenter or
        // any view is created.
        int videoStatusId = getIntent().getIntExtra(KEY_VIDEO_STATUS_ID, 0);
        VideoStatus videoStatus = VideoStatusManager.getInstance().get(videoStatusId);

        if (videoStatus == null) {
            Log.e(TAG, "Video status does not exist for the ID.");
            finish();
            return;
        }

        VideoAd videoAd = getIntent().getParcelableExtra(KEY_VIDEO_AD);
        MetaData metaData = getIntent().getParcelableExtra(KEY_AD_META_DATA);

        BuzzAdBenefitCore core = BuzzAdBenefit.getInstance().getCore();
        presenter = new DirectVideoAdPresenter(this, metaData, core.getRequestQueue(), core.getUserProfile(),
                core.getUserPreferences(), videoStatus);
        initAdViewWrapper();

        videoAdView = new VideoAdView(this, adViewWrapper);
        presenter.setView(videoAdView);
        presenter.setVideoAd(videoAd);

        // Directly enable and play.
        presenter.setAutoPlayRequired(true);
        presenter.setPlayerVolume(1);

        // Set the view.
        View contentLayout = buildContentLayout(videoAdView);
        setContentView(contentLayout);
    }

    private void initAdViewWrapper() {
        adViewWrapper = new VideoAdViewWrapper(this, R.layout.bz_view_video_player_fullscreen_overlay);
        // The colour is ARGB: black with alpha 0x8F (143 of 255, about 56% opaque) behind the
        // player controls.
        adViewWrapper.setControlLayoutBackgroundColor(Color.parseColor("#8F000000"));
        adViewWrapper.hideShadowView();

        adViewWrapper.setUseController(true);
        adViewWrapper.updateView();

        // The landing button and any non-http link in the web view both go through openLanding.
        adViewWrapper.setOnLandingButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLanding();
            }
        });

        // The on-screen back button goes through onBackPressed, so in the landing-page layout it
        // first leaves landscape fullscreen.
        adViewWrapper.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private View buildContentLayout(View videoAdView) {
        // LANDSCAPE_FULLSCREEN and PORTRAIT_FULLSCREEN both fall through to the shared tail, which
        // shows the video alone. Only PORTRAIT_WITH_LANDINGPAGE returns early with a split layout.
        switch (displayType) {
            case LANDSCAPE_FULLSCREEN: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                break;
            }

            case PORTRAIT_FULLSCREEN:
                break;

            case PORTRAIT_WITH_LANDINGPAGE: {
                adViewWrapper.showFullscreenButton();

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setBackgroundColor(Color.BLACK);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // The video takes its natural height at the top. The web view is added with
                // MATCH_PARENT, so it fills the rest of the vertical LinearLayout.
                linearLayout.addView(videoAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                webView = new WebView(this);
                configureWebView(webView);
                webView.loadUrl(landingUrl);
                linearLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                adViewWrapper.setOnFullscreenButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setFullscreen(true);
                    }
                });
                return linearLayout;
            }
        }

        adViewWrapper.setLandingButtonEnabled(true);
        // The field and the parameter are the same view as passed from onCreate; the field is used
        // because the View-typed parameter has no setAspectRatio.
        this.videoAdView.setAspectRatio(0);
        videoAdView.setBackgroundColor(Color.BLACK);
        return videoAdView;
    }

    /**
     * Called only from the fullscreen button and from onBackPressed, both limited to
     * PORTRAIT_WITH_LANDINGPAGE, so webView is set. Entering hides and pauses the web view and
     * lets the video fill the layout. Leaving restores WRAP_CONTENT with ratio 0.5625 (9/16) and
     * disables the landing button.
     */
    private void setFullscreen(boolean enabled) {
        if (enabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            adViewWrapper.setLandingButtonEnabled(true);
            adViewWrapper.hideFullscreenButton();
            videoAdView.setAspectRatio(0);
            videoAdView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setVisibility(View.GONE);
            webView.onPause();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            adViewWrapper.setLandingButtonEnabled(false);
            adViewWrapper.showFullscreenButton();
            videoAdView.setAspectRatio(0.5625);
            videoAdView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            webView.setVisibility(View.VISIBLE);
            webView.onResume();
        }
    }

    /**
     * Sets up the landing page web view; links with a scheme other than http or https open the landing instead.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webView.setFocusableInTouchMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // The file-URL access setters exist from API 16 on. Both are turned off so that pages
        // loaded from file URLs cannot read other files or origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        // From API 21 on, mixed content is blocked by default. Compatibility mode lets an https
        // page load some insecure content, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Returning false lets the WebView load http and https itself. Returning true
                // tells it that openLanding has handled the link.
                if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                    return false;
                } else {
                    openLanding();
                    return true;
                }
            }
        });
    }

    private void openLanding() {
        videoAdView.showLoading();
        presenter.landing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with presenter.detach in onPause, so the player is resumed each time the activity
        // returns to the foreground.
        presenter.resumePlayer();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.detach();
        // Clears the loading indicator that openLanding shows, so it is gone once landing takes
        // the user out of this activity and they come back.
        videoAdView.hideLoading();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy and then set to null, so the null
        // checks in onResume and onPause skip it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After setFullscreen(true) the requested orientation is SENSOR_LANDSCAPE, so back returns
        // to the portrait split instead of closing. LANDSCAPE_FULLSCREEN requests the same
        // orientation, but the display-type check lets back close the activity there.
        if (displayType == OverlayDisplayType.PORTRAIT_WITH_LANDINGPAGE &&
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passed as a Serializable extra under KEY_DISPLAY_TYPE; buildContentLayout uses it to pick
     * the layout.
     */
    public enum OverlayDisplayType {
        PORTRAIT_FULLSCREEN,
        LANDSCAPE_FULLSCREEN,
        PORTRAIT_WITH_LANDINGPAGE
    }
}
