/*
 * Video ad data that Gson fills from camelCase JSON keys or that is passed between components
 * through a Parcel, exposed through the VideoAd interface. It supplies the postback and play-time
 * tracking URLs with a parameter map for each, the landing URL, a fixed minimum play time and
 * whether the landing page shows on an overlay. The Parcel constructor and writeToParcel must keep
 * the same field order, because a Parcel is read back by position.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DirectVideoAd implements Parcelable, VideoAd {
    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DirectVideoAd> CREATOR
            = new Parcelable.Creator<DirectVideoAd>() {
        public DirectVideoAd createFromParcel(Parcel in) {
            return new DirectVideoAd(in);
        }

        public DirectVideoAd[] newArray(int size) {
            return new DirectVideoAd[size];
        }
    };

    @SerializedName("rawDataClickId")
    private String rawDataClickId;
    @SerializedName("lineitemId")
    private String lineitemId;
    @SerializedName("unitId")
    private String unitId;
    @SerializedName("playtimeUrl")
    private String playtimeUrl;
    @SerializedName("landingUrl")
    private String landingUrl;
    @SerializedName("postbackUrl")
    private String postbackUrl;
    @SerializedName("videoId")
    private String videoId;
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("minimumTime")
    private int minimumTime;
    /**
     * The only key here in snake_case; the others are camelCase.
     */
    @SerializedName("visible_final")
    private boolean visibleFinal;

    /**
     * Fields are read in exactly the order writeToParcel writes them, with minimumTime and the
     * flag last.
     */
    private DirectVideoAd(Parcel in) {
        rawDataClickId = in.readString();
        lineitemId = in.readString();
        unitId = in.readString();
        playtimeUrl = in.readString();
        landingUrl = in.readString();
        postbackUrl = in.readString();
        videoId = in.readString();
        sessionId = in.readString();
        minimumTime = in.readInt();
        // The flag is stored as an int; 1 reads as true and any other value reads as false.
        visibleFinal = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawDataClickId);
        dest.writeString(lineitemId);
        dest.writeString(unitId);
        dest.writeString(playtimeUrl);
        dest.writeString(landingUrl);
        dest.writeString(postbackUrl);
        dest.writeString(videoId);
        dest.writeString(sessionId);
        dest.writeInt(minimumTime);
        dest.writeInt(visibleFinal ? 1 : 0);
    }

    @Override
    public String getPostbackUrl() {
        return postbackUrl;
    }

    @Override
    public String getPlayTimeTrackingUrl() {
        return playtimeUrl;
    }

    @Override
    public Map<String, String> getPostbackParams() {
        // A new map on each call, so callers can change it without touching this ad. Missing ids
        // go in as null values, since HashMap accepts them. Example: videoId "v1" and sessionId
        // null give {cpy_video_id=v1, session_id=null}.
        final Map<String, String> params = new HashMap<>();
        params.put("cpy_video_id", videoId);
        params.put("session_id", sessionId);
        return params;
    }

    @Override
    public Map<String, String> getPlayTimeParams() {
        // Same pattern as the postback map, filled from the three play-time ids.
        final Map<String, String> params = new HashMap<>();
        params.put("raw_data_click_id", rawDataClickId);
        params.put("lineitem_id", lineitemId);
        params.put("unit_id", unitId);
        return params;
    }

    @Override
    public int getMinimumTime(long actualVideoDuration) {
        return minimumTime;
    }

    @Override
    public String getLandingUrl() {
        return landingUrl;
    }

    @Override
    public boolean isShowLandingPageOnOverlay() {
        return visibleFinal;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
