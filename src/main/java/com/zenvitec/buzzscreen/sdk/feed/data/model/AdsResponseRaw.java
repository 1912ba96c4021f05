/*
 * Outer Gson shape of an ads reply: code and message as plain strings, plus the body parsed into
 * AdsResponse. Any field missing from the JSON stays null.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

public class AdsResponseRaw {
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private AdsResponse result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AdsResponse getResult() {
        return result;
    }
}
