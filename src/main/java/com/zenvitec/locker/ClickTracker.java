/*
 * Base for click tracking of one campaign. performClick fires the campaign's click beacons, may
 * record an impression, then GETs the creative's click URL after the direct-click helper rewrites
 * it. It reports the outcome through ClickCallback. requestPostback POSTs the subclass's postback
 * parameters to its postback URL. The two boolean flags refuse a new click or postback while one
 * of the same kind is still in flight. Subclasses supply the session, postback data and watch-time
 * rules through the abstract methods.
 */
package com.zenvitec.locker;

import android.content.Context;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.core.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

abstract class ClickTracker {

    static final String TAG = "com.zenvitec.locker.b";

    /**
     * Set only after the click URL is validated, and cleared in both response branches. A call
     * made while it is set gets onFinished and then onError(-1).
     */
    private boolean clicking = false;

    /**
     * Set just before the postback request and cleared on either response. While it is set,
     * requestPostback returns without calling the listener.
     */
    private boolean postbackPending = false;

    protected BuzzCampaign campaign = null;

    ClickTracker(BuzzCampaign campaign) {
        this.campaign = campaign;
    }

    /**
     * Fire-and-forget: each URL is requested on its own, and the responses are ignored.
     */
    void sendTrackingUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        for (String entry : urls) {
            LockerRequest.requestTracking(entry, null, null, new ResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    protected void performClick(final Context context, boolean trackBeacon, final ClickCallback callback) {
        if (clicking) {
            if (callback != null) {
                callback.onFinished();

                callback.onError(-1, LocalString.getLocalString("player_error_cannot_play"));
            }
            return;
        }

        // The creative's click URL must be non-null, because trim is called on it directly.
        String clickUrl = campaign.getCreative().getClickUrl().trim();
        if (StringUtils.isEmpty(clickUrl)) {
            LogHelper.w(TAG, "empty click url");

            if (callback != null) {
                callback.onFinished();

                callback.onError(-4, null);
            }
            return;
        }

        clickUrl = BuzzLocker.getInstance().getDirectClickHelper().getClickUrl(clickUrl, campaign);

        // Setting the flag after both early returns means a rejected call never leaves it stuck as
        // true.
        clicking = true;
        if (trackBeacon) {
            sendTrackingUrls(campaign.getClickBeacons());
            // An impression is recorded only when the campaign has landing points and the device
            // is online. Beacons are sent either way.
            if (campaign.getLandingPointsWithoutActionPoints() > 0 && Utils.isNetworkConnected(context)) {
                BuzzLocker.getInstance().getCampaignPool().recordImpression(campaign.getId());
            }
        }

        // method 0: GET
        LockerRequest.requestApi(0, clickUrl, null, new ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                clicking = false;
                if (callback != null) {
                    // onFinished always comes before onSuccess or onError.
                    callback.onFinished();
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError() {
                // Any request failure is reported as code -2 with no message.
                clicking = false;
                if (callback != null) {
                    callback.onFinished();
                    callback.onError(-2, null);
                }
            }
        }, false);
    }

    void requestPostback(final ResponseListener listener) {
        // Skips the postback silently when the action was already counted, when there is no click
        // session, or when a postback is still pending. In these cases the listener is not called.
        if (campaign.isActionParticipated() || !hasClickSession() || postbackPending) {
            return;
        }

        Map<String, String> params = getPostbackParams();

        postbackPending = true;

        // method 1: POST
        LockerRequest.requestApi(1, getPostbackUrl(), params, new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {

                if (LogHelper.enable) {
                    LogHelper.d(TAG, "requestPostback onSuccess : " + response.toString());
                }

                postbackPending = false;

                String status = response.optString("status");

                // Only a status of "ok" counts as success. A missing status reads as an empty
                // string and goes to onError. The listener is called without a null check, so it
                // must be non-null.
                if (status.equals("ok")) {
                    listener.onSuccess(response);
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onError() {

                postbackPending = false;

                listener.onError();
            }
        }, false);
    }

    abstract void performClickAndGetParams(Context context, boolean trackBeacon, ClickCallback listener);

    abstract void onProgress(long currentPosition);

    abstract String getPostbackUrl();

    abstract Map<String, String> getPostbackParams();

    abstract int getMinimumWatchTime(long totalTime);

    abstract boolean hasClickSession();

    /**
     * In performClick, every path calls onFinished first and then exactly one of onSuccess or
     * onError. The codes are -1 for a click already running, -2 for a failed request and -4 for an
     * empty URL.
     */
    interface ClickCallback {
        void onFinished();

        void onSuccess(JSONObject result);

        void onError(int code, String message);
    }
}
