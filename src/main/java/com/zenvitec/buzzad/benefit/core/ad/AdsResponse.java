/*
 * Gson model of the ad response body: a result object holding the ad list, plus settings. Keys
 * missing from the JSON stay null.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.Settings;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public class AdsResponse {
    public static class Result {
        @SerializedName("ads")
        Collection<Ad> ads;
    }

    @SerializedName("result")
    Result result;

    @SerializedName("settings")
    Settings settings;
}
