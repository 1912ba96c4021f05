/*
 * Native ad creative whose assets all come from JSON: click, image and icon URLs, title,
 * description, video id, size and background. load has nothing to fetch, so it reports success
 * synchronously. The getters return "" for missing strings, and update copies every asset from
 * another native creative.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class CreativeNative extends Creative{
    @SerializedName("click_url")
    private String clickUrl;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("icon_url")
    private String iconUrl;
    private String title;
    private String description;
    @SerializedName("video_id")
    private String videoId;
    private int width;
    private int height;
    private String background;

    @NonNull
    public String getClickUrl() {
        if (clickUrl == null) {
            clickUrl = "";     // in order to prevent null
        }
        return clickUrl;
    }

    @NonNull
    public String getImageUrl() {
        if (imageUrl == null) {
            imageUrl = "";     // in order to prevent null
        }
        return imageUrl;
    }

    @NonNull
    public String getIconUrl() {
        if (iconUrl == null) {
            iconUrl = "";
        }
        return iconUrl;
    }

    /**
     * Width and height are 0 when the JSON leaves them out.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    public String getBackground() {
        if (background == null) {
            background = "";
        }
        return background;
    }

    @NonNull
    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    @NonNull
    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }

    @NonNull
    public String getVideoId() {
        if (videoId == null) {
            videoId = "";
        }
        return videoId;
    }

    @Override
    public boolean load(Context context, OnLoadedListener onLoadedListener) {
        if (onLoadedListener != null) {
            onLoadedListener.onSuccess();
        }
        return true;
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = new HashMap<>();
        // Only these raw fields are reported, and they may be null; title, description, video id,
        // background and click URL are left out.
        data.put("image_url", imageUrl);
        data.put("icon_url", iconUrl);
        data.put("width", Integer.toString(width));
        data.put("height", Integer.toString(height));
        data.put("landing_type", landingType);
        return data;
    }

    @Override
    public void update(Creative creative) {
        super.update(creative);
        // A creative of another type refreshes only the base fields and leaves the native assets
        // as they were.
        if (creative instanceof CreativeNative) {
            CreativeNative newCreative = (CreativeNative) creative;
            clickUrl = newCreative.clickUrl;
            imageUrl = newCreative.imageUrl;
            iconUrl = newCreative.iconUrl;
            width = newCreative.width;
            height = newCreative.height;
            background = newCreative.background;
            title = newCreative.title;
            description = newCreative.description;
            videoId = newCreative.videoId;
        }
    }
}
