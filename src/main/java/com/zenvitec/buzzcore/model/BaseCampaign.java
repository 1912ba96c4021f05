/*
 * Holds one campaign parsed by Gson from JSON fields, keeping the creative as a raw map until
 * getCreative first turns it into a typed Creative object and caches it. Display checks, loading
 * and teardown all go through that cached creative, so any of them triggers the conversion if it
 * has not happened yet. update copies another campaign's fields into this one and either updates
 * the cached creative in place or drops it so it is rebuilt from the new map. Getters for optional
 * strings and lists replace null with an empty value and keep it.
 */
package com.zenvitec.buzzcore.model;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.buzzcore.model.creative.CreativeDirectVideo;
import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzcore.model.creative.CreativeJS;
import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.core.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BaseCampaign {
    private static final String TAG = "BaseCampaign";

    @SerializedName("id")
    protected int id;

    @SerializedName("name")
    protected String name;

    @SerializedName("is_ad")
    protected boolean isAd;

    @SerializedName("click_beacons")
    protected List<String> clickBeacons;

    @SerializedName("impression_urls")
    protected List<String> impressionUrls;

    @SerializedName("payload")
    protected String payload;

    @SerializedName("creative")
    protected Map<String, Object> rawCreative;

    /**
     * Not serialized by Gson; filled lazily by getCreative from rawCreative and cleared by update
     * when the creative type changes.
     */
    protected transient Creative creative;

    public interface OnLoadedListener {
        void onSuccess();

        void onFailure(Throwable tx);
    }

    @Override
    public String toString() {
        // Prints the id alone when the name is empty, otherwise id and name, e.g. 12 and "Promo"
        // give 12(Promo).
        return StringUtils.isEmpty(this.name) ? String.valueOf(this.id) : this.id + "(" + this.name + ")";
    }

    public void update(BaseCampaign newCampaign) {
        this.id = newCampaign.id;
        this.name = newCampaign.name;
        this.isAd = newCampaign.isAd;
        this.clickBeacons = newCampaign.clickBeacons;
        this.impressionUrls = newCampaign.impressionUrls;
        this.payload = newCampaign.payload;
        this.rawCreative = newCampaign.rawCreative;

        // rawCreative is already replaced above, so if no creative was cached yet this call builds
        // it from the new map. Same type keeps the existing creative object and updates it; a
        // different type drops the cache so the next getCreative rebuilds it.
        if (this.getCreative().getType().equals(newCampaign.getCreative().getType())) {
            this.getCreative().update(newCampaign.getCreative());
        } else {
            this.creative = null;
        }
    }

    /**
     * Subclasses overriding this must call it so the creative's time check still applies.
     */
    @CallSuper
    public boolean canDisplayNow() {
        // Seconds since the epoch truncated to int, e.g. 1,500,999 ms gives 1,500.
        int currentUnixTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);

        if (!this.getCreative().canDisplayNow(currentUnixTime)) {
            return false;
        }

        return true;
    }

    @NonNull
    public Creative getCreative() {
        if (this.creative == null) {
            Class<? extends Creative> creativeClass;
            // The "type" entry of the raw map selects the concrete class; IMAGE and any value not
            // listed fall through to CreativeImage.
            Creative.Type type = Creative.Type.get((String) this.rawCreative.get("type"));

            switch (type) {
                case HTML:
                    creativeClass = CreativeWeb.class;
                    break;
                case JS:
                    creativeClass = CreativeJS.class;
                    break;
                case SDK:
                    creativeClass = CreativeSdk.class;
                    break;
                case VIDEO:
                    creativeClass = CreativeDirectVideo.class;
                    break;
                case VAST:
                    creativeClass = CreativeVastVideo.class;
                    break;
                case NATIVE:
                    creativeClass = CreativeNative.class;
                    break;
                case BANNER_SDK:
                    creativeClass = CreativeBanner.class;
                    break;
                case IMAGE:
                default:
                    creativeClass = CreativeImage.class;
                    break;
            }

            Gson gson = new Gson();
            // Converts the map into the chosen class by serializing it back to JSON and parsing
            // that, so the creative's own Gson field names apply.
            this.creative = gson.fromJson(gson.toJson(this.rawCreative), creativeClass);
        }

        return this.creative;
    }

    public void destroy() {
        this.getCreative().destroy();
    }

    public boolean load(Context context) {
        return this.getCreative().load(context);
    }

    public boolean load(Context context, final OnLoadedListener listener) {
        // Adapts the campaign listener to the creative's listener type; a null listener is allowed
        // and the callbacks are then dropped.
        return this.getCreative().load(context, new Creative.OnLoadedListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(Throwable tx) {
                if (listener != null) {
                    listener.onFailure(tx);
                }
            }
        });
    }

    public int getId() {
        return this.id;
    }

    @NonNull
    public String getName() {
        // Null is replaced with an empty value and stored, so later calls return the same object;
        // the list and payload getters below do the same.
        if (this.name == null) this.name = "";
        return this.name;
    }

    public boolean isAd() {
        return this.isAd;
    }

    @NonNull
    public List<String> getClickBeacons() {
        // The returned list is the campaign's own, so changes to it change the campaign.
        if (this.clickBeacons == null) this.clickBeacons = new ArrayList<>();
        return this.clickBeacons;
    }

    @NonNull
    public List<String> getImpressionUrls() {
        if (this.impressionUrls == null) this.impressionUrls = new ArrayList<>();
        return this.impressionUrls;
    }

    @NonNull
    public String getPayload() {
        if (this.payload == null) this.payload = "";
        return this.payload;
    }
}
