package com.zenvitec.buzzscreen.sdk.feed.network.protocols;

import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentChannel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Result of GET /v3/content/channels.
 */
public class GetContentChannelsResponse {
    @SerializedName("channels")
    private ArrayList<ContentChannel> channels;

    public ArrayList<ContentChannel> getChannels() {
        return channels;
    }
}
