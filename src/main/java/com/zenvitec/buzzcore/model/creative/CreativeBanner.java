/*
 * Banner-SDK creative whose id, network and background come from JSON. Each load asks
 * AdnetworkFactory for a BannerSdkInterface built from this creative, and success means only that
 * the factory returned one. The banner field is transient, so Gson leaves it out, and getBanner
 * returns null until a load succeeds.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenvitec.buzzcore.model.adnetwork.AdnetworkFactory;
import com.zenvitec.buzzcore.model.adnetwork.banner.BannerSdkInterface;
import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class CreativeBanner extends Creative {
    private static final String TAG = "CreativeBanner";

    private String id;
    private String network;
    private String background;
    private transient BannerSdkInterface banner;

    @Override
    @NonNull
    public String getBackground() {
        if (background == null) {
            background = "";
        }
        return background;
    }

    @NonNull
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    @NonNull
    public String getNetwork() {
        if (network == null) {
            network = "";
        }
        return network;
    }

    @Nullable
    public BannerSdkInterface getBanner() {
        return banner;
    }

    @Override
    public boolean load(Context context, OnLoadedListener onLoadedListener) {
        // Every call replaces the banner with a fresh factory result, even when an earlier load
        // already succeeded.
        banner = AdnetworkFactory.create(this);
        // getSimpleName gives the runtime class, so a subclass reports its own name in the failure
        // message.
        String classAlias = this.getClass().getSimpleName();
        if (banner != null) {
            LogHelper.d(TAG, "supported sdk : " + network);
            if (onLoadedListener != null) {
                // The listener is called synchronously before returning, so success here means
                // only that the network is supported, not that banner content has arrived.
                onLoadedListener.onSuccess();
            }
            return true;
        } else {
            LogHelper.w(TAG, "unsupported sdk : " + network);
            if (onLoadedListener != null) {
                onLoadedListener.onFailure(new IllegalStateException(classAlias + ": unsupported sdk"));
            }
            return false;
        }
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = new HashMap<>();
        // Reads the raw field, which is null if the JSON had no background and getBackground has
        // not yet run.
        data.put("background", background);
        return data;
    }

    @Override
    public void update(Creative creative) {
        super.update(creative);

        // A creative of another type updates only the base fields and leaves id, network and
        // background unchanged.
        if (creative instanceof CreativeBanner) {
            CreativeBanner newCreative = (CreativeBanner) creative;
            background = newCreative.background;
            id = newCreative.id;
            network = newCreative.network;
        }
    }
}
