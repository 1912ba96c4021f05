/*
 * Shows a web page inside a lock-screen card using two WebViews, one for the original page and one
 * for the clean page, with a shared progress bar, a header, a quick-view prompt and a menu. The
 * hosting activity supplies a LockActivityInterface in onAttach. That interface closes the card,
 * switches orientation and hands back the landing URL, whose placeholder token is replaced with
 * "0" or "1" before loading. onCreateView reads the newInstance arguments, binds the views and
 * picks the header from the clean mode. Loading only starts on the first selected() call, and
 * loadEmptyPages re-arms that step. currentTab decides which wrapper's progress events may touch
 * the shared progress bar.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.BaseLockerSlidingActivity;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.locker.BuzzLocker;

/**
 * The host must be a BaseLockerSlidingActivity, because lockActivityInterface is only assigned for
 * that context type and most actions call through it.
 */
public class LockCardViewFragment extends Fragment{
    static final String logTag = "com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment";

    /**
     * Minimum time, in milliseconds, that hideQuickViewLayoutAfterDelay waits before the
     * quick-view layout may be hidden.
     */
    public static final int HIDE_QUICKVIEW_BUTTON_DELAY_TIME_IN_MILLIS = 2000;

    /**
     * Mode 0 shows the title header and loads only the original page; any value outside 0 to 3 is
     * handled the same way in both switches that read cleanMode.
     */
    public static final int CLEAN_MODE_ORIGINAL_SOURCE_ONLY = 0;
    /**
     * Shows the tab header and opens the clean page first.
     */
    public static final int CLEAN_MODE_SHOW_CLEAN_FIRST = 1;
    /**
     * Shows the tab header and opens the original page first.
     */
    public static final int CLEAN_MODE_SHOW_ORIGINAL_FIRST = 2;
    /**
     * Like mode 2, but the quick-view layout starts visible and the clean page is preloaded in the
     * hidden WebView.
     */
    public static final int CLEAN_MODE_SHOW_ORIGINAL_FIRST_WITH_BUTTON = 3;

    ProgressBar progressBar;
    TextView headerTitle;
    LinearLayout headerTab;
    WebView originalWebView, quickWebView;
    RelativeLayout quickViewLayout;
    FrameLayout fullscreenFrame;
    TextView quickViewText;
    TextView originalTabButton, cleanTabButton;
    Button quickViewFloatingButton;
    LockActivityInterface lockActivityInterface;
    /**
     * Non-null only from hideQuickViewLayoutAfterDelay until hideQuickViewLayout cancels its
     * pending messages and clears it.
     */
    Handler hideHandler;
    Runnable hideRunnable;
    CardViewWebWrapper originalWebWrapper, quickWebWrapper;
    /**
     * For ads the share entry is hidden and unselected() discards both pages instead of pausing
     * them.
     */
    boolean isAd = false;
    LinearLayout menuLayout;
    LinearLayout shareButtonLayout;
    // 0 = original page, 1 = clean (quick) page
    private int currentTab = 0;

    /**
     * Becomes true once the share chooser is started and is exposed through
     * getNeedToRemainInCardView.
     */
    boolean needToRemainInCardView = false;

    /**
     * Becomes true when the delayed runnable has run; after that, the original page's onHtmlLoaded
     * hides the quick-view layout itself.
     */
    boolean hideDelayPassed = false;

    /**
     * Both values are overwritten in onCreateView from the arguments; a missing key leaves them
     * null.
     */
    String title = "";
    String sourceUrl = "";

    public interface OnLandingListener{
        void onLanding(String url);
    }

    public interface LockActivityInterface {
        void closeCardView();
        void setOrientationToLandscape();
        void setOrientationToPortrait();
        void landingFromCardView(OnLandingListener listener);
    }

    /**
     * The argument keys written here are read back in onCreateView; cleanMode is expected to be
     * one of the CLEAN_MODE constants.
     */
    public static LockCardViewFragment newInstance(int cleanMode, boolean isAD, String title, String sourceUrl) {
        LockCardViewFragment fragment = new LockCardViewFragment();
        Bundle args = new Bundle();
        args.putInt("clean_mode", cleanMode);
        args.putBoolean("is_ad", isAD);
        args.putString("title", title);
        args.putString("source_url", sourceUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private void showOriginalPage(){
        hideQuickViewLayout();
        openOriginalUrl();
    }

    /**
     * Clicking the clean tab hides the quick-view prompt, then switches to and if needed loads the
     * clean page.
     */
    private void onCleanTabClick(){
        hideQuickViewLayout();
        openCleanModeUrl();
        Analytics.trackEvent("cardview", "quick_view_click");
    }

    private void onFloatingButtonClick(){
        hideQuickViewLayout();
        openCleanModeUrl();
        Analytics.trackEvent("cardview", "quick_view_click_floating_btn");
    }

    /**
     * The tab is switched before loading so that the progress bar reflects the clean page from the
     * first callback.
     */
    private void openCleanModeUrl(){
        LogHelper.d(logTag, "openCleanModeUrl");
        selectQuick();
        loadCleanUrlIfBlank();
    }

    /**
     * A landing URL is only requested when the quick WebView has no page or holds the blank page
     * left by loadEmptyPages. Otherwise the page it already holds is kept. The URL arrives
     * asynchronously through the listener.
     */
    private void loadCleanUrlIfBlank() {
        if(quickWebView.getUrl() == null || quickWebView.getUrl().equals("about:blank")){
            lockActivityInterface.landingFromCardView(new OnLandingListener() {
                @Override
                public void onLanding(String url) {
                    LogHelper.d(logTag, "openCleanModeUrl onLanding");
                    // Every occurrence of the token is replaced, so for example a URL ending in
                    // "mode=__use_clean_mode__" loads with "mode=1".
                    url = url.replace("__use_clean_mode__", "1");
                    quickWebView.loadUrl(url);
                }
            });
        }
    }

    /**
     * Mirrors loadCleanUrlIfBlank for the original WebView, but it switches tabs first and sets
     * the token to "0".
     */
    private void openOriginalUrl(){
        LogHelper.d(logTag, "openOriginalUrl");
        selectOriginal();
        if(originalWebView.getUrl() == null || originalWebView.getUrl().equals("about:blank")){
            lockActivityInterface.landingFromCardView(new OnLandingListener() {
                @Override
                public void onLanding(String url){
                    LogHelper.d(logTag, "openOriginalUrl onLanding");
                    url = url.replace("__use_clean_mode__", "0");
                    originalWebView.loadUrl(url);
                }
            });
        }
    }

    /**
     * The hidden WebView is paused and the shown one resumed. The progress bar is synced from the
     * wrapper here because the listeners ignore events for the unselected tab.
     */
    public void selectOriginal(){
        quickWebView.setVisibility(View.GONE);
        quickWebView.onPause();
        originalWebView.setVisibility(View.VISIBLE);
        originalWebView.onResume();
        // A wrapper progress of 100 hides the bar; 40, for example, shows the bar at 40.
        if(originalWebWrapper.getProgress() == 100){
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(originalWebWrapper.getProgress());
            progressBar.setVisibility(View.VISIBLE);
        }
        originalTabButton.setSelected(true);
        cleanTabButton.setSelected(false);
        // The listeners set up in onCreateView read currentTab to decide whether to update the
        // progress bar.
        currentTab = 0;
    }

    public void selectQuick(){
        originalWebView.setVisibility(View.GONE);
        originalWebView.onPause();
        quickWebView.setVisibility(View.VISIBLE);
        quickWebView.onResume();
        if(quickWebWrapper.getProgress() == 100){
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(quickWebWrapper.getProgress());
            progressBar.setVisibility(View.VISIBLE);
        }
        cleanTabButton.setSelected(true);
        originalTabButton.setSelected(false);
        currentTab = 1;
    }

    // 0 = title text header, 1 = tab header
    public void selectHeader(int mode){
        // Any mode other than 0 or 1 leaves both headers unchanged.
        switch(mode){
            case 0:
                headerTab.setVisibility(View.GONE);
                headerTitle.setVisibility(View.VISIBLE);
                headerTitle.setText(title);
                break;
            case 1:
                headerTab.setVisibility(View.VISIBLE);
                headerTitle.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Closes the card through the host and records the close in Analytics.
     */
    public void closeButtonClick(){
        lockActivityInterface.closeCardView();
        Analytics.trackEvent("cardview", "close_with_click");
    }

    /**
     * Back is offered first to the visible page's wrapper; a true result from its onBackPressed
     * ends the handling. Otherwise the WebView's history is walked back, and only with no history
     * left is the card closed.
     */
    public void backButtonClick(){
        LogHelper.d(logTag, "backButtonClick");
        switch(currentTab){
        case 0:
            if(!originalWebWrapper.onBackPressed()){
                if(originalWebView.canGoBack()){
                    LogHelper.d(logTag, "onBackPressed : canGoBack true");
                    originalWebView.goBack();
                }else{
                    lockActivityInterface.closeCardView();
                    Analytics.trackEvent("cardview", "close_with_back");
                }
            }
            break;
        case 1:
            if(!quickWebWrapper.onBackPressed()){
                if(quickWebView.canGoBack()){
                    LogHelper.d(logTag, "onBackPressed : canGoBack true");
                    quickWebView.goBack();
                }else{
                    lockActivityInterface.closeCardView();
                    Analytics.trackEvent("cardview", "close_with_back");
                }
            }
            break;
        // Fallback for any other currentTab value; this class only ever assigns 0 or 1.
        default:
            lockActivityInterface.closeCardView();
            Analytics.trackEvent("cardview", "close_with_back");
            break;
        }
    }

    /**
     * Toggles the menu between VISIBLE and GONE.
     */
    public void toggleMenuLayout(){
        if(menuLayout.getVisibility() == View.VISIBLE){
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The Analytics event is recorded straight away, even when the URL still has to arrive through
     * the landing callback.
     */
    private void openInDefaultBrowser(){
        LogHelper.d(logTag, "defaultBrowserButtonLayoutClick");
        menuLayout.setVisibility(View.GONE);
        // This always uses the original WebView's URL, even when the clean tab is showing.
        // If the original page was never loaded, its landing URL is requested instead.
        String originalUrl = originalWebView.getOriginalUrl();
        if(originalUrl == null){
            lockActivityInterface.landingFromCardView(new OnLandingListener() {
                @Override
                public void onLanding(String url) {
                    BuzzLocker.getInstance().landing(url.replace("__use_clean_mode__", "0"));
                }
            });
        } else {
            BuzzLocker.getInstance().landing(originalUrl);
        }
        Analytics.trackEvent("cardview", "default_browser");

    }

    /**
     * Shares sourceUrl from the arguments, not the URL currently shown in either WebView.
     */
    private void shareUrl(){
        Analytics.trackEvent("cardview", "share_button_click");
        LogHelper.d(logTag, "shareButtonLayoutClick");
        menuLayout.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, sourceUrl);
        // A null or empty source URL leads to a toast instead of the chooser, and the remain flag
        // stays unchanged.
        if(intent.getStringExtra(Intent.EXTRA_TEXT) == null || intent.getStringExtra(Intent.EXTRA_TEXT).equals("")){
            Toast.makeText(getActivity(), getResources().getString(R.string.bs_cardview_share_invalid_url_msg), Toast.LENGTH_SHORT).show();
        }else{
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.bs_cardview_share)));
            needToRemainInCardView = true;
        }
    }

    /**
     * Views are bound before selectHeader runs because it uses headerTab and headerTitle. The
     * wrappers are created last, so selectOriginal, selectQuick and the page loads all depend on
     * this method having completed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.d(logTag, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_bs_cardview_lock, container, false);
        progressBar = v.findViewById(R.id.lock_action_cardview_progressbar);
        headerTitle = v.findViewById(R.id.lock_action_cardview_title);
        headerTab = v.findViewById(R.id.lock_action_cardview_tab);
        originalWebView = v.findViewById(R.id.lock_action_cardview_webview_original);
        quickWebView = v.findViewById(R.id.lock_action_cardview_webview_quick);
        quickViewLayout = v.findViewById(R.id.lock_action_cardview_quickview_layout);
        fullscreenFrame = v.findViewById(R.id.fullscreen_frame_layout);
        quickViewText = v.findViewById(R.id.lock_action_cardview_quickview_layout_text);
        originalTabButton = v.findViewById(R.id.lock_action_cardview_tab_original_page_button);
        originalTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOriginalPage();
            }
        });
        cleanTabButton = v.findViewById(R.id.lock_action_cardview_tab_cleanmode_page_button);
        cleanTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCleanTabClick();
            }
        });
        quickViewFloatingButton = v.findViewById(R.id.lock_action_cardview_quickview_floating_button);
        quickViewFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFloatingButtonClick();
            }
        });
        ImageView closeButton = v.findViewById(R.id.lock_action_cardview_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButtonClick();
            }
        });
        menuLayout = v.findViewById(R.id.lock_action_cardview_menu_layout);
        ImageView menuButton = v.findViewById(R.id.lock_action_cardview_menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenuLayout();
            }
        });
        LinearLayout defaultBrowserButtonLayout = v.findViewById(R.id.lock_action_cardview_defaultbrowser_button_layout);
        defaultBrowserButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInDefaultBrowser();
            }
        });
        shareButtonLayout = v.findViewById(R.id.lock_action_cardview_share_button_layout);
        shareButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUrl();
            }
        });
        // Tints the progress drawable with the accent colour; SRC_IN keeps the drawable's shape
        // and replaces its colour.
        progressBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.bs_cardview_text_point), PorterDuff.Mode.SRC_IN);
        title = getArguments().getString("title");
        sourceUrl = getArguments().getString("source_url");
        isAd = getArguments().getBoolean("is_ad");
        if (isAd){
            shareButtonLayout.setVisibility(View.GONE);
        }
        // Stored for applyCleanModeOnSelect, which decides which page to load when the fragment is
        // first selected.
        cleanMode = getArguments().getInt("clean_mode");

        switch(cleanMode){
            case CLEAN_MODE_ORIGINAL_SOURCE_ONLY:
                LogHelper.d(logTag, "onCreateView default");
                selectHeader(0);
                break;
            case CLEAN_MODE_SHOW_CLEAN_FIRST:
                LogHelper.d(logTag, "onCreateView CLEAN_MODE_SHOW_CLEAN_FIRST");
                selectHeader(1);
                break;
            case CLEAN_MODE_SHOW_ORIGINAL_FIRST:
                LogHelper.d(logTag, "onCreateView CLEAN_MODE_SHOW_ORIGINAL_FIRST");
                selectHeader(1);
                break;
            case CLEAN_MODE_SHOW_ORIGINAL_FIRST_WITH_BUTTON:
                LogHelper.d(logTag, "onCreateView CLEAN_MODE_SHOW_ORIGINAL_FIRST_WITH_BUTTON");
                selectHeader(1);
                // Only this mode shows the quick-view prompt at creation; it is later hidden by a
                // tab click, the delayed hide or onDestroyView.
                quickViewLayout.setVisibility(View.VISIBLE);
                break;
            default:
                LogHelper.d(logTag, "onCreateView default");
                selectHeader(0);
                break;
        }

        // Full-screen custom views from the page are shown in fullscreenFrame. The host switches
        // to landscape while one is shown and back to portrait when it is hidden.
        originalWebWrapper = new CardViewWebWrapper(getActivity(), originalWebView, fullscreenFrame,
                new CardViewWebWrapper.CustomViewListener() {
                    @Override
                    public void onShowCustomViewCalled() {
                        lockActivityInterface.setOrientationToLandscape();
                    }

                    @Override
                    public void onHideCustomViewCalled() {
                        lockActivityInterface.setOrientationToPortrait();
                    }
                });

        originalWebWrapper.setPageLoadListener(new CardViewWebWrapper.PageLoadListener() {
            @Override
            public void onStart() {
                // Page callbacks can arrive after the fragment has been detached. Each one returns
                // early so it does not touch the views or resources; the shared progress bar is
                // also left alone while the clean tab is selected.
                if(!isAdded() || currentTab != 0) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                if(!isAdded() || currentTab != 0) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int newProgress) {
                if(!isAdded() || currentTab != 0) {
                    return;
                }
                if(progressBar != null){
                    progressBar.setProgress(newProgress);
                }
            }

            // Works together with the delayed runnable so the prompt disappears at whichever comes
            // later, the 2000 ms delay or the original HTML loading. For example, HTML loaded at
            // 500 ms means the runnable hides it at 2000 ms. HTML loaded at 3000 ms means this
            // callback hides it at 3000 ms.
            @Override
            public void onHtmlLoaded() {
                if(!isAdded()) {
                    return;
                }
                if(hideDelayPassed){
                    LogHelper.d(logTag, "webView onPageFinished : Hide QuickView Button");
                    hideQuickViewLayout();
                }
            }
        });

        // Same full-screen and orientation handling as the original wrapper, sharing the same
        // fullscreenFrame.
        quickWebWrapper = new CardViewWebWrapper(getActivity(), quickWebView, fullscreenFrame, new CardViewWebWrapper.CustomViewListener() {
            @Override
            public void onShowCustomViewCalled() {
                lockActivityInterface.setOrientationToLandscape();
            }

            @Override
            public void onHideCustomViewCalled() {
                lockActivityInterface.setOrientationToPortrait();
            }
        });
        quickWebWrapper.setPageLoadListener(new CardViewWebWrapper.PageLoadListener() {
            // The shared progress bar is left alone while the clean page is not the selected tab;
            // selectQuick syncs it when the tab is shown.
            @Override
            public void onStart() {
                if(!isAdded() || currentTab != 1) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                if(!isAdded() || currentTab != 1) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int newProgress) {
                if(!isAdded() || currentTab != 1) {
                    return;
                }
                if(progressBar != null){
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onHtmlLoaded() {
                // Don't do anything
            }
        });

        return v;
    }

    /**
     * The null check on quickViewLayout lets this run before views are bound. Removing all
     * callbacks cancels a pending delayed hide, so hideDelayPassed stays false until another delay
     * is started.
     */
    public void hideQuickViewLayout(){
        if(quickViewLayout != null && quickViewLayout.getVisibility() == View.VISIBLE){
            quickViewLayout.setVisibility(View.GONE);
        }
        if(hideHandler != null){
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
    }

    public boolean getNeedToRemainInCardView(){return needToRemainInCardView;}

    /**
     * The Handler is bound to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread.
     */
    public void hideQuickViewLayoutAfterDelay() {
        hideDelayPassed = false;
        hideHandler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable may fire after the fragment is detached; it then stops before
                // touching views or setting the flag.
                if(!isAdded()){
                    return;
                }

                if(originalWebWrapper.isHtmlLoaded()){
                    LogHelper.d(logTag, "hideQuickViewLayoutAfterDelay isHtmlLoaded true : run");
                    hideQuickViewLayout();
                } else {
                    LogHelper.d(logTag, "hideQuickViewLayoutAfterDelay isHtmlLoaded false : run");
                }
                // Set even when the HTML is not loaded yet, so the original page's onHtmlLoaded
                // can finish the hide later.
                hideDelayPassed = true;
            }
        };
        hideHandler.postDelayed(hideRunnable, HIDE_QUICKVIEW_BUTTON_DELAY_TIME_IN_MILLIS);
    }

    @Override
    public void onAttach(Context context) {
        LogHelper.d(logTag, "onAttach");
        super.onAttach(context);
        // For other contexts lockActivityInterface keeps its previous value, which may be null.
        if(context instanceof BaseLockerSlidingActivity){
            lockActivityInterface = ((BaseLockerSlidingActivity) context).getLockActivityInterface();
        }
    }

    /**
     * Pending hides are cancelled and both WebViews are blanked before the views go away. Because
     * loadEmptyPages resets cleanModeApplied, the next selected() loads the pages again.
     */
    @Override
    public void onDestroyView() {
        LogHelper.d(logTag, "onDestroyView");
        hideQuickViewLayout();
        LogHelper.d(logTag, "load blank page");
        loadEmptyPages();
        super.onDestroyView();
    }

    private void loadEmptyPages() {
        // A null URL means the WebView never loaded anything, so there is nothing to blank.
        if(originalWebView.getUrl() != null){
            LogHelper.d(logTag, "loadEmptyPage webViewOriginal");
            originalWebView.loadUrl("about:blank");
        }
        if(quickWebView.getUrl() != null){
            LogHelper.d(logTag, "loadEmptyPage webViewQuick");
            quickWebView.loadUrl("about:blank");
        }
        // Re-arms applyCleanModeOnSelect so the next selected() fetches fresh landing URLs for the
        // now blank WebViews.
        cleanModeApplied = false;
    }

    /**
     * Ads lose their loaded pages and reload on the next selection. Other cards only pause
     * whichever WebView is visible and keep their pages.
     */
    public void unselected(){
        LogHelper.d(logTag, "unselected");
        hideQuickViewLayout();
        if(isAd){
            loadEmptyPages();
        }else{
            if(originalWebView.getVisibility() == View.VISIBLE){
                originalWebView.onPause();
            }else if(quickWebView.getVisibility() == View.VISIBLE){
                quickWebView.onPause();
            }
        }
    }

    boolean cleanModeApplied = false;
    int cleanMode;

    /**
     * Only the first call after creation or after loadEmptyPages loads pages; each later call just
     * resumes the visible WebView.
     */
    public void selected(){
        LogHelper.d(logTag, "selected");
        applyCleanModeOnSelect();
        if(originalWebView.getVisibility() == View.VISIBLE){
            originalWebView.onResume();
        }else if(quickWebView.getVisibility() == View.VISIBLE){
            quickWebView.onResume();
        }
    }

    private void applyCleanModeOnSelect() {
        if(cleanModeApplied){
            return;
        }
        // The flag is set before the switch, so a repeat call during the asynchronous landing
        // request does not request the URLs again.
        cleanModeApplied = true;
        switch(cleanMode){
            case CLEAN_MODE_ORIGINAL_SOURCE_ONLY:
                LogHelper.d(logTag, "selected : CLEAN_MODE_ORIGINAL_SOURCE_ONLY");
                openOriginalUrl();
                break;
            case CLEAN_MODE_SHOW_CLEAN_FIRST:
                LogHelper.d(logTag, "selected : CLEAN_MODE_SHOW_CLEAN_FIRST");
                openCleanModeUrl();
                break;
            case CLEAN_MODE_SHOW_ORIGINAL_FIRST:
                LogHelper.d(logTag, "selected : CLEAN_MODE_SHOW_ORIGINAL_FIRST");
                openOriginalUrl();
                break;
            case CLEAN_MODE_SHOW_ORIGINAL_FIRST_WITH_BUTTON:
                LogHelper.d(logTag, "selected : CLEAN_MODE_SHOW_ORIGINAL_FIRST_WITH_BUTTON");
                // The clean page is preloaded into the hidden quick WebView without switching
                // tabs. Then the original page is shown and the 2000 ms hide timer for the
                // quick-view prompt starts.
                loadCleanUrlIfBlank();
                openOriginalUrl();
                hideQuickViewLayoutAfterDelay();
                break;
            default:
                LogHelper.d(logTag, "selected : default");
                openOriginalUrl();
                break;
        }
    }
}
