package com.zenvitec.buzzscreen.sdk.feed.network.protocols;

import com.google.gson.annotations.SerializedName;

/**
 * Result of POST /v3/device.
 */
public class GetSessionKeyResponse {
    @SerializedName("session_key")
    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }
}
