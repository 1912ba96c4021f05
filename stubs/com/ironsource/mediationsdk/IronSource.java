// Stand-in for the ironSource SDK (not served by any registry): only the members this project calls.
package com.ironsource.mediationsdk;

import android.app.Activity;

/** Keeps the user id and app key; the stand-in has no offer wall to fetch. */
public class IronSource {
    public enum AD_UNIT {
        OFFERWALL
    }

    private static String userId;
    private static String appKey;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
    }
}
