package com.zenvitec.buzzad.fill;

import android.os.SystemClock;

import com.zenvitec.buzzad.network.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects how long each ad provider of one placement took to answer and whether it filled, and
 * sends them to the SDK latency endpoint on flush.
 */
public class MediationLogger {
    private final String placementId;
    private final List<MediationLog> logs = new ArrayList<>();

    public MediationLogger(String placementId) {
        this.placementId = placementId;
    }

    public MediationLog createLog(String providerName) {
        return new MediationLog(providerName);
    }

    public synchronized void addLog(MediationLog log) {
        logs.add(log);
    }

    /**
     * Sends the collected logs as one request and clears them; nothing is sent when empty.
     */
    public synchronized void flush() {
        if (logs.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (MediationLog log : logs) {
                array.put(new JSONObject()
                        .put("network", log.providerName)
                        .put("latency", log.latency)
                        .put("filled", log.filled));
            }
        } catch (JSONException e) {
            return;
        } finally {
            logs.clear();
        }
        ApiRequest.forEndpoint(ApiRequest.ApiEndpoint.SdkLatency)
                .addParam("placementId", placementId)
                .addParam("logs", array.toString())
                .build()
                .postForResponse(null);
    }

    public static class MediationLog {
        final String providerName;
        long requestedAt;
        long latency;
        boolean filled;

        MediationLog(String providerName) {
            this.providerName = providerName;
        }

        public void markRequestStart() {
            requestedAt = SystemClock.elapsedRealtime();
        }

        public void markResponseReceived(boolean filled) {
            this.latency = SystemClock.elapsedRealtime() - requestedAt;
            this.filled = filled;
        }
    }
}
