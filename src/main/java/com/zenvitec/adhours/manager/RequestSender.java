/*
 * Wraps Volley to send the app's API requests and turn failures into BilliErrorCode values for a
 * BilliClient.ResponseListener. send picks a timeout and queues a GsonRequest built by
 * createRequest. That request appends GET parameters to the URL, supplies body parameters and
 * merged headers, and routes the response. A server error body can refresh the login token and
 * resend the same request, or report an invalid token to the app and by local broadcast; other
 * failures reach the listener's onError.
 */
package com.zenvitec.adhours.manager;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.BilliErrorCode;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.util.BilliLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {
    private RequestQueue requestQueue;
    /**
     * Loaded once from resources and used as the message for every locally generated error.
     */
    String networkErrorMessage;
    static final String TAG = RequestSender.class.getName();
    private final int shortTimeoutMillis = 2500;
    private final int longTimeoutMillis = 12000;

    BilliApp app;

    public RequestSender(BilliApp app) {
        this.app = app;
        requestQueue = MyVolley.newRequestQueue(app);
        networkErrorMessage = app.getString(R.string.error_network);
    }


    public <T> void send(int method, Class<T> cls, String subUrl, Map<String, String> headers, final Map<String, String> params,
                         final BilliClient.ResponseListener<T> listener, boolean isLongTimeout) {
        // Maps the flag to 12000 ms or 2500 ms.
        send(method, cls, subUrl, headers, params, listener, isLongTimeout ? longTimeoutMillis : shortTimeoutMillis);
    }

    public <T> void send(int method, Class<T> cls, String subUrl, Map<String, String> headers, final Map<String, String> params,
                         final BilliClient.ResponseListener<T> listener, int timeoutMillis) {
        Request<?> request = createRequest(method, cls, subUrl, headers, params, listener, timeoutMillis);
        requestQueue.add(request);
    }

    private <T> Request<?> createRequest(final int method, final Class<T> cls, final String subUrl, final Map<String, String> headers, final Map<String, String> params,
                            final BilliClient.ResponseListener<T> listener, final int timeoutMillis) {
        String url = subUrl;
        // Example: subUrl "/list/" with {page=2} becomes "/list/?page=2"; key order follows the
        // map's iteration.
        if (method == Request.Method.GET && params != null) {
            Uri.Builder builder = new Uri.Builder();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }
            url = subUrl + builder.build().toString();
            BilliLog.d("GetMethod", url);
        }

        // Used only in log lines. The token-refresh resend passes subUrl and params, not this URL,
        // so GET parameters are not appended twice.
        final String finalUrl = url;
        Request<?> request = new GsonRequest<T>(method, cls, url,
                new Response.Listener<T>() {
                    // onEnd runs before the outcome callback, on success and on every error path.
                    @Override
                    public void onResponse(T response) {
                        listener.onEnd();
                        listener.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onEnd();

                        // Only a BilliVolleyError is read as a server error body of the form
                        // {"error": {"code": ..., "message": ...}}.
                        if (error instanceof BilliVolleyError) {
                            try {
                                final NetworkResponse networkResponse = error.networkResponse;
                                String str = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                                JSONObject jsonObject = new JSONObject(str);
                                JSONObject errObject = jsonObject.getJSONObject("error");
                                int errCode = errObject.getInt("code");
                                String errMessage = errObject.getString("message");
                                // For this code, the message field carries the new login token. If
                                // no token is stored yet, the saved password and social login
                                // token are dropped first. The same request is then sent again
                                // with the same listener, so the listener sees onEnd once per
                                // attempt, and this failed attempt produces no onError.
                                if (errCode == BilliErrorCode.LOGIN_TOKEN_NEED_UPDATE) {
                                    // LOGIN_TOKEN_NEED_UPDATE
                                    BilliLog.d(TAG, "LOGIN_TOKEN_NEED_UPDATE " + finalUrl);
                                    if (app.getPreference().getLoginToken() == null) {
                                        app.getPreference().removePassword();
                                        app.getPreference().removeSocialLoginToken();
                                    }
                                    app.getPreference().saveLoginToken(errMessage);
                                    send(method, cls, subUrl, headers, params, listener, timeoutMillis);
                                } else if (errCode == BilliErrorCode.INVALID_LOGIN_TOKEN) {
                                    BilliLog.d(TAG, "INVALID_LOGIN_TOKEN " + finalUrl);
                                    if (!errMessage.equals("")) {
                                        app.getPreference().saveInvalidTokenMessage(errMessage);
                                    }

                                    app.handleInvalidLoginToken();
                                    Intent intent = new Intent();
                                    intent.putExtra("message", errMessage);
                                    intent.setAction("com.zenvitec.adhours.action.INVALID_LOGIN_TOKEN");
                                    LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
                                } else {
                                    listener.onError(errCode, errMessage);
                                }
                            } catch (UnsupportedEncodingException | JSONException e) {
                                e.printStackTrace();
                                // Local codes: INVALID_JSON for unreadable bodies or parse errors, SERVER
                                // for server errors, NETWORK for anything else. All use the same
                                // network error message.
                                listener.onError(BilliErrorCode.INVALID_JSON, networkErrorMessage);
                            }
                        } else if (error instanceof ParseError) {
                            listener.onError(BilliErrorCode.INVALID_JSON, networkErrorMessage);
                        } else if (error instanceof ServerError) {
                            listener.onError(BilliErrorCode.SERVER, networkErrorMessage);
                        } else {
                            listener.onError(BilliErrorCode.NETWORK, networkErrorMessage);
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Null values are sent as the string "null", so the encoder never receives a null;
                // for example, {cam_id=null} goes out as cam_id=null. A null map falls back to
                // Volley's default.
                if (params != null) {
                    Map<String, String> newMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String value = entry.getValue() == null ? "null" : entry.getValue();
                        newMap.put(entry.getKey(), value);
                    }
                    return newMap;
                }
                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Caller headers are applied last and win over the user-info headers on a key
                // clash.
                Map<String, String> originalMap = super.getHeaders();
                Map<String, String> newMap = app.getClient().getUserInfoHeaders(originalMap);
                if (headers != null) {
                    newMap.putAll(headers);
                }
                return newMap;
            }
        };
        // One retry with backoff multiplier 1.0; Volley's DefaultRetryPolicy doubles the timeout
        // on retry. A short request therefore waits 2500 ms and then 5000 ms, and a long one waits
        // 12000 ms and then 24000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, 1, 1.0f));
        return request;
    }


}
