/*
 * Feed campaign model that Gson fills from JSON through the SerializedName keys, or that is built
 * from an Ad so ads and contents share one type. Its tracker lists can come from its own JSON
 * arrays or, when those are absent, from the base campaign's beacon and impression lists.
 */
package com.zenvitec.buzzscreen.sdk.feed.domain.model;

import android.support.annotation.NonNull;

import com.zenvitec.buzzcore.model.BaseCampaign;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentChannel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Campaign extends BaseCampaign {
    @SerializedName("channel") private ContentChannel channel;
    @SerializedName("category") private ContentCategory category;
    /**
     * Read from the "clean_mode" key and returned as-is by getCleanMode; this class attaches no
     * meaning to its values.
     */
    @SerializedName("clean_mode") private int cleanMode;
    @SerializedName("created_at") private long createdAt;
    @SerializedName("source_url") private String sourceUrl;

    /**
     * Null when the JSON has no tracker arrays; the getters below then fill these fields in from
     * the base class on first use.
     */
    @SerializedName("click_trackers") private List<String> clickTrackers;
    @SerializedName("impression_trackers") private List<String> impressionTrackers;

    /**
     * Has no SerializedName, so Gson matches it by the field name itself; the Ad constructor also
     * sets it.
     */
    private String callToAction;

    public Campaign() {
    }

    /**
     * Copies the ad's creative, id, trackers, call to action and payload into the inherited and
     * local fields and marks the campaign as an ad.
     */
    public Campaign(Ad ad) {
        isAd = true;
        rawCreative = ad.getRawCreative();

        id = ad.getId();
        clickTrackers = ad.getClickTrackers();
        impressionTrackers = ad.getImpressionTrackers();
        callToAction = ad.getCallToAction();
        payload = ad.getPayload();

        // For "SDK" creatives the shared rawCreative map gets fixed lifetime and period entries,
        // and its "background" entry is copied from "bg_url".
        if (this.rawCreative.get("type").equals("SDK")) {
            this.rawCreative.put("lifetime", 3600000);
            this.rawCreative.put("period", 0);
            this.rawCreative.put("background", this.rawCreative.get("bg_url"));
        }
    }

    @Override
    public String toString() {
        return super.toString() + " Content(" + channel + ")";
    }

    @Override
    @NonNull
    public List<String> getClickBeacons() {
        // Lazy fallback: the first call with no JSON trackers stores the base class's list here,
        // so later calls return that same list.
        if (clickTrackers == null) {
            clickTrackers = super.getClickBeacons();
        }

        return clickTrackers;
    }

    @Override
    @NonNull
    public List<String> getImpressionUrls() {
        // Same lazy fallback as getClickBeacons, using the base class's impression URLs.
        if (impressionTrackers == null) {
            impressionTrackers = super.getImpressionUrls();
        }

        return impressionTrackers;
    }

    public ContentCategory getCategory() {
        return category;
    }

    public ContentChannel getChannel() {
        return channel;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getCleanMode() {
        return cleanMode;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
