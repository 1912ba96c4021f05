/*
 * Fetches the notification list with a Volley GET. Params.toMap assembles the query through
 * ParamsBuilder, and UrlBuilder turns it into the "/notifications" URL when the request is
 * constructed. parseNetworkResponse decodes the body with Gson into NotificationsResponse and
 * delivers its notifications collection to the listener.
 */
package com.zenvitec.buzzad.benefit.core.notification;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.zenvitec.buzzad.benefit.core.models.Notification;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder;
import com.zenvitec.buzzad.benefit.core.network.UrlBuilder;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

public class NotificationsRequest extends JsonRequest<Collection<Notification>> {

    /**
     * One object serving as both success and error listener, so the two-argument constructor can
     * pass it twice.
     */
    public interface NotificationRequestListener
            extends Response.ErrorListener, Response.Listener<Collection<Notification>> { }

    public static class Params {
        final Context context;
        final String appId;
        final String unitId;
        final UserProfile userProfile;

        public Params(Context context, String appId, String unitId, UserProfile userProfile) {
            this.context = context;
            this.appId = appId;
            this.unitId = unitId;
            this.userProfile = userProfile;
        }

        /**
         * Device and SDK values are resolved when this is called, and the Types value is a fixed
         * JSON string that the URL builder percent-encodes. compact runs after userProfile, so
         * null profile fields, a null appId or unitId and any unresolved key are dropped from the
         * query.
         */
        public Map<String, String> toMap() {
            return new ParamsBuilder(context)
                    .add(ParamsBuilder.Key.DeviceOs)
                    .add(ParamsBuilder.Key.UserAgent)
                    .add(ParamsBuilder.Key.AppId, appId)
                    .add(ParamsBuilder.Key.UnitId, unitId)
                    .add(ParamsBuilder.Key.SdkVersion)
                    .add(ParamsBuilder.Key.Locale)
                    .add(ParamsBuilder.Key.TimeZone)
                    .add(ParamsBuilder.Key.DeviceName)
                    .add(ParamsBuilder.Key.Types, "{\"NATIVE\":[],\"VIDEO\":[]}")
                    .userProfile(userProfile)
                    .compact()
                    .build();
        }
    }

    public NotificationsRequest(Params params, NotificationRequestListener listener) {
        this(params, listener, listener);
    }

    public NotificationsRequest(
            Params params,
            Response.Listener<Collection<Notification>> listener,
            Response.ErrorListener errorListener) {

        super(
                Method.GET,
                new UrlBuilder("/notifications").params(params.toMap()).build(),
                null,
                listener,
                errorListener);
    }

    @Override
    protected Response<Collection<Notification>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the Content-Type header, or Volley's default when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            NotificationsResponse body = new Gson().fromJson(json, NotificationsResponse.class);
            return Response.success(body.notifications, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

}
