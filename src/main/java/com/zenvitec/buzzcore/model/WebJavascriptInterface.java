package com.zenvitec.buzzcore.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

/**
 * Bridge a scripted creative's page calls as "BuzzWebInterface" to report the ad it produced.
 * The page calls setAdAvailable(clickUrl, html); both empty means no ad. The callback runs on the
 * main thread, since it drives the web view.
 */
public class WebJavascriptInterface {
    public interface WebJavascriptInterfaceCallback {
        void onLoadFailure();

        void onLoadSuccess(String clickUrl, String html);
    }

    private final WebJavascriptInterfaceCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WebJavascriptInterface(WebJavascriptInterfaceCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void setAdAvailable(final String clickUrl, final String html) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(clickUrl) && TextUtils.isEmpty(html)) {
                    callback.onLoadFailure();
                } else {
                    callback.onLoadSuccess(clickUrl, html);
                }
            }
        });
    }
}
