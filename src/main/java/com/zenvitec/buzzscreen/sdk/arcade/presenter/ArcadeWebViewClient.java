/*
 * Acts as both page-load observer and JavaScript bridge object for the arcade WebView. Pages under
 * the config base URL have their history cleared. Any other finished page is reported as a game
 * start. The @JavascriptInterface methods let page script read the app id, the device id (as user
 * id) and the language, and leave a game or close the screen through the listener.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvitec.buzzscreen.sdk.arcade.data.model.ArcadeConfig;

public class ArcadeWebViewClient extends WebViewClient {
    @NonNull private final ArcadeConfig config;
    @NonNull private final WebViewEventListener listener;

    public interface WebViewEventListener {
        void onClose();
        void onStartGame();
        void onOutGame();
    }

    public ArcadeWebViewClient(@NonNull ArcadeConfig config, @NonNull WebViewEventListener listener) {
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url.startsWith(config.getBaseUrl())) {
            // Clearing history here stops back navigation inside the WebView from returning past
            // the arcade page.
            view.clearHistory();
        } else {
            listener.onStartGame();
        }
    }

    /**
     * WebView calls bridge methods on a background thread, so listener implementations must not
     * assume the UI thread.
     */
    @JavascriptInterface
    public String getAppId() {
        return config.getAppId();
    }

    @JavascriptInterface
    public int getUserId() {
        // Page script receives the device id under the name user id.
        return config.getDeviceId();
    }

    @JavascriptInterface
    public String getLanguage() {
        return config.getLanguage();
    }

    @JavascriptInterface
    public void outGame() {
        listener.onOutGame();
    }

    @JavascriptInterface
    public void close() {
        listener.onClose();
    }
}
