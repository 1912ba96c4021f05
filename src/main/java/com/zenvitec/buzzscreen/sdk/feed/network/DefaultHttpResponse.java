package com.zenvitec.buzzscreen.sdk.feed.network;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of a feed API reply: {"code": 0, "message": "...", "result": {...}}. Code 0 is success;
 * 100 and 101 mean the session key is no longer valid.
 */
public class DefaultHttpResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private JsonElement result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getResult() {
        return result;
    }
}
