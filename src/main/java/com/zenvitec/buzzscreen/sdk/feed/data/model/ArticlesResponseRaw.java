/*
 * Outer Gson shape of an articles reply: code and message as plain strings, plus the body parsed
 * into ArticlesResponse. Any field missing from the JSON stays null.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

public class ArticlesResponseRaw {
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private ArticlesResponse result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArticlesResponse getResult() {
        return result;
    }
}
