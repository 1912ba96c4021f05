package com.zenvitec.buzzscreen.sdk;

import android.os.SystemClock;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time the user spends in the lock-screen feed, summed over every stretch between resume and
 * pause. Reported as a "dcp/feed_session" event.
 */
public class FeedSession {
    private final String sessionId = UUID.randomUUID().toString();
    private long resumedAt;
    private long durationMillis;
    private int visits;

    public void resume() {
        if (resumedAt == 0) {
            resumedAt = SystemClock.elapsedRealtime();
            visits++;
        }
    }

    public void pause() {
        if (resumedAt != 0) {
            durationMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
        }
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", sessionId);
            json.put("duration", durationMillis / 1000);
            json.put("visits", visits);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
