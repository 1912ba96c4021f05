package com.zenvitec.buzzscreen.sdk.feed.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.EventKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a batch of analytics events as JSON to "events/", signed with the keys init_sdk handed out.
 * The reply is a JSON object (event_period, event_type_filter).
 */
public class EventTrackRequest extends JsonObjectRequest {
    private final EventKeys eventKeys;

    public EventTrackRequest(EventKeys eventKeys, JSONObject body,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, BuzzScreenApi.getUrl("events/"), body, listener, errorListener);
        this.eventKeys = eventKeys;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (eventKeys.getEventApiKey() != null) {
            headers.put("X-Event-Api-Key", eventKeys.getEventApiKey());
        }
        if (eventKeys.getEventAppId() != null) {
            headers.put("X-Event-App-Id", eventKeys.getEventAppId());
        }
        return headers;
    }
}
