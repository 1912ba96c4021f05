// Stand-in for the Fyber SDK (not served by any registry): only the members this project calls.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdFormat;

import java.util.HashMap;
import java.util.Map;

/** The stand-in has no offer wall to show, so every request answers "not available" on the main looper. */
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdNotAvailable(AdFormat.OFFER_WALL);
            }
        });
    }
}
