/*
 * Sends a GET request to an impression URL through Volley and discards the result. Failures are
 * only logged by the error listener passed to the superclass. A successful body is parsed by Gson
 * into ImpressionResponse and then dropped by deliverResponse, so the caller learns nothing of the
 * outcome.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * Impression request.
 *
 * <p>A GET request to the given impression URL; the response is parsed but not delivered.</p>
 */
public class ImpressionRequest extends Request<ImpressionResponse> {

    public ImpressionRequest(@NonNull String url) {
        super(Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(ImpressionRequest.class.getSimpleName(),"Failed to request impression", error);
            }
        });
    }

    @Override
    protected Response<ImpressionResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the charset named in the response headers, or Volley's default
            // when none is named.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The response's cache headers decide how Volley caches it.
            return Response.success(new Gson().fromJson(jsonString, ImpressionResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Does nothing, so a parsed response has no further effect.
     */
    @Override
    protected void deliverResponse(ImpressionResponse response) {
    }
}
