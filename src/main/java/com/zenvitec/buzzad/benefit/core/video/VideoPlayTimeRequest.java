/*
 * Posts a parameter map as a JSON object body and returns the parsed JSON reply. Successes reach
 * onSuccess through deliverResponse, and failures reach onFailure through the anonymous error
 * listener handed to JsonRequest, without the error details.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayTimeRequest extends JsonRequest<JSONObject> {
    public interface VideoPlayTimeRequestListener {
        void onSuccess(JSONObject response);

        void onFailure();
    }

    private final VideoPlayTimeRequestListener listener;

    public VideoPlayTimeRequest(String url, Map<String, String> params, final VideoPlayTimeRequestListener listener) {
        super(Method.POST,
                url,
                new JSONObject(params).toString(),
                null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(listener != null) {
                            listener.onFailure();
                        }
                    }
                });

        this.listener = listener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(json);
            // A body that is not a JSON object becomes a ParseError, which Volley routes to the
            // error listener, so onFailure fires.
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
