/*
 * Hosts ad content in a WebView. preload stores an HTML fragment or URL and then either loads it
 * or reports availability at once; loadContent chooses between a POST, a GET or inline HTML. After
 * each non-blank page finishes, injected JavaScript returns the page markup through the
 * ClientScriptInterface bridge, which hands it to onBodyLoaded on the main thread. Page script can
 * also call setAdAvailable with an ad URL or replacement HTML, and that HTML is then preferred on
 * later loads. A touch schedules a delayed click that a claimed navigation cancels, and
 * onPause/onResume swap in a blank page and later reload.
 */
package com.zenvitec.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.util.StringUtils;

import java.io.File;

public class BuzzWebView extends WebView implements Handler.Callback {

    static final String LOG_TAG = "c";

    /**
     * A touch-down posts MSG_CLICK_DELAYED after 500 ms; a navigation the listener claims posts
     * MSG_CLICK_CANCEL to withdraw it.
     */
    private static final int MSG_CLICK_DELAYED = 1;
    private static final int MSG_CLICK_CANCEL = 2;

    public interface WebViewListener {
        void onAdAvailable();

        void onContentLoaded(String html);

        void onAdNotAvailable();

        boolean shouldOverrideUrl(String url);

        String getUserAgent();
    }

    /**
     * Bound to the main looper so that bridge calls, which arrive on a JavaScript thread, reach
     * the listener on the UI thread.
     */
    Handler handler = null;
    WebViewListener listener;

    boolean jsIntegration;
    String htmlTag;
    /**
     * HTML reported by page script through setAdAvailable; when non-empty, loadContent uses it in
     * place of htmlTag.
     */
    String html;

    /**
     * Set by onPause; onResume clears it and reloads the content once.
     */
    boolean needsReload = true;
    /**
     * Marks the about:blank load started by onPause, so onPageFinished skips the extraction script
     * for that one page.
     */
    boolean blankLoading = false;

    @SuppressLint("AddJavascriptInterface")
    public BuzzWebView(Context context) {
        super(context);
        initSettings();
    }

    public BuzzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        handler = new Handler(Looper.getMainLooper(), this);

        final WebSettings settings = getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setSupportMultipleWindows(false);
            settings.setSupportZoom(false);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setAppCacheMaxSize(8 * 1024 * 1024);
            File appCacheDir = getContext().getCacheDir();
            if (appCacheDir != null) {
                settings.setAppCachePath(appCacheDir.getAbsolutePath());
            }
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        }
        // Exposes this view, so its @JavascriptInterface method setAdAvailable is callable from
        // page script.
        addJavascriptInterface(this, "BuzzWebInterface");
        addJavascriptInterface(new ScriptInterface(), "ClientScriptInterface");

        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null) {
                    listener.onAdNotAvailable();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (blankLoading) {
                    blankLoading = false;
                } else {
                    // Wraps the html element's innerHTML in html tags and passes it to getBody on
                    // the bridge.
                    view.loadUrl("javascript:window.ClientScriptInterface.getBody('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (Logger.isLoggable()) {
                    Logger.debug(LOG_TAG, "shouldOverrideUrlLoading: " + url);
                }

                if (url != null) {
                    // The navigation is consumed only when the view is focusable and the listener
                    // claims the URL; the cancel removes the pending delayed click, so the same
                    // tap is not reported again as a null URL.
                    if (isFocusable() && listener != null && listener.shouldOverrideUrl(url)) {
                        handler.sendEmptyMessage(MSG_CLICK_CANCEL);
                        return true;
                    }
                }

                return false;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reacts only to ACTION_DOWN; returning false lets the WebView still handle the
                // touch.
                if (view.getId() == getId() && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    BuzzWebView.this.handler.sendEmptyMessageDelayed(MSG_CLICK_DELAYED, 500);
                }
                return false;
            }
        });
    }

    /**
     * The listener's user agent is applied only when it is non-empty, and it affects only requests
     * made after this call.
     */
    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;

        if (listener != null) {
            if (!StringUtils.isEmpty(listener.getUserAgent())) {
                final WebSettings settings = getSettings();
                if (settings != null) {
                    settings.setUserAgentString(listener.getUserAgent());
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CLICK_CANCEL) {
            // html click : another click
            handler.removeMessages(MSG_CLICK_DELAYED);
            return true;
        } else if (msg.what == MSG_CLICK_DELAYED) {
            if (listener != null) {
                listener.shouldOverrideUrl(null);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not focusable, touches never reach the WebView, so scrolling and link
        // taps stop. The touch listener still runs because it is called before onTouchEvent.
        if (isFocusable()) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * With jsIntegration the content is loaded now and availability arrives later from
     * setAdAvailable. Without it nothing is loaded here and the listener is told at once.
     */
    public void preload(String htmlTag, boolean jsIntegration) {
        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, "preload() - " + jsIntegration + "," + htmlTag);
        }

        this.htmlTag = htmlTag;
        this.jsIntegration = jsIntegration;

        if (jsIntegration) {
            loadContent();
        } else if (listener != null) {
            listener.onAdAvailable();
        }
    }

    private void loadContent() {
        // Cleared so that the page loaded here runs the extraction script when it finishes.
        blankLoading = false;
        String html = StringUtils.isEmpty(this.html) ? htmlTag : this.html;
        if (html.startsWith("http")) {
            if (html.contains("?")) {
                String[] split = html.split("\\?");
                if (split.length == 2) {
                    try {
                        byte[] decode = Base64.decode(split[1], Base64.DEFAULT);
                        postUrl(split[0], decode);
                    } catch (Throwable th) {
                        postUrl(split[0], split[1].getBytes());
                    }
                } else {
                    loadUrl(html);
                }
            } else {
                loadUrl(html);
            }
        } else {
            loadDataWithBaseURL(null, html, "text/html; charset=UTF-8;", "UTF-8", null);
        }
    }

    /**
     * In jsIntegration mode availability comes from setAdAvailable, so only non-JS mode reports
     * onAdAvailable here, once for each finished page.
     */
    public void onBodyLoaded(String html) {
        if (listener != null) {
            listener.onContentLoaded(html);
        }

        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, html);
        }

        if (!jsIntegration && listener != null) {
            listener.onAdAvailable();
        }
    }

    class ScriptInterface {
        @JavascriptInterface
        public void getBody(final String html) {
            // Moves the call from the JavaScript thread onto the main-looper handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onBodyLoaded(html);
                }
            });
        }
    }

    private void notifyNotAvailable() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }

                listener.onAdNotAvailable();
            }
        });
    }

    /**
     * A non-empty adUrl is only logged and signals availability. Otherwise the html goes to
     * onContentLoaded and is stored, so the next loadContent, for example from onResume, loads it
     * instead of htmlTag.
     */
    private void notifyAvailable(final String adUrl, final String html) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }

                if (!StringUtils.isEmpty(adUrl)) {
                    if (Logger.isLoggable()) {
                        Logger.debug(LOG_TAG, "adUrl:" + adUrl);
                    }
                    listener.onAdAvailable();
                } else {
                    if (listener != null) {
                        listener.onContentLoaded(html);
                    }

                    if (Logger.isLoggable()) {
                        Logger.debug(LOG_TAG, "html:" + html);
                    }

                    BuzzWebView.this.html = html;
                    listener.onAdAvailable();
                }
            }
        });
    }

    @JavascriptInterface
    public final void setAdAvailable(String adUrl, String html) {
        // Only when both values are empty is the ad reported as not available. Either value alone
        // counts as available, with adUrl checked first in notifyAvailable.
        if (StringUtils.isEmpty(adUrl) && StringUtils.isEmpty(html)) {
            notifyNotAvailable();
        } else {
            notifyAvailable(adUrl, html);
        }
    }

    @Override
    public void onPause() {
        // Set before loading about:blank so that page's finish skips extraction; needsReload makes
        // onResume call loadContent again.
        this.blankLoading = true;
        loadUrl("about:blank");
        this.needsReload = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.needsReload) {
            this.needsReload = false;
            loadContent();
        }
    }
}
