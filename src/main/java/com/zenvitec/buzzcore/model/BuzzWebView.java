/*
 * A WebView with a factory that turns scrollbars and zoom off, makes the background transparent
 * and enables JavaScript and storage, plus a loader that skips reloading an unchanged source.
 */
package com.zenvitec.buzzcore.model;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.Utils;

public class BuzzWebView extends WebView {
    private static final String TAG = BuzzWebView.class.getSimpleName();
    private String loadedUrl;

    public BuzzWebView(Context context) {
        super(context);
    }

    public static BuzzWebView create(Context context) {
        BuzzWebView buzzWebView = new BuzzWebView(context);

        buzzWebView.setVerticalScrollBarEnabled(false);
        buzzWebView.setHorizontalScrollBarEnabled(false);
        buzzWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = buzzWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setSupportZoom(false);

        // Overview mode with a wide viewport lays the page out at its own width and then scales it
        // to fit the view.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        return buzzWebView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // When the view is not focusable, touches are not consumed and pass on to other handlers.
        return isFocusable() ? super.onTouchEvent(evt) : false;
    }

    // Loads only when the source differs from the last one; non-http sources are treated as inline HTML.
    public void loadOnUpdate(String srcUrl) {
        if (Utils.areEqualStrings(loadedUrl, srcUrl)) return;

        // Any source starting with http, https included, is loaded as a URL; null loads a blank
        // page.
        if (srcUrl == null || srcUrl.startsWith("http")) {
            LogHelper.d(TAG, "loadUrl:" + srcUrl);
            loadUrl(srcUrl == null ? "about:blank" : srcUrl);
        } else {
            LogHelper.d(TAG, "loadDataWithBaseURL");
            loadDataWithBaseURL(null, srcUrl, "text/html", "UTF-8", null);
        }

        // The raw source, null included, is recorded so a repeated identical call is skipped.
        loadedUrl = srcUrl;
    }
}
