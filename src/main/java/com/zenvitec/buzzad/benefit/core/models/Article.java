/*
 * Holds one content article parsed by Gson. It shares Ad's id, creative, impression trackers,
 * payload and extra, but has no rewards, click trackers or expiry, and adds a channel, category,
 * source URL and creation time. Getters shield callers from a missing creative or tracker list,
 * and the extra map is turned into a JSON string on demand.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentChannel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Article {

    @SerializedName("id")
    protected int id;

    @SerializedName("creative")
    protected Creative creative;

    @SerializedName("impression_trackers")
    protected List<String> impressionUrls;

    @SerializedName("payload")
    protected String payload;

    @SerializedName("extra")
    protected Map<String, String> extra;

    @SerializedName("channel")
    protected ContentChannel channel;

    @SerializedName("category")
    protected Category category;

    @SerializedName("source_url")
    protected String sourceUrl;

    @SerializedName("created_at")
    protected long createdAt;

    /**
     * Private no-argument constructor lets Gson create instances by reflection while other code
     * cannot build one.
     */
    private Article() {
    }

    @NonNull
    public Collection<String> getImpressionUrls() {
        // Returns the live list when present; null becomes a new empty list.
        return impressionUrls == null ? new ArrayList<String>() : impressionUrls;
    }

    @Nullable
    public String getCallToAction() {
        return creative != null ? creative.getCallToAction() : null;
    }

    public String getExtraByJsonString() {
        // Lazily replaces a missing extra map, so the field is non-null afterwards and no extras
        // produce "{}".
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

    @Nullable
    public ContentChannel getChannel() {
        return channel;
    }

    /**
     * Raw "created_at" value from the JSON in whatever unit the payload uses; 0 when absent.
     */
    public long getCreatedAt() {
        return createdAt;
    }
}
