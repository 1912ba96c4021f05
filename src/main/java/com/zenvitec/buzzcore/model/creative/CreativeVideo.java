/*
 * Abstract base for video creatives that adds the click URL, description and autoplay value from
 * JSON. Subclasses supply the layout, icon, title, thumbnail and load; unlike the other creatives,
 * getExtraData here returns null.
 */
package com.zenvitec.buzzcore.model.creative;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Map;

public abstract class CreativeVideo extends Creative {
    public enum LayoutType {
        VERTICAL,
        LANDSCAPE;

        static LayoutType getLayoutType(String val) {
            try {
                // Matching ignores case, so "vertical" gives VERTICAL; null or unknown values fall
                // back to LANDSCAPE.
                return valueOf(val.toUpperCase(Locale.US));
            } catch (Exception e) {
                return LayoutType.LANDSCAPE;
            }
        }
    }

    @SerializedName("click_url")
    protected String clickUrl;
    protected String description;
    /**
     * Kept as the raw JSON integer, 0 when absent.
     */
    protected int autoplay;

    @NonNull
    public String getClickUrl() {
        if (clickUrl == null) {
            clickUrl = "";     // in order to prevent null
        }
        return clickUrl;
    }

    /**
     * Unlike the other getters, this may return null.
     */
    public String getDescription() {
        return description;
    }

    public int getAutoplay() {
        return autoplay;
    }

    public Map<String, String> getExtraData() {
        // Callers get null, not an empty map, unless a subclass overrides this.
        return null;
    }

    public abstract LayoutType getLayoutType();

    public abstract String getIconUrl();

    public abstract String getTitle();

    public abstract String getThumbnailUrl();
}
