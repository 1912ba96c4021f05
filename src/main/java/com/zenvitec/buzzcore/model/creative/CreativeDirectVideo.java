package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Video creative played straight from its video URL; it can be loaded only when it has one.
 */
public class CreativeDirectVideo extends CreativeVideo {
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("layout_type")
    private String layoutType;
    private String title;

    @NonNull
    public String getVideoUrl() {
        if (videoUrl == null) {
            videoUrl = "";
        }
        return videoUrl;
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
        boolean playable = !TextUtils.isEmpty(videoUrl);
        if (onLoadedListener != null) {
            if (playable) {
                onLoadedListener.onSuccess();
            } else {
                onLoadedListener.onFailure(new IllegalStateException("CreativeDirectVideo: no video url"));
            }
        }
        return playable;
    }

    @Override
    public void update(Creative creative) {
        super.update(creative);
        if (creative instanceof CreativeDirectVideo) {
            CreativeDirectVideo newCreative = (CreativeDirectVideo) creative;
            clickUrl = newCreative.clickUrl;
            description = newCreative.description;
            autoplay = newCreative.autoplay;
            videoUrl = newCreative.videoUrl;
            iconUrl = newCreative.iconUrl;
            thumbnailUrl = newCreative.thumbnailUrl;
            layoutType = newCreative.layoutType;
            title = newCreative.title;
        }
    }
}
