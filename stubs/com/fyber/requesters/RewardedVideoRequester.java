// Stand-in for the Fyber SDK (not served by any registry): only the members this project calls.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdFormat;

import java.util.HashMap;
import java.util.Map;

/** The stand-in has no video to play, so every request answers "not available" on the main looper. */
public class RewardedVideoRequester {
    private final RequestCallback callback;
    private final Map<String, String> parameters = new HashMap<>();
    private boolean notifyUserOnCompletion = true;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public RewardedVideoRequester notifyUserOnCompletion(boolean notify) {
        this.notifyUserOnCompletion = notify;
        return this;
    }

    public RewardedVideoRequester addParameters(Map<String, String> params) {
        if (params != null) {
            parameters.putAll(params);
        }
        return this;
    }

    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdNotAvailable(AdFormat.REWARDED_VIDEO);
            }
        });
    }
}
