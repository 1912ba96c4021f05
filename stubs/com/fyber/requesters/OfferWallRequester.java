// Stand-in for the Fyber SDK (not served by any registry): only the members this project calls.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers on the main looper: before Fyber.start() with SDK_NOT_STARTED, after it with an Intent that
 * opens the stand-in server's offer wall for the started user as a web page.
 */
public class OfferWallRequester {
    private final RequestCallback callback;
    private final Map<String, String> parameters = new HashMap<>();

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public OfferWallRequester addParameters(Map<String, String> params) {
        if (params != null) {
            parameters.putAll(params);
        }
        return this;
    }

    public void request(Context context) {
        final String url = Fyber.offerWallUrl();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (url == null) {
                    callback.onRequestError(RequestError.SDK_NOT_STARTED);
                } else {
                    callback.onAdAvailable(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }
}
