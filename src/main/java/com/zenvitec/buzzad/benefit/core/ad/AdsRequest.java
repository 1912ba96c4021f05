/*
 * Volley GET request for the ads of one unit. The constructor builds the whole URL from device,
 * app, unit, user-profile and size parameters. The response body is parsed with Gson into
 * AdsResponse and passed to an AdsRequestListener as ads plus settings, or as a failure. Network
 * errors and responses without a result object both arrive through onFailure.
 */
package com.zenvitec.buzzad.benefit.core.ad;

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
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.Settings;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

public class AdsRequest extends Request<AdsResponse> {

    /**
     * Shared by every request and read only when a request is constructed, so changing it affects
     * requests built afterwards, not ones already queued.
     */
    private static String adTypes = "{\"NATIVE\":[],\"VIDEO\":[]}";

    /**
     * Turning video off limits the requested types to NATIVE; turning it on restores the default,
     * which lists both NATIVE and VIDEO.
     */
    @Deprecated
    public static void setVideoTypesEnabled(boolean videoTypesEnabled) {
        if (videoTypesEnabled) {
            adTypes = "{\"NATIVE\":[],\"VIDEO\":[]}";
        } else {
            adTypes = "{\"NATIVE\":[]}";
        }
    }

    private static String buildUrl(@NonNull Map<String, String> params) {
        // The server base comes from a system property with a built-in fallback, and every entry
        // in params is appended as a query parameter.
        Uri.Builder builder = Uri.parse(System.getProperty("zenvitec.server", "https://api.example") + "/api/v3/ads").buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    private static Map<String, String> buildParams(
            @NonNull Context context,
            @NonNull String appId,
            @NonNull String unitId,
            @Nullable UserProfile userProfile,
            int size) {
        // Keys added without a value are left to ParamsBuilder to fill. Types sends the current
        // adTypes JSON and Size sends the count as decimal text.
        return new ParamsBuilder(context)
                .add(ParamsBuilder.Key.DeviceOs)
                .add(ParamsBuilder.Key.UserAgent)
                .add(ParamsBuilder.Key.AppId, appId)
                .add(ParamsBuilder.Key.UnitId, unitId)
                .add(ParamsBuilder.Key.SdkVersion)
                .add(ParamsBuilder.Key.Locale)
                .add(ParamsBuilder.Key.TimeZone)
                .add(ParamsBuilder.Key.DeviceName)
                .add(ParamsBuilder.Key.Types, adTypes)
                .add(ParamsBuilder.Key.Size, String.valueOf(size))
                .userProfile(userProfile)
                .compact()
                .build();
    }

    /**
     * Logs the Volley error and wraps it in an error Response, so onFailure gets the same shape
     * for network errors as for the ParseError built in deliverResponse.
     */
    private static Response.ErrorListener errorListener(final AdsRequestListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("AdsRequest", error.toString(), error);
                if (listener != null) {
                    listener.onFailure(Response.<AdsResponse>error(error));
                }
            }
        };
    }

    final String appId;
    final String unitId;
    final AdsRequestListener listener;

    public AdsRequest(
            @NonNull Context context,
            @NonNull String appId,
            @NonNull String unitId,
            @Nullable UserProfile userProfile,
            @Nullable AdsRequestListener listener) {
        // Defaults to asking for one ad.
        this(context, appId, unitId, userProfile, 1, listener);
    }

    public AdsRequest(
            @NonNull Context context,
            @NonNull String appId,
            @NonNull String unitId,
            @Nullable UserProfile userProfile,
            int size,
            @Nullable AdsRequestListener listener) {
        super(
            Method.GET,
            buildUrl(buildParams(context, appId, unitId, userProfile, size)),
            errorListener(listener));

        this.appId = appId;
        this.unitId = unitId;
        this.listener = listener;
    }

    @Override
    protected Response<AdsResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers (Volley's helper falls back to
            // ISO-8859-1 when none is given); an unknown charset name becomes a ParseError.
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            AdsResponse adsResponse = gson.fromJson(data, AdsResponse.class);

            // Cache headers from the response are attached so the Volley cache can reuse it.
            return Response.success(adsResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(AdsResponse response) {
        if (listener != null) {
            // A body that parsed to null or has no result object is reported as a ParseError
            // failure. Otherwise ads and settings are passed on, even when either of them is null.
            if (response == null || response.result == null) {
                Response<AdsResponse> error = Response.error(new ParseError());
                listener.onFailure(error);
            } else {
                listener.onSuccess(response.result.ads, response.settings);
            }
        }
    }

    public interface AdsRequestListener {
        void onSuccess(@Nullable Collection<Ad> ads, @Nullable Settings settings);
        void onFailure(@Nullable Response<AdsResponse> errorResponse);
    }
}
