/*
 * Holds one content channel, filled by Gson from JSON or restored from a Parcel, with identity
 * defined by its numeric id so channels can be compared and used in hashed collections.
 */
package com.zenvitec.buzzscreen.sdk.feed.model.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentChannel implements Parcelable {
    private static final String TAG = ContentChannel.class.getSimpleName();
    private int id;

    @SerializedName("icon_url")
    private String iconUrl;
    private String name;

    /**
     * Two channels are equal when their ids match, regardless of name or icon; any other type
     * falls through to Object identity, which is false for a non-channel.
     */
    public boolean equals(Object o) {
        if (o instanceof ContentChannel) {
            ContentChannel other = (ContentChannel) o;
            return this.id == other.id;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so channels that are equal always share a hash code.
        return id;
    }

    public String toString() {
        return id + " : " + name;
    }

    public int getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    /*
		Parcelable
	 */
    @Override
    public int describeContents() {
        return 0;
    }

    private ContentChannel(Parcel parcel) {
        // The order int id, iconUrl, name must mirror writeToParcel exactly.
        id = parcel.readInt();
        iconUrl = parcel.readString();
        name = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(iconUrl);
        parcel.writeString(name);
    }

    public static final Creator<ContentChannel> CREATOR = new Creator<ContentChannel>() {
        public ContentChannel createFromParcel(Parcel source) {
            return new ContentChannel(source);
        }

        public ContentChannel[] newArray(int size) {
            return new ContentChannel[size];
        }
    };
}
