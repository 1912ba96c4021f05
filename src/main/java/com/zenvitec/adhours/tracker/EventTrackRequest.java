package com.zenvitec.adhours.tracker;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenvitec.adhours.BaseBilliUrl;
import com.zenvitec.adhours.manager.BilliClient;

import org.json.JSONObject;

/**
 * Posts a batch of tracked events as a JSON body to the tracking endpoint; the answer is a JSON
 * object with "result" ("Success") or "errorType" and "errorMessage".
 */
public class EventTrackRequest extends JsonObjectRequest {
    public EventTrackRequest(JSONObject payload, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, BilliClient.getAbsoluteUrl(BaseBilliUrl.TRACKING_EVENT), payload, listener, errorListener);
    }
}
