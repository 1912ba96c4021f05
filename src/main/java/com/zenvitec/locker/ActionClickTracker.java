/*
 * Runs a campaign click that opens a server-side session, and answers later questions from that
 * session. performClickAndGetParams wraps the base click request. A reply with code 200 is parsed
 * into a ClickSessionInfo before the caller's callback is told. The stored session then supplies
 * the postback URL and its session_id parameter, the final landing beacon, the visible-final flag
 * and the minimum watch time. The null-checked getters return null, false or -1 until a click has
 * succeeded.
 */
package com.zenvitec.locker;

import android.content.Context;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ActionClickTracker extends ClickTracker {

    static final String TAG4 = "com.zenvitec.locker.aa";

    /**
     * Holds -1 until a watch time is computed. computeWatchTime also returns -1 when there is no
     * session or no duration, so in that case later calls try again.
     */
    private int cachedWatchTime = -1;

    /**
     * Stays null until a reply with code 200 arrives. Each later successful click replaces it.
     */
    private ClickSessionInfo session;

    /**
     * May be null. trackFinalBeacon appends the session's beacon to this list when it is non-null.
     */
    private List<String> trackingUrls;

    ActionClickTracker(BuzzCampaign campaign, List<String> trackingUrls) {
        super(campaign);
        this.trackingUrls = trackingUrls;
    }

    /**
     * Sends the stored tracking URLs together with the session's final landing beacon. With no
     * stored list, only the beacon is sent. A session must exist, because its beacon is read
     * without a null check.
     */
    void trackFinalBeacon() {
        List<String> urls = trackingUrls;
        if (urls == null) {
            urls = new ArrayList<>();
        }
        urls.add(session.finalLandingBeacon);
        sendTrackingUrls(urls);
    }

    /**
     * The session's final landing, which the video overlay shows and its landing buttons open.
     */
    String getAdUnitId() {
        return session == null ? null : session.finalLandingBeacon;
    }

    boolean isVisibleFinal() {
        if (session == null) {
            return false;
        }
        return session.visibleFinal;
    }

    @Override
    void performClickAndGetParams(final Context context, boolean shouldTrackBeacon, final ClickCallback callback) {
        // Wraps the caller's callback so the reply can be parsed into a session before success is
        // reported. onFinished and onError are passed through unchanged.
        performClick(context, shouldTrackBeacon, (new ClickCallback() {
            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }

            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (LogHelper.enable) {
                        LogHelper.d(TAG4, "performClickAndGetParams onSuccess : " + result.toString());
                    }

                    // optInt gives 0 when "code" is missing, so such a reply goes to onError with
                    // code 0.
                    int code = result.optInt("code");
                    if (code == 200) {
                        // The getters on minimum_time, final_landing_beacon, postback_url and
                        // session_id throw JSONException when a key is missing, and that reaches
                        // the -3 branch below. Only visible_final is optional, and it defaults to
                        // false.
                        session = new ClickSessionInfo(result.getJSONObject("minimum_time").getString("type"), result.getJSONObject("minimum_time").getInt("value"), result.getString("final_landing_beacon"), result.getString("postback_url"), result.getString("session_id"), result.optBoolean("visible_final"));
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(code, result.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // Code -3 marks a reply that could not be parsed. It has no message.
                        callback.onError(-3, null);
                    }
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }

            }
        }));
    }

    @Override
    void onProgress(long progress) {
        // do nothing
    }

    @Override
    int getMinimumWatchTime(long totalTime) {

        if (cachedWatchTime == -1) {
            cachedWatchTime = computeWatchTime(totalTime);
        }

        return cachedWatchTime;
    }

    @Override
    String getPostbackUrl() {
        if (session == null) {
            return null;
        }
        return session.postbackUrl;
    }

    @Override
    Map<String, String> getPostbackParams() {
        Map<String, String> params = new HashMap<>();
        params.put("session_id", session.sessionId);
        return params;
    }

    /**
     * Converts the session's minimum-time rule into whole seconds. For a 30500 ms video,
     * playedTime is 30. "play_end" gives 30. "play_start" gives 1. "percentage" with value 50
     * gives 15. "time" with value 45 gives 45, which is capped to 30. An unknown type keeps 30.
     */
    private int computeWatchTime(long totalTime) {

        if (session == null || totalTime <= 0) {
            return -1;
        }

        // The division truncates milliseconds to whole seconds, so 999 ms becomes 0 and ends up as
        // 1 after the floor below.
        int playedTime = (int) (totalTime / 1000L);
        int bestWatchTime = playedTime;
        switch (session.type) {
            case "play_end":
                bestWatchTime = playedTime;
                break;

            case "play_start":
                bestWatchTime = 1;
                break;

            case "percentage":
                bestWatchTime = (playedTime * session.value) / 100;
                break;

            case "time":
                bestWatchTime = session.value;
                break;

            default:
        }
        int watchTime = Math.min(bestWatchTime, playedTime);
        // Caps the result at the video length and floors it at 1. For example, "percentage" with
        // value 1 on a 30 s video gives 0, which becomes 1.
        return (watchTime > 0) ? watchTime : 1;
    }

    @Override
    boolean hasClickSession() {
        return session != null;
    }

    /**
     * type and value describe the minimum-watch rule that computeWatchTime reads. The other fields
     * come straight from the click reply.
     */
    private class ClickSessionInfo {
        String type = null;
        int value = 0;
        private boolean visibleFinal = false;
        private String finalLandingBeacon = null;
        private String postbackUrl = null;
        private String sessionId = null;

        ClickSessionInfo(String type, int value, String beacon, String postbackUrl, String sessionId, boolean visibleFinal) {
            this.visibleFinal = visibleFinal;
            this.type = type;
            this.value = value;
            this.finalLandingBeacon = beacon;
            this.postbackUrl = postbackUrl;
            this.sessionId = sessionId;
        }
    }
}
