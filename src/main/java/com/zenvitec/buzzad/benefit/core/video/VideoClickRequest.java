/*
 * Requests a video ad from a given URL and maps the JSON reply to a VideoAd. The body's "code"
 * field decides the outcome: 200 yields a DirectVideoAd parsed from the whole body, and any other
 * value becomes an error carrying the "msg" field. Both outcomes reach the single
 * VideoClickRequestListener through the overridden deliverResponse and deliverError, so no Volley
 * error listener is passed to super.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.DirectVideoAd;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoClickRequest extends Request<VideoAd> {

    public interface VideoClickRequestListener {
        void onSuccess(VideoAd videoAd);
        void onFailure(String errorMessage);
    }

    private final VideoClickRequestListener listener;
    private final Creative creative;

    public VideoClickRequest(String videoUrl, Creative creative, VideoClickRequestListener listener) {
        super(Method.GET, videoUrl, null);
        this.creative = creative;
        this.listener = listener;
    }

    @Override
    protected Response<VideoAd> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when "code" is missing or not numeric, so such bodies take the
            // error branch.
            int code = jsonObject.optInt("code");
            if (code == 200) {
                // Every creative type, VIDEO or another, lands in the same branch and parses as
                // DirectVideoAd.
                switch (creative.getType()) {
                    case VIDEO:
                    default:
                        return Response.success(gson.fromJson(json, DirectVideoAd.class),
                                HttpHeaderParser.parseCacheHeaders(response));
                }
            } else {
                // optString gives "" when "msg" is absent, and that becomes the failure message.
                return Response.error(new VolleyError(jsonObject.optString("msg")));
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(VideoAd videoAd) {
        if(listener != null) {
            listener.onSuccess(videoAd);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if(listener != null) {
            listener.onFailure(error.getMessage());
        }
    }
}
