/*
 * Holds interstitial settings read from JSON by Gson: an on/off switch plus hourly, daily and
 * weekly caps, exposed through getters.
 */
package com.zenvitec.adhours.home.benefit;

import com.google.gson.annotations.SerializedName;

public class InterstitialConfig {
    /**
     * A key missing from the JSON leaves its field at the Java default, false or 0.
     */
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("hourly_capping")
    private int hourlyCapping;
    @SerializedName("daily_capping")
    private int dailyCapping;
    @SerializedName("weekly_capping")
    private int weeklyCapping;

    public boolean isEnabled() {
        return enabled;
    }

    public int getHourlyCapping() {
        return hourlyCapping;
    }

    public int getDailyCapping() {
        return dailyCapping;
    }

    public int getWeeklyCapping() {
        return weeklyCapping;
    }

}
