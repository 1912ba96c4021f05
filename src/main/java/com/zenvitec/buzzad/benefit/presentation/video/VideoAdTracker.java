/*
 * Reports a video ad's play time and requests its reward postback, sending each as a request on a
 * shared Volley RequestQueue. trackPlayTime only logs the reply, while requestPostback passes the
 * outcome to a caller's listener. A flag lets only one postback run at a time; both callbacks
 * clear it, so a later call can try again.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.zenvitec.buzzad.benefit.core.video.VideoPlayTimeRequest;
import com.zenvitec.buzzad.benefit.core.video.VideoPostbackRequest;

import java.util.Map;

import org.json.JSONObject;

public class VideoAdTracker {
    private static final String TAG = VideoAdTracker.class.getName();

    private final RequestQueue requestQueue;
    private final VideoAd videoAd;
    /**
     * Set before a postback is queued and cleared in either callback, so calls made while one is
     * pending return without sending or notifying.
     */
    private boolean postbackInProgress = false;

    public interface PostbackResponseListener {
        void onSuccess();
        void onFailure();
    }

    public VideoAdTracker(RequestQueue requestQueue, @NonNull VideoAd videoAd) {
        this.requestQueue = requestQueue;
        this.videoAd = videoAd;
    }

    public void trackPlayTime(long playSeconds) {
        Map<String, String> params = videoAd.getPlayTimeParams();
        // Adds the elapsed seconds under the key "time" as text, so 15 is sent as "15", next to
        // the ad's own play-time parameters.
        params.put("time", String.valueOf(playSeconds));

        VideoPlayTimeRequest request = new VideoPlayTimeRequest(videoAd.getPlayTimeTrackingUrl(), params, new VideoPlayTimeRequest.VideoPlayTimeRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "trackPlayTime onSuccess : " + response.toString());
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "trackPlayTime onFailure");
            }
        });
        this.requestQueue.add(request);
    }

    public void requestPostback(final PostbackResponseListener listener) {
        // A repeated call while a postback is pending returns at once, and its listener is never
        // called.
        if (postbackInProgress) {
            return;
        }
        postbackInProgress = true;

        VideoPostbackRequest request = new VideoPostbackRequest(videoAd.getPostbackUrl(), videoAd.getPostbackParams(), new VideoPostbackRequest.VideoPostbackRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "requestPostback onSuccess : " + response.toString());
                postbackInProgress = false;

                // optString gives an empty string when "status" is absent, so a reply with no
                // status counts as a failure, just like any value other than "ok".
                if (response.optString("status").equals("ok")) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "requestPostback onFailure");
                postbackInProgress = false;
                listener.onFailure();
            }
        });
        this.requestQueue.add(request);
    }
}
