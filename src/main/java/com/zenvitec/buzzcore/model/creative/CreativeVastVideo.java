package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Video creative served through VAST by an ad network; the VAST handling is done by its presenter.
 */
public class CreativeVastVideo extends CreativeVideo {
    @SerializedName("adnetwork_campaign_id")
    private String adnetworkCampaignId;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("layout_type")
    private String layoutType;
    private String title;

    /**
     * The network's own id of the ad, used to filter it out once the user hid it.
     */
    public String getAdnetworkCampaignId() {
        return adnetworkCampaignId;
    }

    @Override
    public LayoutType getLayoutType() {
        return LayoutType.getLayoutType(layoutType);
    }

    @Override
    @NonNull
    public String getIconUrl() {
        if (iconUrl == null) {
            iconUrl = "";
        }
        return iconUrl;
    }

    @Override
    @NonNull
    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    @Override
    @NonNull
    public String getThumbnailUrl() {
        if (thumbnailUrl == null) {
            thumbnailUrl = "";
        }
        return thumbnailUrl;
    }

    @Override
    public boolean load(Context context, OnLoadedListener onLoadedListener) {
        if (onLoadedListener != null) {
            onLoadedListener.onSuccess();
        }
        return true;
    }

    @Override
    public void update(Creative creative) {
        super.update(creative);
        if (creative instanceof CreativeVastVideo) {
            CreativeVastVideo newCreative = (CreativeVastVideo) creative;
            clickUrl = newCreative.clickUrl;
            description = newCreative.description;
            autoplay = newCreative.autoplay;
            adnetworkCampaignId = newCreative.adnetworkCampaignId;
            iconUrl = newCreative.iconUrl;
            thumbnailUrl = newCreative.thumbnailUrl;
            layoutType = newCreative.layoutType;
            title = newCreative.title;
        }
    }
}
