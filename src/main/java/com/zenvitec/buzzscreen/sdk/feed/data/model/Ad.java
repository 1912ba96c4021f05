package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * One element of "ads" in the ads reply. The creative stays a raw map (with its "type") so
 * Campaign can turn it into the typed creative.
 */
public class Ad {
    @SerializedName("id")
    private int id;
    @SerializedName("creative")
    private Map<String, Object> creative;
    @SerializedName("click_trackers")
    private List<String> clickTrackers;
    @SerializedName("impression_trackers")
    private List<String> impressionTrackers;
    @SerializedName("call_to_action")
    private String callToAction;
    @SerializedName("payload")
    private String payload;

    public int getId() {
        return id;
    }

    public Map<String, Object> getRawCreative() {
        return creative;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public List<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getPayload() {
        return payload;
    }
}
