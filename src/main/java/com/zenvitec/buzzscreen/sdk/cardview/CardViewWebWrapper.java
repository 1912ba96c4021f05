/*
 * Wraps a WebView for a card screen: it sets up the WebView's settings and JavaScript bridge,
 * tracks load progress and an "HTML loaded" flag that a PageLoadListener can follow, and sends
 * non-web links out to other apps. A private WebChromeClient shows full-screen custom views, such
 * as video, in the container FrameLayout and hides the WebView meanwhile, and a back press closes
 * such a view first. The chrome client and the WebViewClient share the progress and htmlLoaded
 * fields: a page start resets them, while progress above 50 or a page finish sets them. After an
 * about:blank load, the WebViewClient clears history once the next real page finishes.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.net.URISyntaxException;

public class CardViewWebWrapper {
    static final String TAG = CardViewWebWrapper.class.getName();
    /**
     * Last progress value reported by the WebView, 0 to 100; reset to 0 on page start and forced
     * to 100 on page finish.
     */
    private int progress = 0;
    /**
     * Becomes true once progress passes 50 or the page finishes, and false again on the next
     * non-blank page start.
     */
    private boolean htmlLoaded;
    private PageLoadListener pageLoadListener;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null only while a custom view sits in the container; its callback is kept so the WebView
     * can be told when that view goes away.
     */
    private View customView;

    private CardViewWebChromeClient chromeClient;
    private FrameLayout container;
    private WebView webView;
    private CustomViewListener customViewListener;

    public interface CustomViewListener {
        void onShowCustomViewCalled();
        void onHideCustomViewCalled();
    }

    public interface PageLoadListener {
        void onStart();
        void onProgress(int newProgress);
        void onFinish();
        void onHtmlLoaded();
    }

    /**
     * The webViewClient field initializer has already run before this body, so configureWebView
     * installs a non-null client; customViewListener must not be null because the chrome client
     * calls it without a check.
     */
    public CardViewWebWrapper(Context context, WebView webView, FrameLayout container, CustomViewListener customViewListener) {
        this.webView = webView;
        this.container = container;
        this.chromeClient = new CardViewWebChromeClient();
        this.customViewListener = customViewListener;

        configureWebView(context, webView);
    }

    private void configureWebView(Context context, WebView webView) {
        webView.setWebChromeClient(chromeClient);

        WebSettings webSettings = webView.getSettings();
        webView.setFocusableInTouchMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Exposes a CardViewWebInterface to page scripts as the global object "CardView", which
        // works only because JavaScript is enabled just above.
        webView.addJavascriptInterface(new CardViewWebInterface(context), "CardView");
        webSettings.setDefaultTextEncodingName("UTF-8");

        // The setter exists from API 16 on, which is what "greater than ICE_CREAM_SANDWICH_MR1"
        // selects.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }

        // setMixedContentMode exists from API 21 on, which is what "greater than KITKAT_WATCH"
        // selects.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(webViewClient);
    }

    boolean isHtmlLoaded() {
        return htmlLoaded;
    }

    void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    int getProgress() {
        return progress;
    }

    private class CardViewWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Example: progress 10, 60, 100 gives three onProgress calls but only one
            // onHtmlLoaded, at 60, because the flag then stays true until onPageStarted resets it.
            progress = newProgress;

            if (pageLoadListener != null) {
                pageLoadListener.onProgress(newProgress);
            }

            if (newProgress > 50 && !htmlLoaded) {
                htmlLoaded = true;
                if (pageLoadListener != null) {
                    pageLoadListener.onHtmlLoaded();
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            LogHelper.d(TAG, "onShowCustomView");
            super.onShowCustomView(view, callback);

            // If an earlier custom view is still shown, its callback is told and it is removed, so
            // the container never holds two.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                container.removeView(customView);
                customView = null;
            }

            customViewListener.onShowCustomViewCalled();

            view.setBackgroundColor(0xFF000000);

            webView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);

            container.addView(view);
            // Kept so onHideCustomView and handleBackPressed can undo this swap later.
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // No poster bitmap or loading view is supplied for video.
            return null;
        }

        @Override
        public View getVideoLoadingProgressView() {
            return null;
        }

        @Override
        public void onHideCustomView() {
            LogHelper.d(TAG, "onHideCustomView");
            super.onHideCustomView();

            // Returns early when nothing is shown, so the listener call and the visibility swap
            // happen once per shown view.
            if (customView == null) {
                return;
            }

            customViewListener.onHideCustomViewCalled();

            webView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);

            container.removeView(customView);
            customView = null;

            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        }

        public boolean handleBackPressed() {
            // A visible container stands for a custom view being shown; true tells the caller that
            // the back press was used here.
            if (container.getVisibility() == View.VISIBLE) {
                LogHelper.d(TAG, "CardViewWebChromeClient onBackPressed");
                onHideCustomView();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns true only when a full-screen custom view was closed; on false the caller keeps its
     * normal back handling.
     */
    public boolean onBackPressed() {
        LogHelper.d(TAG, "onBackPressed");
        if (chromeClient != null) {
            return chromeClient.handleBackPressed();
        }
        return false;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        private boolean historyClearPending = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogHelper.d(TAG, "webView shouldOverrideUrlLoading");
            // http and https return false, so the WebView loads them itself; intent URLs are
            // parsed and launched; any other scheme goes out as ACTION_VIEW; true means the
            // WebView does not load the URL.
            String scheme = Uri.parse(url).getScheme();
            if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return false;
            }

            if ("intent".equalsIgnoreCase(scheme)) {
                // Stays null if parseUri throws, and handleIntentFallback then returns false.
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component and selector make the system
                    // resolve the intent to apps that accept browsable links, rather than to a
                    // named component.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    view.stopLoading();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException | URISyntaxException e) {
                    // pass this url to the fallback handler
                    return handleIntentFallback(view, intent);
                }
            } else {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app for the scheme, false lets the WebView try the URL itself.
                    e.printStackTrace();
                    return false;
                }
            }

            return true;
        }


        private boolean handleIntentFallback(WebView view, Intent intent) {
            if (intent == null) {
                return false;
            }

            // fallback: intent:// URLs contain the fallback url
            final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            // A null URL gives a null scheme, and equalsIgnoreCase(null) is false, so the check
            // below fails.
            final String fallbackScheme = fallbackUrl == null ? null : Uri.parse(fallbackUrl).getScheme();
            if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
                view.loadUrl(fallbackUrl);
                return true;
            }

            // fallback: open the intent's package in the Android market
            final String pkg = intent.getPackage();
            if (pkg != null) {
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + pkg))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogHelper.d(TAG, "webView onReceivedError");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Blank-page loads fire no onStart and keep the progress state as it was.
            if("about:blank".equals(url)) {
                return;
            }

            LogHelper.d(TAG, "webView onPageStarted : url : " + url);

            if (pageLoadListener != null) {
                pageLoadListener.onStart();
            }

            // Reset so the next page reports onHtmlLoaded again.
            htmlLoaded = false;
            progress = 0;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if("about:blank".equals(url)) {
                // Marks that the next real page should clear history, leaving that page as the
                // first entry.
                historyClearPending = true;
                return;
            }

            if (historyClearPending) {
                LogHelper.d(TAG, "webView clearHistory");
                view.clearHistory();
                historyClearPending = false;
            }

            LogHelper.d(TAG, "webView onPageFinished");

            if (pageLoadListener != null) {
                pageLoadListener.onFinish();
            }

            // Set here even if progress never passed 50; this path calls onFinish but not
            // onHtmlLoaded.
            htmlLoaded = true;
            progress = 100;
        }
    };
}
