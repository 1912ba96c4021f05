/*
 * Describes the visual content of an Ad or Article: text, image and video URLs, size, an autoplay
 * code, a template and a type. It is filled either by Gson from snake_case JSON keys or rebuilt
 * from an Android Parcel. The Parcel constructor and writeToParcel read and write fields
 * positionally, so both must list every field in the same order. A new field has to be added at
 * the same position in both, or every later field reads the wrong data.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Creative implements Parcelable {

    @SerializedName("call_to_action")
    public String callToAction;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("overlay_image_url")
    public String overlayImageUrl;

    @SerializedName("streaming_video_url")
    public String streamingVideoUrl;

    @SerializedName("click_url")
    public String clickUrl;

    /**
     * Raw integer from the "autoplay" key, 0 when absent; nothing here converts it to an enum.
     */
    @SerializedName("autoplay")
    public int autoplay;

    @SerializedName("template_type")
    public Creative.TemplateType templateType;

    @SerializedName("type")
    public Creative.Type type;

    /**
     * JSON names match the constant names exactly; any other template value parses to null.
     */
    public enum TemplateType {
        @SerializedName("VERTICAL")
        VERTICAL,
        @SerializedName("LANDSCAPE")
        LANDSCAPE
    }

    /**
     * A type outside VIDEO and NATIVE parses to null, which Ad.getReward treats like a non-video
     * creative.
     */
    public enum Type {
        @SerializedName("VIDEO")
        VIDEO,
        @SerializedName("NATIVE")
        NATIVE
    }

    /**
     * Reads in the exact order writeToParcel writes; strings written as null come back null.
     */
    private Creative(Parcel in) {
        callToAction = in.readString();
        title = in.readString();
        description = in.readString();
        width = in.readInt();
        height = in.readInt();
        imageUrl = in.readString();
        iconUrl = in.readString();
        overlayImageUrl = in.readString();
        streamingVideoUrl = in.readString();
        clickUrl = in.readString();
        autoplay = in.readInt();
        // Enums travel through Java serialization by name, so a null template or type writes and
        // reads back as null; the casts rely on writeToParcel having written these types.
        templateType = (Creative.TemplateType) in.readSerializable();
        type = (Creative.Type) in.readSerializable();
    }

    /**
     * Android looks up this static CREATOR to rebuild Creative objects from a Parcel; newArray
     * only allocates an empty array.
     */
    public static final Parcelable.Creator<Creative> CREATOR
            = new Parcelable.Creator<Creative>() {
        public Creative createFromParcel(Parcel in) {
            return new Creative(in);
        }

        public Creative[] newArray(int size) {
            return new Creative[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callToAction);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(imageUrl);
        dest.writeString(iconUrl);
        dest.writeString(overlayImageUrl);
        dest.writeString(streamingVideoUrl);
        dest.writeString(clickUrl);
        dest.writeInt(autoplay);
        dest.writeSerializable(templateType);
        dest.writeSerializable(type);
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getOverlayImageUrl() {
        return overlayImageUrl;
    }

    public String getStreamingVideoUrl() {
        return streamingVideoUrl;
    }

    public TemplateType getTemplateType() {
        return templateType;
    }

    public Type getType() {
        return type;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getAutoplay() {
        return autoplay;
    }
}
