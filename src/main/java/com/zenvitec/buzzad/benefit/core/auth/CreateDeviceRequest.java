/*
 * Sends a POST with device details and the user profile to the device endpoint and returns the
 * registered Device. Volley calls getParams when it builds the request body, so the parameter map,
 * including the device timestamp, is assembled at send time from the stored context, app ID and
 * profile. Gson parses the JSON reply's result object into CreateDeviceResponse, and
 * deliverResponse passes its device to the listener. Transport and HTTP errors reach onFailure
 * through the error listener handed to the superclass.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.core.models.Device;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Create device request.
 *
 * <p>It sends the device information and user profile to the server to register the device</p>
 */
public class CreateDeviceRequest extends Request<CreateDeviceResponse> {

    private final Context context;
    private final String appId;
    private final UserProfile userProfile;
    private final CreateDeviceRequestListener listener;

    public CreateDeviceRequest(@NonNull Context context, @NonNull String appId, @NonNull UserProfile userProfile,
                               @NonNull CreateDeviceRequestListener listener) {
        // The server base comes from a system property when one is set; the error listener is
        // built by a static method because the superclass constructor runs before the listener
        // field is assigned.
        super(Method.POST, System.getProperty("zenvitec.server", "https://screen.adplatform.example") + "/api/v3/device", createErrorListener(listener));

        this.appId = appId;
        this.context = context;
        this.userProfile = userProfile;
        this.listener = listener;

        // Volley's DefaultRetryPolicy with a 5000 ms initial timeout, at most one retry and a
        // backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
    }

    @Override
    protected Response<CreateDeviceResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new Gson().fromJson(jsonString, CreateDeviceResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(CreateDeviceResponse response) {
        if (listener != null) {
            // Passes the parsed result as it is; a reply with no result field gives a null device,
            // which AuthManager ignores.
            listener.onSuccess(response.device);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        // Only AppId is given an explicit value; the other keys are filled by ParamsBuilder, and
        // the profile's fields are added before compact and build.
        return new ParamsBuilder(context)
                .add(ParamsBuilder.Key.SdkVersion)
                .add(ParamsBuilder.Key.Package)
                .add(ParamsBuilder.Key.DeviceName)
                .add(ParamsBuilder.Key.DeviceOs)
                .add(ParamsBuilder.Key.DeviceResolution)
                .add(ParamsBuilder.Key.DeviceTimestamp)
                .add(ParamsBuilder.Key.Carrier)
                .add(ParamsBuilder.Key.Locale)
                .add(ParamsBuilder.Key.AndroidId)
                .add(ParamsBuilder.Key.AppId, appId)
                .userProfile(userProfile)
                .compact()
                .build();
    }

    /**
     * Lets subclasses reach the callback that deliverResponse uses.
     */
    protected CreateDeviceRequestListener getCreateDeviceRequestListener() {
        return this.listener;
    }

    private static Response.ErrorListener createErrorListener(final CreateDeviceRequestListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                // Logged before notifying, so the error is recorded even when the listener is
                // null.
                Log.e(CreateDeviceRequest.class.getSimpleName(), error.toString(), error);

                if (listener != null) {
                    // The Volley error is wrapped in a Response so onFailure always receives the
                    // same type, whatever the cause.
                    listener.onFailure(Response.<CreateDeviceResponse>error(error));
                }
            }
        };

    }
    public interface CreateDeviceRequestListener {
        void onSuccess(@Nullable Device device);
        void onFailure(@Nullable Response<CreateDeviceResponse> errorResponse);
    }
}
