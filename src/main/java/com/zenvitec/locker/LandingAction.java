/*
 * Times how long a user stays away on a campaign's landing and reports an early return to the
 * listener. reset sets the campaign and clears the running flag, and start records the start time.
 * stop measures elapsed time only when start ran after the last reset or stop, so a repeated stop
 * does nothing.
 */
package com.zenvitec.locker;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingAction {

    private static final String TAG = "LandingAction";

    public interface LandingActionListener {
        void onEarlyReturned(final JSONObject data);
    }

    private final LandingActionListener listener;
    private BuzzCampaign campaign;
    private boolean running;
    private long startTime;
    /**
     * The default is 600,000 ms. For example, a stop 300,000 ms after start is within it, so an ad
     * fires the listener; a period exactly equal to the threshold also counts.
     */
    private long earlyReturnThreshold = 1000 * 60 * 10; // 10 min

    public LandingAction(final LandingActionListener listener) {
        this.listener = listener;
    }

    public void reset(final BuzzCampaign campaign) {
        running = false;
        this.campaign = campaign;
    }

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        if (!running) {
            return;
        }

        running = false;
        final long period = System.currentTimeMillis() - startTime;
        notifyIfEarlyReturned(period);
    }

    public void updateEarlyReturnThreshold(long value) {
        earlyReturnThreshold = value;
    }

    private void notifyIfEarlyReturned(final long period) {
        // reset must have set a campaign before a started action is stopped, since it is
        // dereferenced here.
        if (campaign.isAd() && listener != null && period <= earlyReturnThreshold) {
            listener.onEarlyReturned(buildEarlyReturnData(period));
        }
    }

    private JSONObject buildEarlyReturnData(long period) {
        final JSONObject json = new JSONObject();
        try {
            // The payload carries the campaign id, the measured period and the threshold in
            // effect, both in milliseconds.
            json.putOpt("lineitem_id", campaign.getId());
            json.putOpt("time_period", period);
            json.putOpt("time_threshold", earlyReturnThreshold);
        } catch (JSONException e) {
            // JSONObject put 에서만 예외 발생가능
        }
        return json;
    }
}
