/*
 * Sends the parameter map as a form-encoded POST body, which Volley builds from getParams, and
 * parses the reply as a JSON object. Success goes to onSuccess through deliverResponse. Network
 * errors and unparseable bodies go to onFailure through the error listener given to Request, which
 * drops the error details.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPostbackRequest extends Request<JSONObject> {

    public interface VideoPostbackRequestListener {
        void onSuccess(JSONObject response);

        void onFailure();
    }

    private final VideoPostbackRequestListener listener;
    /**
     * Read by Volley through getParams when it builds the body; a null or empty map sends no body.
     */
    private final Map<String, String> params;

    public VideoPostbackRequest(String url, final Map<String, String> params, final VideoPostbackRequestListener listener) {
        super(Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null) {
                    listener.onFailure();
                }
            }
        });

        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The reply must be a JSON object; a JSON array or plain text throws JSONException and
            // becomes a ParseError.
            JSONObject jsonObject = new JSONObject(json);
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if(listener != null) {
            listener.onSuccess(response);
        }
    }
}
