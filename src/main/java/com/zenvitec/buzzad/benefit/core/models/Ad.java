/*
 * Holds one ad parsed by Gson from JSON keys, giving access to creative text, tracker URLs,
 * rewards and expiry. Getters replace missing lists, maps and creatives with empty values or null,
 * and the reward returned depends on the creative type. Expiry is counted from when this object
 * was created in memory, not from any time in the payload.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Ad {
    @SerializedName("id")
    protected int id;

    @SerializedName("creative")
    protected Creative creative;

    @SerializedName("impression_trackers")
    protected List<String> impressionUrls;

    @SerializedName("click_trackers")
    protected List<String> clickBeacons;

    @SerializedName("landing_reward")
    protected int landingReward;

    @SerializedName("action_reward")
    protected int actionReward;

    @SerializedName("payload")
    protected String payload;

    @SerializedName("ttl")
    protected int ttl;

    @SerializedName("preferred_browser")
    protected String preferredBrowser;

    @SerializedName("reward_status")
    protected RewardStatus rewardStatus;

    @SerializedName("extra")
    protected Map<String, String> extra;

    /**
     * transient keeps this out of Gson. Because Gson builds Ad through the private no-argument
     * constructor, the initializer runs and stamps the parse time.
     */
    private transient long createdAtMillis = System.currentTimeMillis();

    /**
     * Private, so instances come only from Gson reflection.
     */
    private Ad() {
    }

    @NonNull
    public Collection<String> getImpressionUrls() {
        // Returns the field itself when present, so callers share the live list; null becomes a
        // fresh empty list each time.
        return impressionUrls == null ? new ArrayList<String>() : impressionUrls;
    }

    @NonNull
    public Collection<String> getClickBeacons() {
        return clickBeacons == null ? new ArrayList<String>() : clickBeacons;
    }

    @Nullable
    public String getCallToAction() {
        // Call to action, title, description and icon URL all read through the creative and are
        // null when there is no creative.
        return creative != null ? creative.getCallToAction() : null;
    }

    public int getLandingReward() {
        return landingReward;
    }

    public int getReward() {
        // VIDEO creatives pay actionReward; any other type, a null type or no creative pays
        // landingReward. Example: landing 5, action 20 and type VIDEO give 20; type NATIVE gives
        // 5.
        if (getCreative() != null && Creative.Type.VIDEO.equals(getCreative().getType())) {
            return actionReward;
        }
        return landingReward;
    }

    public String getExtraByJsonString() {
        // Fills in the field with an empty map, so it is non-null after the first call and no
        // extras produce "{}".
        if(extra == null) {
            extra = new HashMap<>();
        }
        return new JSONObject(extra).toString();
    }

    public int getId() {
        return id;
    }

    @Nullable
    public String getTitle() {
        return creative != null ? creative.getTitle() : null;
    }

    @Nullable
    public String getDescription() {
        return creative != null ? creative.getDescription() : null;
    }

    @Nullable
    public String getIconUrl() {
        return creative != null ? creative.getIconUrl() : null;
    }

    @Nullable
    public Creative getCreative() {
        return creative;
    }

    @Nullable
    public String getPayload() {
        return payload;
    }

    public boolean isExpired() {
        // ttl is in seconds, and 1000L makes the product long before it can overflow. Example:
        // created at 1,000,000 ms with ttl 60, the ad is expired once now passes 1,060,000. A
        // missing ttl of 0 expires as soon as any time passes.
        return createdAtMillis + ttl * 1000L < System.currentTimeMillis();
    }

    @Nullable
    public RewardStatus getRewardStatus() {
        return rewardStatus;
    }

    /**
     * Only the JSON value "received" maps to a constant; any other value leaves rewardStatus null.
     */
    public enum RewardStatus {
        @SerializedName("received")
        RECEIVED
    }
}
