/*
 * Collects log entries as comma-joined JSON fragments in a LogStore and sends them as one JSON
 * array. enqueue appends to the stored text, or to an in-memory buffer while a send is in flight.
 * flush wraps the stored text in brackets, clears the store, turns on buffering and hands the
 * array to a LogSender. Either callback writes any buffered entries back to the store and ends
 * buffering.
 */
package com.zenvitec.buzzscreen.sdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LogQueue {
    private final LogStore logStore;
    private boolean buffering = false;
    private String buffer = "";

    interface LogStore {
        String getLog();
        void saveLog(String log);
    }

    interface LogSender {
        void send(@NonNull JSONArray json, @NonNull SendCallback callback);
    }

    interface SendCallback {
        void onSuccess(JSONObject response);
        void onError(int errorCode);
    }

    LogQueue(LogStore logStore) {
        this.logStore = logStore;
    }

    /**
     * Example: stored "{a}" plus json "{b}" becomes "{a},{b}". While buffering, the store is left
     * untouched because flush has just emptied it.
     */
    void enqueue(String json) {
        if (buffering) {
            buffer = joinLogs(buffer, json);
        } else {
            final String oldJson = logStore.getLog();
            final String newJson = joinLogs(oldJson, json);
            logStore.saveLog(newJson);
        }
    }

    private String joinLogs(String base, String target) {
        String value;
        if (!TextUtils.isEmpty(base)) {
            value = base.concat(",").concat(target);
        } else {
            value = target;
        }

        return value;
    }

    void flush(LogSender sender) {
        final JSONArray json = parseLogs(logStore.getLog());
        if (json == null) {
            return;
        }

        // The store is cleared before sending, so entries in flight are not sent twice. Either
        // callback restores only entries that arrived during the send.
        clearLog();
        buffering = true;

        sender.send(json, new SendCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                saveBuffer();
                buffering = false;
            }

            @Override
            public void onError(int errorCode) {
                saveBuffer();
                buffering = false;
            }
        });
    }

    private void saveBuffer() {
        if (!TextUtils.isEmpty(buffer)) {
            // saveLog overwrites the store, which stays empty during a send, so the buffer becomes
            // the whole stored log.
            logStore.saveLog(buffer);
            buffer = "";
        }
    }

    private JSONArray parseLogs(String jsonStringLogs) {
        if (TextUtils.isEmpty(jsonStringLogs)) {
            return null;
        }

        try {
            // Example: "{a},{b}" becomes "[{a},{b}]". If parsing fails, the stored text is
            // discarded so the same bad text is not parsed again.
            final String parsed = String.format("[%s]", jsonStringLogs);

            return new JSONArray(parsed);
        } catch (JSONException e) {
            e.printStackTrace();

            clearLog();
            return null;
        }
    }

    private void clearLog() {
        logStore.saveLog("");
    }
}
