/*
 * Static image creative: the image and click URLs come from JSON or from the constructor, and
 * there is nothing to fetch. Both load forms therefore succeed at once, and getBackground returns
 * the image URL.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class CreativeImage extends Creative {
    @SerializedName("image")
    private String imageUrl;
    @SerializedName("support_webp")
    private boolean supportWebp;
    @SerializedName("click_url")
    private String clickUrl;

    public CreativeImage(String imageUrl, String clickUrl) {
        // Setting type here makes getType return IMAGE for instances built in code rather than by
        // Gson.
        this.type = Type.IMAGE.toString();
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    @Override
    @NonNull
    public String getBackground() {
        return getImageUrl();
    }

    @NonNull
    public String getImageUrl() {
        if (imageUrl == null) {
            imageUrl = "";     // in order to prevent null
        }
        // On API 14 or higher with support_webp set, every ".jpg" becomes ".webp", so "a/b.jpg"
        // turns into "a/b.webp"; the result is stored back into the field, so getExtraData
        // afterwards reports the changed URL.
        if(Build.VERSION.SDK_INT >= 14 && supportWebp) {
            imageUrl = imageUrl.replace(".jpg", ".webp");
        }
        return imageUrl;
    }

    @Override
    @NonNull
    public String getClickUrl() {
        if (clickUrl == null) {
            clickUrl = "";     // in order to prevent null
        }
        return clickUrl;
    }

    @Override
    public boolean load(Context context) {
        // Overrides the one-argument form directly, so it returns true without going through the
        // listener variant.
        return true;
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
        // These are raw fields and may be null, unlike the values the getters return.
        data.put("image_url", imageUrl);
        data.put("landing_type", landingType);
        data.put("adchoice_url", adchoiceUrl);
        return data;
    }

    @Override
    public void update(Creative creative) {
        super.update(creative);
        if (creative instanceof CreativeImage) {
            CreativeImage newCreative = (CreativeImage) creative;
            imageUrl = newCreative.imageUrl;
            supportWebp = newCreative.supportWebp;
            clickUrl = newCreative.clickUrl;
        }
    }
}
