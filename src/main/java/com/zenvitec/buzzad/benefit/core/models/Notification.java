/*
 * Holds one notification parsed by Gson: title, description, icon, link, inbox summary, importance
 * and a keep-alive flag. It has no setters and no constructor with arguments, so values come only
 * from the parsed JSON. The importance getter never returns null, while the other object getters
 * can.
 */
package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

public class Notification {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("inbox_summary")
    private String inboxSummary;

    @SerializedName("link")
    private String link;

    @SerializedName("importance")
    private Importance importance;

    /**
     * Defaults to false when "keep_alive" is missing from the JSON.
     */
    @SerializedName("keep_alive")
    private boolean keepAlive;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public String getLink() {
        return link;
    }

    /**
     * A missing or unknown importance (Gson gives null for an unknown name) counts as Default.
     */
    public Importance getImportance() {
        return importance != null ? importance : Importance.Default;
    }

    public String getInboxSummary() {
        return inboxSummary;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The constants are mixed case, while the JSON uses lowercase names that SerializedName maps
     * onto them.
     */
    public enum Importance {

        @SerializedName("high")
        High,

        @SerializedName("default")
        Default,

        @SerializedName("low")
        Low
    }
}
