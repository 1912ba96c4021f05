/*
 * HTML creative whose markup, click URL, size, size type and background come from JSON. load only
 * records the context weakly and reports success, and canDisplayNow then requires a network
 * connection. CreativeJS extends this class and overrides getHtml, load and canDisplayNow, reading
 * the protected fields directly.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.Utils;
import com.google.gson.annotations.SerializedName;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CreativeWeb extends Creative{
    static final String TAG = "CreativeWeb";

    @SerializedName("click_url")
    protected String clickUrl;
    protected String html;
    protected int width;
    protected int height;
    @SerializedName("size_type")
    protected String sizeType;
    protected String background;
    /**
     * A weak reference keeps a Context passed to load from being held alive by this creative;
     * before any load it refers to null.
     */
    transient WeakReference<Context> wrContext = new WeakReference<>(null);    // context Weak Reference

    public String getHtml() {
        return html;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    public SizeType getSizeType() {
        // A missing or unrecognised size_type becomes INTERSTITIAL.
        return SizeType.get(sizeType);
    }

    @NonNull
    public String getBackground() {
        if (background == null) {
            background = "";       // in order to prevent null
        }
        return background;
    }

    @NonNull
    public String getClickUrl() {
        if (clickUrl == null) {
            clickUrl = "";     // in order to prevent null
        }
        return clickUrl;
    }

    @Override
    public boolean load(Context context, OnLoadedListener onLoadedListener) {
        // The context is replaced on every load, so canDisplayNow uses the most recent one.
        wrContext = new WeakReference<>(context);
        if (onLoadedListener != null) {
            onLoadedListener.onSuccess();
        }
        return true;
    }

    @Override
    public boolean canDisplayNow(int now) {
        Context context = wrContext.get();

        if (!Utils.isNetworkConnected(context)) {
            LogHelper.d(TAG, "[canDisplayNow] Network is not connected");
            return false;
        }

        return true;
    }
    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = new HashMap<>();
        data.put("html", html);
        data.put("width", Integer.toString(width));
        data.put("height", Integer.toString(height));
        // getSizeType never returns null, so this always gives a constant name.
        data.put("size_type", getSizeType().toString());
        data.put("landing_type", landingType);
        data.put("background", background);
        data.put("adchoice_url", adchoiceUrl);
        return data;
    }

    @Override
    public void update(Creative creative) {
        super.update(creative);

        // A creative of another type refreshes only the base fields and leaves the web fields as
        // they were.
        if (creative instanceof CreativeWeb) {
            CreativeWeb newCreative = (CreativeWeb) creative;
            html = newCreative.html;
            width = newCreative.width;
            height = newCreative.height;
            sizeType = newCreative.sizeType;
            background = newCreative.background;
            clickUrl = newCreative.clickUrl;
        }
    }
}
