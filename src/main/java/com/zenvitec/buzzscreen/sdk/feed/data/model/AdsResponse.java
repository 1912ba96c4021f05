/*
 * Gson target for the body of an ads reply, holding the "ads" list and the "settings" object, each
 * returned as is and null when absent.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsResponse {
    @SerializedName("ads")
    private List<Ad> ads;

    @SerializedName("settings")
    private Settings settings;

    public List<Ad> getAds() {
        return ads;
    }

    public Settings getSettings() {
        return settings;
    }
}
