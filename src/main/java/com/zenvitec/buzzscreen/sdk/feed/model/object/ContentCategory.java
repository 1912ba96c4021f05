/*
 * Holds one content category as parsed from JSON, where the icon_url key fills iconUrl, or as
 * rebuilt from a Parcel. It also provides a factory for an all-categories entry. Both constructors
 * are private, so instances come only from Gson, getCategoryAll or the Parcel constructor.
 */
package com.zenvitec.buzzscreen.sdk.feed.model.object;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvitec.buzzscreen.sdk.R;
import com.google.gson.annotations.SerializedName;

public class ContentCategory implements Parcelable {
    private String id;
    private String translation;

    @SerializedName("icon_url")
    private String iconUrl;


    private ContentCategory(String id, String translation, String iconUrl) {
        this.id = id;
        this.translation = translation;
        this.iconUrl = iconUrl;
    }

    /**
     * Builds the catch-all entry: the id is the empty string and the label comes from the
     * category_top_stories string resource, so it follows the device language.
     */
    public static ContentCategory getCategoryAll(android.content.res.Resources resources) {
        return new ContentCategory("", resources.getString(R.string.category_top_stories),
                "https://cdn-screen-static.example/content/categories/all.png");
    }

    @Override
    public String toString() {
        // String conversion yields the localized label, not the id.
        return translation;
    }

    public String getId() {
        return id;
    }

    public String getTranslation() {
        return translation;
    }

    public String getIconUrl() {
        return iconUrl;
    }


    /*
		Parcelable
	 */
    private ContentCategory(Parcel parcel) {
        // Reads in the same order writeToParcel writes (id, translation, iconUrl); changing either
        // side alone shifts every field after it.
        id = parcel.readString();
        translation = parcel.readString();
        iconUrl = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(translation);
        out.writeString(iconUrl);
    }

    public static final Creator<ContentCategory> CREATOR = new Creator<ContentCategory>() {
        public ContentCategory createFromParcel(Parcel source) {
            return new ContentCategory(source);
        }

        public ContentCategory[] newArray(int size) {
            return new ContentCategory[size];
        }
    };
}
