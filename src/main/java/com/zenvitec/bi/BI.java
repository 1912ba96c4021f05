package com.zenvitec.bi;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events (category, action, extras). Each event is stamped with the app id, the SDK
 * version, the time and the config's common fields, and written to the log under the tag "BI".
 * Events tracked before init are dropped.
 */
public class BI {
    private static final String TAG = "BI";

    private static BIConfig config;

    public static synchronized void init(Context context, BIConfig biConfig) {
        config = biConfig;
    }

    public static void trackEvent(String category, String action, Map<String, Object> extras) {
        BIConfig current;
        synchronized (BI.class) {
            current = config;
        }
        if (current == null) {
            Log.w(TAG, "BI is not initialized; dropped " + category + "/" + action);
            return;
        }

        Map<String, Object> event = new HashMap<>();
        if (current.paramsBuilder != null) {
            event.putAll(current.paramsBuilder.build());
            event.put("version", current.paramsBuilder.getVersion());
        }
        if (extras != null) {
            event.putAll(extras);
        }
        event.put("app_id", current.appId);
        event.put("category", category);
        event.put("action", action);
        event.put("timestamp", System.currentTimeMillis() / 1000);

        Log.i(TAG, new JSONObject(event).toString());
    }
}
