/*
 * Sends HTTP requests through Volley on the shared queue in RequestManager and reports the outcome
 * to a ResponseListener. Each public method first runs the same free-memory check. When that check
 * fails, listener.onError is called at once on the caller's thread and nothing is queued.
 * requestApi builds an ApiRequest and requestApiWithJson posts a JSON body; both forward a JSON
 * response to onSuccess and any Volley error to onError. requestTracking sends a GET whose
 * response body is discarded.
 */
package com.zenvitec.locker;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.ApiRequest;
import com.zenvitec.buzzscreen.sdk.RequestManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class is used to send requests to server.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LockerRequest {
    /**
     * Returns false when Utils.getFreeMemory reports less than 2 * 1024 * 1024 = 2,097,152, and
     * callers then skip the request entirely.
     */
    private static boolean hasEnoughMemory() {
        long freeMemory = Utils.getFreeMemory();
        if(freeMemory < 2 * 1024 * 1024) {
            LogHelper.w("LockerRequest", "Can not request. Not enough memory");
            return false;
        }
        return true;
    }

    /**
     * Request String using GET method.
     * @param url url to send GET method
     * @param headers request headers
     * @param params request parameters
     * @param listener response listener
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void requestTracking(String url, final Map<String, String> headers, Map<String, String> params, @NonNull ResponseListener listener) {
        if(!hasEnoughMemory()) {
            listener.onError();
            return;
        }

        // A StringRequest built from only a URL sends a GET, and the success callback ignores the
        // body.
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Nothing to do
            }
        }, null) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base getHeaders returns an immutable empty map, so an empty result is
                // replaced with a new HashMap before putAll, which would otherwise throw
                // UnsupportedOperationException. Caller headers override defaults that have the
                // same name.
                Map<String, String> defaultHeaders = super.getHeaders();
                if(defaultHeaders == null || defaultHeaders.equals(Collections.emptyMap())) {
                    defaultHeaders = new HashMap<String, String>();
                }
                if(headers != null && !headers.isEmpty()) {
                    defaultHeaders.putAll(headers);
                }
                return defaultHeaders;
            }
        };
        RequestManager.addToRequestQueue(request);
    }

    /**
     * Request API to server
     * @param method Request method
     * @param url Request url
     * @param params Request params
     * @param listener Response listener
     * @param isSimpleRequest True to use a 5 second timeout instead of 2.5 seconds
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void requestApi(int method, String url, Map<String, String> params, final ResponseListener listener,
                                  boolean isSimpleRequest) {
        if(!hasEnoughMemory()) {
            listener.onError();
            return;
        }

        ApiRequest<JSONObject> request = ApiRequest.makeRequest(method, url, null, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        listener.onSuccess(jsonObject);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only onError is called after the trace is printed, so the listener never
                        // receives the VolleyError details.
                        volleyError.printStackTrace();
                        listener.onError();
                    }
                });
        // This allows one retry with backoff multiplier 1. Volley grows the timeout by timeout
        // times multiplier before retrying, so a simple request waits 5000 ms and then 10000 ms,
        // and any other request waits 2500 ms and then 5000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(isSimpleRequest ? 5 * 1000 : 2500, 1, 1f));

        RequestManager.addToRequestQueue(request);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void requestApiWithJson(String url, JSONObject jsonObject, final ResponseListener listener,
                                          boolean isSimpleRequest) {
        if(!hasEnoughMemory()) {
            listener.onError();
            return;
        }

        // jsonObject becomes the POST body. JsonObjectRequest parses the reply as a JSON object,
        // and a reply that fails to parse reaches the error listener.
        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                listener.onSuccess(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                listener.onError();
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(isSimpleRequest ? 5 * 1000 : 2500, 1, 1f));
        RequestManager.addToRequestQueue(request);
    }
}
