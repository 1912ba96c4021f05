package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * The device record the server returns on registration.
 */
public class Device {
    @SerializedName("id")
    private int id;

    @SerializedName("session_key")
    private String sessionKey;

    public int getId() {
        return id;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
