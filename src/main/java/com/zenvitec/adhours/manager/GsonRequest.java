package com.zenvitec.adhours.manager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Reads a JSON object answer as a JSONObject (when cls is JSONObject) or, with Gson, as cls
 * (only @Expose fields). An answer of the form {"error":{"code","message"}}, with any HTTP status,
 * is delivered as a BilliVolleyError carrying the response.
 */
public class GsonRequest<T> extends Request<T> {
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private final Class<T> cls;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, Class<T> cls, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.cls = cls;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(bodyOf(response));
            if (json.has("error")) {
                return Response.error(new BilliVolleyError(response));
            }
            T result = cls == JSONObject.class ? cls.cast(json) : gson.fromJson(json.toString(), cls);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        NetworkResponse response = volleyError.networkResponse;
        if (response != null && response.data != null) {
            try {
                if (new JSONObject(bodyOf(response)).has("error")) {
                    return new BilliVolleyError(response);
                }
            } catch (Exception e) {
                // not an error envelope: keep Volley's error
            }
        }
        return volleyError;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * The body in the charset the server declared, UTF-8 when it declared none.
     */
    private static String bodyOf(NetworkResponse response) {
        return new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
    }
}
