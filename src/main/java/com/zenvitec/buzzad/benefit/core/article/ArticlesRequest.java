/*
 * Builds the GET request for the article list and turns its JSON reply into listener calls. The
 * constructor assembles device, locale and profile parameters with ParamsBuilder and appends them
 * to the endpoint as query parameters, so the URL is fixed once the request exists. Volley parses
 * the body with Gson in parseNetworkResponse and hands the result to deliverResponse. Transport
 * errors go through the listener from createErrorListener instead. Both paths end in
 * ArticlesRequestListener, and a null listener silences them.
 */
package com.zenvitec.buzzad.benefit.core.article;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.core.models.Article;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

/**
 * Articles request.
 *
 * <p>It encodes request params and generates url to allow loading the articles response from a server</p>
 */
public class ArticlesRequest extends Request<ArticlesResponse> {
    /**
     * May be null; each callback path checks it before use.
     */
    final ArticlesRequestListener listener;

    public ArticlesRequest(@NonNull Context context, @Nullable UserProfile userProfile, @Nullable ArticlesRequestListener listener) {
        // The URL and error listener come from static helpers because the superclass constructor
        // runs before any field can be set.
        super(Method.GET, buildUrl(buildParams(context, userProfile)), createErrorListener(listener));
        this.listener = listener;
    }

    private static String buildUrl(@NonNull Map<String, String> params) {
        // The server base comes from a system property when one is set, otherwise from the
        // built-in default.
        String url = System.getProperty("zenvitec.server", "https://screen.adplatform.example") + "/api/v3/content/articles";
        Uri.Builder buildUpon = Uri.parse(url).buildUpon();
        // Uri.Builder encodes each value, and keys are appended in the map's iteration order.
        for (String key: params.keySet()) {
            buildUpon.appendQueryParameter(key, params.get(key));
        }
        return buildUpon.build().toString();
    }

    private static Map<String, String> buildParams(@NonNull Context context, @Nullable UserProfile userProfile) {
        // Place type and types are passed as fixed values, while the other keys get no explicit
        // value here; the profile may be null.
        return new ParamsBuilder(context)
                .add(ParamsBuilder.Key.DeviceOs)
                .add(ParamsBuilder.Key.UserAgent)
                .add(ParamsBuilder.Key.SdkVersion)
                .add(ParamsBuilder.Key.Locale)
                .add(ParamsBuilder.Key.TimeZone)
                .add(ParamsBuilder.Key.DeviceName)
                .add(ParamsBuilder.Key.OsVersion)
                .add(ParamsBuilder.Key.PlaceType, "2")
                .add(ParamsBuilder.Key.Types, "{\"NATIVE\":[]}")
                .userProfile(userProfile)
                .compact()
                .build();
    }

    @Override
    protected Response<ArticlesResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Gson returns null for an empty body, and deliverResponse then reports that as a
            // failure.
            return Response.success(new Gson().fromJson(jsonString, ArticlesResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ArticlesResponse response) {
        if (listener != null) {
            // Only a missing result object counts as failure here; a null articles field still
            // goes to onSuccess, where ArticlesLoader treats it as empty.
            if (response != null && response.result != null) {
                listener.onSuccess(response.result.articles);
            } else {
                // A bare ParseError is wrapped so the listener gets the same Response shape as it
                // does for a network error.
                Response<ArticlesResponse> errorResponse = Response.error(new ParseError());
                listener.onFailure(errorResponse);
            }
        }
    }

    private static Response.ErrorListener createErrorListener(final ArticlesRequestListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logged before notifying, so the error is recorded even when no listener was
                // given.
                Log.e(ArticlesRequest.class.getSimpleName(), error.toString(), error);

                if (listener != null) {
                    listener.onFailure(Response.<ArticlesResponse>error(error));
                }
            }
        };
    }

    public interface ArticlesRequestListener {
        void onSuccess(@Nullable Collection<Article> articles);
        void onFailure(@Nullable Response<ArticlesResponse> errorResponse);
    }
}
