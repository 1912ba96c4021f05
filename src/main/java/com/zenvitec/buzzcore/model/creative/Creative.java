/*
 * Abstract base for ad creatives that Gson builds from JSON, holding the fields every creative
 * shares. Most string getters turn a missing value into "" by writing "" back into the field, so
 * they never return null. Subclasses must implement load and getExtraData, may override
 * canDisplayNow, destroy and the view getters, and extend update to copy their own fields. The
 * one-argument load simply calls the two-argument form with no listener.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Map;

public abstract class Creative {

    public static final String RESOURCE_IMAGE_SCHEME = "drawable://";
    public static final String TEXT_ICON_SCHEME = "ticon://";

    public enum Type {
        IMAGE,
        HTML,
        JS,
        SDK, // native sdk
        BANNER_SDK, // banner sdk
        VIDEO,
        VAST,
        NATIVE;
        // unknown values fall back to IMAGE
        public static Type get(String val) {
            // valueOf matches the exact constant name, so a lowercase value such as "image", or a
            // null type, also lands in the catch and yields IMAGE.
            try {
                return valueOf(val);
            } catch (Exception e) {
                return Type.IMAGE;
            }
        }
    }
    public interface OnLoadedListener {
        void onSuccess();
        void onFailure(Throwable t);
    }

    public enum SizeType {
        FULLSCREEN,
        INTERSTITIAL;

        // unknown values fall back to INTERSTITIAL
        public static SizeType get(String val) {
            try {
                // Upper-casing with Locale.US makes "fullscreen" match FULLSCREEN whatever the
                // device locale; a null value throws inside the try and yields INTERSTITIAL.
                return valueOf(val.toUpperCase(Locale.US));
            } catch (Exception e) {
                return SizeType.INTERSTITIAL;
            }
        }
    }

    /**
     * Raw type string from JSON; getType converts it again on every call rather than caching the
     * enum.
     */
    protected String type;
    protected boolean filterable;
    @SerializedName("landing_type")
    protected String landingType;
    @SerializedName("adchoice_url")
    protected String adchoiceUrl;
    @SerializedName("call_to_action")
    protected String callToAction;
    @SerializedName("short_action_description")
    protected String shortActionDescription;

    @Override
    public String toString() {
        return "Creative{" +
                "type='" + type + '\'' +
                '}';
    }

    @NonNull
    public String getClickUrl() {
        return "";
    }

    @NonNull
    public Type getType() {
        return Type.get(type);
    }

    @NonNull
    public String getLandingType() {
        // The field itself is replaced, so after this getter runs, subclass getExtraData maps that
        // read landingType directly also see "" instead of null.
        if (landingType == null) {
            landingType = "";       // in order to prevent null
        }
        return landingType;
    }

    @NonNull
    public String getAdchoiceUrl() {
        if (adchoiceUrl == null) {
            adchoiceUrl = "";       // in order to prevent null
        }
        return adchoiceUrl;
    }

    public boolean isFilterable() {
        return filterable;
    }

    @NonNull
    public String getCallToAction() {
        if (callToAction == null) {
            callToAction = "";
        }
        return callToAction;
    }

    @NonNull
    public String getShortActionDescription() {
        if (shortActionDescription == null) {
            shortActionDescription = "";
        }
        return shortActionDescription;
    }

    /**
     * load ad packet
     * @return true if ad could be displayed
     */
    public boolean load(Context context) {
        // Every load implementation shown here checks the listener for null before using it, so
        // passing null is allowed.
        return load(context, null);
    }
    /**
     * Implementations report the outcome both through the return value and through the listener
     * when one is given.
     */
    public abstract boolean load(Context context, OnLoadedListener onLoadedListener);

    /**
     * check if ad could be displayed
     * @return true if ad could be displayed
     */
    public boolean canDisplayNow(int now) {
        // The default allows display at once; CreativeWeb, CreativeJS and CreativeSdk override
        // this with network, expiry and readiness checks.
        return true;
    }

    public void destroy() {
    }

    /**
     * @return extra pair data for tracking
     */
    public abstract Map<String, String> getExtraData();

    /**
     * @return background image url
     */
    @NonNull
    public String getBackground() {
        return "";
    }

    @Nullable
    public ViewGroup getWrapperView() {
        return null;
    }

    public View getAdchoiceView() {
        return null;
    }


    /**
     * Refreshes this instance in place from another creative; subclasses must call this first so
     * the shared fields are copied, and null values are copied as null.
     */
    @CallSuper
    public void update(Creative creative) {
        type = creative.type;
        landingType = creative.landingType;
        adchoiceUrl = creative.adchoiceUrl;
        filterable = creative.filterable;
        callToAction = creative.callToAction;
        shortActionDescription = creative.shortActionDescription;
    }
}
