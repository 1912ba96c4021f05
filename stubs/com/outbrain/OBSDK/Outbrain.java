// Stand-in for the Outbrain SDK (not served by any registry): only the members this project calls.
package com.outbrain.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Viewability.OBTextView;

import java.util.Collections;

public class Outbrain {
    private static String partnerKey;

    public static void register(Context context, String key) throws OutbrainException {
        if (TextUtils.isEmpty(key)) {
            throw new OutbrainException("partner key is empty");
        }
        partnerKey = key;
    }

    /** Delivers one plain recommendation built from the request, on the main looper; it links to the request's page. */
    public static void fetchRecommendations(final OBRequest request, final RecommendationsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (partnerKey == null) {
                    listener.onOutbrainRecommendationsFailure(new OutbrainException("Outbrain.register was not called"));
                    return;
                }
                OBRecommendation recommendation = new OBRecommendation("Outbrain ad for " + request.getWidgetId(),
                        "Sponsored by Outbrain", request.getUrl());
                listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse(Collections.singletonList(recommendation)));
            }
        });
    }

    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }

    /** The plain SDK has no about page. */
    public static String getOutbrainAboutURL(Context context) {
        return "about:blank";
    }

    public static void registerOBTextView(OBTextView textView, String widgetId, String url) {
        // Viewability is not measured by the stand-in.
    }
}
