/*
 * A full-screen activity that takes over a campaign's existing video ad manager. onCreate reads
 * the campaign id, display type and description from the intent extras set by
 * VideoCampaignPresenter. It finishes at once if the campaign, its video presenter or the manager
 * is missing. It then moves playback into a new full-screen wrapper with sound on and sets the
 * layout for the display type. Lifecycle callbacks pause and resume the player and the landing web
 * view, and onDestroy detaches the wrapper. shouldPauseAd lets leaving by back skip the pause in
 * onPause.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.exoplayer2.VideoAdViewWrapper;

public class VideoOverlayActivity extends Activity {
    static final String logTag = VideoOverlayActivity.class.getName();
    private DisplayType displayType;
    private BuzzCampaign campaign;
    private VideoAdViewWrapper adViewWrapper;
    private WebView webView;
    /**
     * Set only in the PORTRAIT_WITH_LANDINGPAGE layout. When it is null, back press leaves the
     * activity directly.
     */
    private BackPressHandler backPressHandler;
    private VideoAdManager adManager;
    /**
     * Cleared just before leaving by back, so the following onPause does not pause the video.
     * onResume sets it again.
     */
    private boolean shouldPauseAd = true;

    /**
     * VERTICAL always maps to PORTRAIT_FULLSCREEN. Any other layout maps to
     * PORTRAIT_WITH_LANDINGPAGE when the ad is ready and to LANDSCAPE_FULLSCREEN when it is not.
     */
    static DisplayType resolveDisplayType(CreativeVideo.LayoutType layoutType, boolean isAdReady) {

        if (layoutType == CreativeVideo.LayoutType.VERTICAL) {
            return DisplayType.PORTRAIT_FULLSCREEN;
        } else {
            if (isAdReady) {
                return DisplayType.PORTRAIT_WITH_LANDINGPAGE;
            } else {
                return DisplayType.LANDSCAPE_FULLSCREEN;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // From Android O on, the keyguard is dismissed through Utils instead of window flags. In
        // both branches the flags are set before content is added, because requestWindowFeature
        // must run before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utils.dismissKeyguard(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // API 19 and above use sticky immersive mode. Older versions only hide the navigation bar.
        int uiOptions = android.os.Build.VERSION.SDK_INT >= 19 ? (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        super.onCreate(savedInstanceState);
        LogHelper.d(logTag, "onCreate");

        // A missing extra reads as -1. If no active campaign is found, the activity finishes.
        final int campaignId = getIntent().getIntExtra("KEY_CAMPAIGN_ID", -1);
        campaign = BuzzLocker.getInstance().getCampaignPool().getActiveCampaign(campaignId);
        if (campaign == null) {
            finish();
            return;
        }

        CampaignPresenter presenter = campaign.getCampaignPresenter();
        if (presenter instanceof VideoCampaignPresenter) {
            adManager = ((VideoCampaignPresenter) presenter).getAdManager();
        } else {
            finish();
            return;
        }

        if (adManager == null) {
            finish();
            return;
        }

        // Parses the name written with DisplayType.toString() in VideoCampaignPresenter.
        displayType = DisplayType.valueOf(getIntent().getStringExtra("KEY_DISPLAY_TYPE"));
        adViewWrapper = adManager.makeVideoAdViewWrapper(this, VideoAdManager.PlaceType.FULLSCREEN);
        adViewWrapper.setDescriptionText(getIntent().getStringExtra("KEY_SHORT_ACTION_DESCRIPTION"));
        // A translucent black background for the control layout.
        adViewWrapper.setControlLayoutBackgroundColor(Color.parseColor("#8F000000"));
        adViewWrapper.hideShadowView();
        adViewWrapper.setUseController(true);
        adViewWrapper.setKeepScreenOnWhilePlaying(true);

        // Moves playback into this activity's wrapper at full volume. When the presenter takes
        // playback back, it sets the volume to 0.
        adManager.switchViewWrapper(adViewWrapper);
        adManager.setVolume(1f);

        // The landing button and the goto button both open the same URL that the landing web view
        // loads.
        adViewWrapper.setOnLandingButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adManager.openLanding(adManager.getAdUnitId());
            }
        });

        adViewWrapper.setOnGotoButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adManager.openLanding(adManager.getAdUnitId());
            }
        });

        adViewWrapper.setOnReplayButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay asks the manager to prepare playback again in this activity.
                adManager.onPrepare(VideoOverlayActivity.this);
            }
        });

        adViewWrapper.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setContentView(createContentView());
    }

    private View createContentView() {

        // LANDSCAPE_FULLSCREEN locks landscape and then continues to the shared tail.
        // PORTRAIT_FULLSCREEN has no case and goes straight to the tail. PORTRAIT_WITH_LANDINGPAGE
        // returns its own split layout.
        switch (displayType) {
            case LANDSCAPE_FULLSCREEN:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;

            case PORTRAIT_WITH_LANDINGPAGE:

                adViewWrapper.showFullscreenButton();

                LinearLayout layout = new LinearLayout(this);
                layout.setBackgroundColor(Color.BLACK);
                layout.setOrientation(LinearLayout.VERTICAL);
                DisplayMetrics dm = Utils.getDisplayMetrics(this);
                // A height of 0.5625 times the width gives a 16:9 player. For example, a width of
                // 1080 px gives a height of 607 px after truncation.
                layout.addView(adViewWrapper.getPlayerView(), new LinearLayout.LayoutParams(dm.widthPixels, (int) ((float) dm.widthPixels * 0.5625f)));

                webView = new WebView(this);
                configureWebView(webView);
                webView.loadUrl(adManager.getAdUnitId());
                layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // In landscape, back returns to the portrait split instead of leaving. In
                // portrait, it leaves without pausing the video.
                backPressHandler = new BackPressHandler() {
                    @Override
                    public void handle() {
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            setFullscreen(false);
                        } else {
                            shouldPauseAd = false;
                            VideoOverlayActivity.super.onBackPressed();
                        }
                    }
                };

                adViewWrapper.setOnFullscreenButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setFullscreen(true);
                    }
                });

                return layout;
        }

        // Both full-screen layouts show the landing button on the bare player view.
        adViewWrapper.setLandingButtonEnabled(true);
        View v = adViewWrapper.getPlayerView();
        v.setBackgroundColor(Color.BLACK);
        return v;
    }

    /**
     * Used only in the landing-page layout, because it relies on webView. Full screen makes the
     * player fill the screen and hides and pauses the web view. Leaving it restores the 16:9
     * player and resumes the web view.
     */
    private void setFullscreen(boolean isFullscreen) {

        if (isFullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            adViewWrapper.setLandingButtonEnabled(true);
            adViewWrapper.hideFullscreenButton();
            adViewWrapper.getPlayerView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            webView.setVisibility(View.GONE);
            webView.onPause();

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            adViewWrapper.setLandingButtonEnabled(false);
            adViewWrapper.showFullscreenButton();
            DisplayMetrics dm = Utils.getDisplayMetrics(this);
            adViewWrapper.getPlayerView().setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, (int) ((float) dm.widthPixels * 0.5625f)));
            webView.setVisibility(View.VISIBLE);
            webView.onResume();
        }
    }

    /**
     * Turns on JavaScript and DOM storage and fits pages to the screen width. Universal access
     * from file URLs is turned off on API 16 and above. Mixed content uses compatibility mode on
     * API 21 and above.
     */
    private void configureWebView(WebView wv) {
        WebSettings ws = wv.getSettings();

        wv.setFocusableInTouchMode(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv.setVerticalScrollBarEnabled(true);

        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            ws.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // http and https stay in the web view, other schemes are handed to the landing handler
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    // Returning false lets the web view load http and https itself. Returning true
                    // from openLandingUrl cancels the load in the web view.
                    return false;
                } else {
                    return openLandingUrl(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogHelper.d(logTag, "onReceivedError:" + description + Integer.toString(errorCode));
                Toast.makeText(VideoOverlayActivity.this, LocalString.getLocalString("network_error_retry"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogHelper.d(logTag, "onPageFinished:" + url);
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Opens the URL with the campaign's preferred browser and always reports it as handled.
     */
    private boolean openLandingUrl(String landingUrl) {
        BuzzLocker.getInstance().landing(landingUrl, campaign.getPreferredBrowser());
        return true;
    }

    @Override
    protected void onPause() {
        LogHelper.d(logTag, "onPause");
        super.onPause();
        // Playback is paused unless the back path cleared the flag. The web view is paused
        // whenever it exists.
        if (shouldPauseAd) {
            adManager.pausePlayback();
        }

        if (webView != null) {
            webView.onPause();
        }
        if (adViewWrapper != null) {
            adViewWrapper.hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressHandler != null) {
            backPressHandler.handle();
        } else {
            shouldPauseAd = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Restoring the flag makes any later pause, such as screen-off, stop playback again.
        shouldPauseAd = true;
        LogHelper.d(logTag, "onResume");
        super.onResume();
        adManager.resumePlayback();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(logTag, "onDestroy");
        // Only the overlay's wrapper is detached here. Releasing the player is left to the
        // presenter's onDestroy.
        if (adManager != null) {
            adManager.detachViewWrapper(adViewWrapper);
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    enum DisplayType {
        PORTRAIT_FULLSCREEN,
        LANDSCAPE_FULLSCREEN,
        PORTRAIT_WITH_LANDINGPAGE
    }

    private interface BackPressHandler {
        void handle();
    }
}
